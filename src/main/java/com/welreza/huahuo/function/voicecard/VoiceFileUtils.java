/*
 * Builds file-system paths for voice recordings and downloaded samples under the StoragePaths base
 * directories, creating the directory when it is missing, except in getVoiceDir.
 */
package com.welreza.huahuo.function.voicecard;

import android.content.Context;

import com.welreza.huahuo.common.ThirdPartyKeys.StoragePaths;

import java.io.File;

public class VoiceFileUtils {
    /**
     * Returns a fresh file name in the record directory: with a current time of 12345 ms and
     * suffix ".wav", the result is the record directory, a separator, then "12345.wav".
     */
    public static String getVoiceFilePath(Context context,String suffix) {
        String filePath = getVoiceDir(context);
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filePath + System.currentTimeMillis() + suffix;
    }

    public static String getVoiceDir(Context context) {
        return StoragePaths.recordPath + File.separator;
    }

    public static String getSampleDir(Context context) {
        String sampleDir = StoragePaths.downloadPath + File.separator;
        File dir = new File(sampleDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return sampleDir;
    }
}
