/*
 * Builds external-storage paths for the app and reports whether storage is mounted. The path
 * fields are computed once when the class loads. The exception is catch_path, which stays empty
 * until initFileDir runs with a Context, so initFileDir must run before anything reads it. Photo
 * names are made by appending to PROJECT_FILE_PATH.
 */
package com.eltaro.app.JS.footbath.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 描述：检测sd卡类
 */
public class SdCardUtil {

    /// sdcard  环境变量
    public static String Sd = Environment.getExternalStorageDirectory().getPath();
    // 系统自带的拍照路径
    public static String DCIM = Sd + "/DCIM/";
    // 应用的缓存路径
    public static String catch_path = "";
    // 工程文件路径
    public static String PROJECT_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/footbath/";

    public static final String DEFAULT_PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/dian/img/";
    /**
     * A file URI with a fixed name, so each use refers to the same camera.jpg, unlike
     * getTempCamera, which adds a timestamp.
     */
    public static String TEMP = "file:///" + PROJECT_FILE_PATH + "camera.jpg";   // 临时路径

    /**
     * 功能：判断sd卡是否可用
     */
    public static int checkSdState() {
        // Returns 0 only for MEDIA_MOUNTED. Any other state, including read-only mounting, gives
        // 1.
        int stats = 1;
        String sdStateString = Environment.getExternalStorageState();
        if (sdStateString.equals(Environment.MEDIA_MOUNTED)) {
            stats = 0;
        } else {
            stats = 1;
        }
        return stats;
    }

    /**
     * 功能：创建图片路径和工程文件路径----初始化
     */
    public static void initFileDir(Context mContext) {

        // mkdirs also creates missing parent folders. Its boolean result is not checked.
        File photoDir = new File(DEFAULT_PHOTO_PATH);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        File projectDir = new File(PROJECT_FILE_PATH);
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }
        catch_path = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/Android/data/")
                .append(mContext.getPackageName()).append("/cache/").toString();
    }

    /**
     * 功能：得到拍照临时存储路径
     */
    public static String getTempCamera() {
        // Each call builds a name such as PROJECT_FILE_PATH + "12345.jpg". Two calls in the same
        // millisecond get the same name.
        return new StringBuilder(PROJECT_FILE_PATH).append(System.currentTimeMillis()).append(".jpg").toString();//图片名
    }

    public static void deleteFile() {
    }

    public static String getSDPath() {

        // Gives the storage root only when checkSdState reports 0, otherwise an empty string.
        if (checkSdState() == 0) {
            return Sd;
        } else {
            return "";
        }
    }

    /**
     * Appends name with no separator or check, so the name must not start with a slash.
     */
    public static String getPhotoUrl(String name) {
        return new StringBuilder(PROJECT_FILE_PATH).append(name).toString();//图片名
    }

}
