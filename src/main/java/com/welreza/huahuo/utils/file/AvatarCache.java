/*
 * Saves bitmaps under a huahuo folder at the external storage root, looks them up there, formats
 * byte counts and creates files on demand. saveBitmap and getSdcardFile check the storage state
 * captured once when the class loads, while isExternalStorageMounted queries it on each call.
 */
package com.welreza.huahuo.utils.file;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class AvatarCache {

    private static String TAG = "FileUtils";
    private static String externalStorageState = Environment.getExternalStorageState();//获取当前外部存储设备的状态
    private static String externalStorageDir = Environment.getExternalStorageDirectory().toString(); //sd卡的根目录

    /**
     * 判断是否安装了外部sd卡
     */
    public static boolean isExternalStorageMounted(){
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            return true;
        }
        return false;
    }


    public static void saveBitmap(Bitmap bitmap,String bitName){
        // A null bitmap or name skips the save silently.
        if( bitmap == null || bitName == null){
            return;
        }

        if (!externalStorageState.equals(Environment.MEDIA_MOUNTED)) {//如果没有外部sd卡
            return;
        }

        File dirFirstFolder = new File(externalStorageDir + "/huahuo");
        if(!dirFirstFolder.exists()){
            dirFirstFolder.mkdirs();
        }

        File file = new File(dirFirstFolder, bitName);

        try {
            if(!file.exists()) file.createNewFile();
            // FileOutputStream truncates any existing file, so a save replaces the previous image.
            FileOutputStream out  = new FileOutputStream(file);

            // The extension picks the format; PNG ignores the quality value, and a name ending in
            // neither .png nor .jpg leaves an empty file.
            if (file.getName().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG,50,out);
            }else if(file.getName().endsWith(".jpg")){
                bitmap.compress(Bitmap.CompressFormat.JPEG,80,out);
            }

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }



    }



    public static File getSdcardFile(String name) {

        if (!externalStorageState.equals(Environment.MEDIA_MOUNTED)) {//如果没有外部sd卡
            return null;
        }

        File sdcardFile = new File(externalStorageDir + "/huahuo", name);//huahuo目录下的文件
        //如果文件存在，则返回文件
        if(sdcardFile.exists()) {
            try {
                sdcardFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return sdcardFile;
        } else {//如果文件不存在则返回null
            return null;
        }
    }




    /**
     * 格式化文件大小
     *
     * @param fileS 字节大小
     * @return 大小
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.0");
        String fileSizeString = null;
        // Binary units with one decimal: 500 gives 500.0B, 1536 gives 1.5K, 1048576 gives 1.0M.
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }




    /**
     * Returns true only when this call created the file and false when it already existed. If
     * creation throws and createDir is set, makes the missing parent directories and retries once,
     * rethrowing a second failure; without createDir the first exception propagates.
     */
    public static boolean createFileIfAbsent(File file, boolean createDir)
            throws IOException {
        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                if (createDir) {
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    try {
                        return file.createNewFile();
                    } catch (IOException ce) {
                        throw ce;
                    }
                } else {
                    throw e;
                }
            }
        }
        return false;
    }

}
