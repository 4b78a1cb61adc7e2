/*
 * Plays audio from a path or URL through one MediaPlayer, created lazily with this object as its
 * completion listener, so the callback set by setOnCompletion runs when playback ends. playUrl
 * reuses and resets the player and prepares it synchronously before starting. stop releases the
 * player and clears the field, so the next playUrl builds a new one.
 */
package cn.selnelix.app.view.recorder;

import android.media.MediaPlayer;

/**
 * 基于 MediaPlayer 的音频播放
 */
public class Player implements IPlay, MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    private PlayOnCompletion playOnCompletion;

    public Player() {
    }

    @Override
    public void playUrl(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
            }
            // reset returns a reused player to the idle state, so setDataSource is allowed after
            // earlier playback.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // prepare blocks the calling thread until the source is ready. A failure here or in
            // setDataSource is only printed, and playback does not start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field turns play and pause into no-ops until playUrl creates a fresh
            // player.
            mediaPlayer = null;
        }
    }

    @Override
    public void setOnCompletion(PlayOnCompletion playOnCompletion) {
        this.playOnCompletion = playOnCompletion;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playOnCompletion != null) {
            playOnCompletion.onCompletion();
        }
    }
}
