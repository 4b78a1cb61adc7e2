// Stand-in for the Hyphenate chat SDK's PathUtil: the directories where the chat keeps its files on the device.
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static PathUtil instance;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /** {app external files}/hyphenate/{user}/image, made when missing. */
    public File getImagePath() {
        return dir("image");
    }

    /** {app external files}/hyphenate/{user}/voice, made when missing. */
    public File getVoicePath() {
        return dir("voice");
    }

    private File dir(String name) {
        File dir = new File(EMClient.getInstance().getContext().getExternalFilesDir(null),
                "hyphenate/" + EMClient.getInstance().getCurrentUser() + "/" + name);
        dir.mkdirs();
        return dir;
    }
}
