// Stand-in for CJT2325 CameraView (com.cjt2325.cameralibrary), under the names the app calls: util.FileUtil.
package com.cjt2325.cameralibrary.c;

import java.io.File;

public class e {
    /** deleteFile: true when the file existed and was deleted. */
    public static boolean a(String url) {
        if (url == null) {
            return false;
        }
        File file = new File(url);
        return file.exists() && file.delete();
    }
}
