// Stand-in for PLDroidPlayer's PLMediaPlayer (the Pili video renderer): hands on to android.media.MediaPlayer.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

public class PLMediaPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private SurfaceHolder holder;
    private long prepareStart;

    public PLMediaPlayer(Context context) {
    }

    /**
     * The context and the AVOptions are ignored, unlike the Pili player, which applies its options
     * (such as the decoder choice and timeouts); here every player runs with the framework
     * MediaPlayer's defaults.
     */
    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public void setOnPreparedListener(final PLOnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(mp -> listener.onPrepared((int) (SystemClock.elapsedRealtime() - prepareStart)));
    }

    public void setOnInfoListener(final PLOnInfoListener listener) {
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            listener.onInfo(what, extra, null);
            return true;
        });
    }

    /** Unlike the framework player, a stopped or used PLMediaPlayer takes a new source directly. */
    public void setDataSource(String path) throws IOException {
        mediaPlayer.reset();
        mediaPlayer.setDataSource(path);
        if (holder != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        mediaPlayer.setDisplay(holder);
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void prepareAsync() {
        prepareStart = SystemClock.elapsedRealtime();
        mediaPlayer.prepareAsync();
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public void release() {
        mediaPlayer.release();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        mediaPlayer.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public void setPlaySpeed(float speed) {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }
}
