/*
 * Returns a "media" folder as an absolute path ending in the separator, creating it if needed, so
 * callers can append a file name. The folder sits under the app's external files directory, or
 * under internal storage when external storage is unavailable.
 */
package cn.brimetec.frame.utils;

import java.io.File;

import cn.brimetec.frame.app.BaseApp;

/** 文件工具 */
public class FileUtils {

    /** 媒体文件（录音等）的保存目录，以"/"结尾 */
    public static String getMediaDir() {
        File root = BaseApp.instance().getExternalFilesDir(null);
        if (root == null) {
            root = BaseApp.instance().getFilesDir();
        }
        File dir = new File(root, "media");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
