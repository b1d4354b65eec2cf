/*
 * Defines folder paths under the external storage root and creates the camera and compress
 * subfolders on request.
 */
package com.syrovio.tree.utils;

import android.os.Environment;

import java.io.File;

public class DirUtils {

    /**
     * 根路径
     */
    public static final String DIR_PATH_ROOT = Environment.getExternalStorageDirectory().getPath() + "/yaxun";

    /**
     * 照相图像文件夹
     */
    public static final String DIR_PATH_CAMERA = DIR_PATH_ROOT + File.separator + "camera";

    /**
     * 压缩后文件夹
     */
    public static final String DIR_PATH_COMPRESS = DIR_PATH_ROOT + File.separator + "compress";

    /**
     * 创建各种文件夹
     */
    public static void createAllDir() {
        // mkdirs also creates missing parent folders, so the root folder is created along with the
        // first subfolder.
        createDir(DIR_PATH_CAMERA);
        createDir(DIR_PATH_COMPRESS);
    }

    /**
     * 创建文件夹
     *
     * @param dirName 创建的路径
     */
    private static void createDir(String dirName) {
        File dir = new File(dirName);
        // Folders that already exist are left untouched.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
