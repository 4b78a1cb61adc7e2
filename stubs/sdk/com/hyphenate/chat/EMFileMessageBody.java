// Stand-in for the Hyphenate chat SDK's EMFileMessageBody: a message carrying a file. There is no chat file server:
// the file stays on the device, so once sent its "remote" URL is the local file's URI and it has no secret.
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String fileName;
    private String remoteUrl;
    private String secret;

    EMFileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        fileName = file.getName();
    }

    void keepOnDevice() {
        remoteUrl = Uri.fromFile(new File(localUrl)).toString();
        secret = "";
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + fileName + ",localUrl:" + localUrl + ",remoteUrl:" + remoteUrl;
    }
}
