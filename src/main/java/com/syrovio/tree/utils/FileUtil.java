/*
 * Builds paths for files kept in the app's own storage. The base is a package-named folder inside
 * the external pictures directory when external storage is mounted, and inside the internal cache
 * directory otherwise. The existence check and the path builder both add a relative path to that
 * base, recomputing it on each call. Deletion takes an absolute path instead.
 */
package com.syrovio.tree.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil{
    //获取手机本地文件路径
    public static final String getFileDirectory(Context context){
        String basePath;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            basePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + context.getPackageName();
        }
        else {
            basePath = context.getCacheDir().getAbsolutePath() + "/" + context.getPackageName();
        }
        return basePath;
    }

    //文件是否存在
    public static boolean isFileExist(Context context,String path){
        String filePath = getFileDirectory(context)+ "/" + path;
        File file = new File(filePath);
        if(file.exists()) {
            return true;
        }else{
            return false;
        }
    }

    //获取文件路径
    public static String getFilePath(Context context,String path){
        return getFileDirectory(context)+ "/" + path;
    }

    public static boolean deleteFile(String path){
        File file = new File(path);
        // A directory or a missing path returns false and nothing is deleted.
        if(file.isFile() && file.exists()){
            boolean result = file.delete();
            return result;
        }
        return false;
    }
}
