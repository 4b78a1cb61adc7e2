/*
 * Builds storage paths under one root from getSDPath, which is external storage when it is mounted
 * and otherwise the app's internal directory, with FILE_PATH inserted between the root and the
 * subfolder. The image, cache, video and QR helpers create their directory before returning its
 * path, and getLogFile creates the empty log file itself.
 */
package cn.selnelix.app.util;

import android.content.Context;
import android.os.Environment;

import cn.selnelix.app.MyApplication;

import java.io.File;
import java.io.IOException;

public class SDCardPath {
    //文件存储路径
    public static String FILE_PATH = "";

    public static String getImagePath(Context context) {
        String sdPath = getSDPath();
        if (sdPath == null) {
            return context.getDir("image", Context.MODE_PRIVATE)
                    .getAbsolutePath();
        }
        // mkdirs also creates missing parents; its result is not checked, so the path is returned
        // even if creation fails.
        File file = new File(sdPath + FILE_PATH + "/image");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getImageCachePath(Context context) {
        String sdPath = getSDPath();
        if (sdPath == null) {
            return MyApplication.getInstance().getDir("image/cache", Context.MODE_PRIVATE)
                    .getAbsolutePath();
        }
        File file = new File(sdPath + FILE_PATH + "/image/cache");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();

    }

    public static String getVideoCachePath() {
        String sdPath = getSDPath();
        if (sdPath == null) {
            return MyApplication.getInstance().getDir("video/cache", Context.MODE_PRIVATE)
                    .getAbsolutePath();
        }
        File file = new File(sdPath + FILE_PATH + "/video/cache");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    public static String getVideoDownloadDir() {
        String sdPath = getSDPath();
        if (sdPath == null) {
            return MyApplication.getInstance().getDir("video/cache/", Context.MODE_PRIVATE)
                    .getAbsolutePath();
        }

        // Unlike the other helpers, this returns the string with a trailing separator and uses a
        // dot-prefixed folder name.
        String dir = sdPath + FILE_PATH + File.separator + ".video" + File.separator;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }


    /**
     * 保存错误日志的位置
     *
     * @param context
     * @return
     */
    public static String getLogFile(Context context) {
        String sdPath = getSDPath();

        if (sdPath == null) {
            return MyApplication.getInstance().getDir("errorLog.txt", Context.MODE_PRIVATE)
                    .getAbsolutePath();
        }

        File file = new File(sdPath + FILE_PATH + "/errorLog.txt");
        if (!file.exists()) {
            try {
                // If creation throws, the trace is printed and the path is still returned.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file.getAbsolutePath();

    }

    /**
     * 判断当前设备是否有SD卡，如果有返回其外部目录，否则返回内部目录
     *
     * @return
     */
    public static String getSDPath() {
        File sdDir = null;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (sdCardExist) {// 如果有外部设备
            sdDir = Environment.getExternalStorageDirectory();
        }
        if (sdDir != null) {
            return sdDir.toString();
        } else {
            return getInnerPath();
        }
    }

    /**
     * 应用内部存储路径<br>
     * 对应路径：/data/data/应用程序包名<br>
     *
     * @return
     */
    public static String getInnerPath() {
        return MyApplication.getInstance().getFilesDir().getParent();
    }

    /**
     * 根据URL截取文件名
     *
     * @param URL
     * @return
     */
    public static String cutUrl2FilePath(String URL) {
        return URL.substring(URL.lastIndexOf("/"));
    }

    public static String getQRcodePath(Context context, String fileName) {
        String sdPath = getSDPath();
        File file = new File(sdPath + FILE_PATH + "/QRcodeImage");
        // mkdir creates only the last level, so root plus FILE_PATH must already exist; the
        // returned file itself is not created.
        file.mkdir();
        return sdPath + FILE_PATH + "/QRcodeImage/" + fileName;
    }

    public static boolean exist(String p) {
        File f = new File(p);
        return f.exists();
    }
}
