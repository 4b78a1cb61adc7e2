// Stand-in for the Hyphenate chat SDK's EMImageMessageBody: a picture sent in a chat (kept on the device).
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return getRemoteUrl();
    }
}
