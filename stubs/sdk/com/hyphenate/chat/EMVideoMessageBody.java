// Stand-in for the Hyphenate chat SDK's EMVideoMessageBody: a video sent in a chat, with its thumbnail (kept on the device).
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String localThumb;
    private final int duration;
    private final long fileLength;
    private String thumbnailUrl;

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration, long fileLength) {
        super(new File(videoFilePath));
        this.localThumb = thumbPath;
        this.duration = duration;
        this.fileLength = fileLength;
    }

    @Override
    void keepOnDevice() {
        super.keepOnDevice();
        thumbnailUrl = Uri.fromFile(new File(localThumb)).toString();
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
