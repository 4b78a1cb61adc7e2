// Stand-in for PLDroidPlayer's PLVideoView: a FrameLayout holding a SurfaceView that a PLMediaPlayer stand-in
// (the framework MediaPlayer) renders into.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnPreparedListener;

import java.io.IOException;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private PLMediaPlayer player;
    private AVOptions options;
    private PLOnPreparedListener onPreparedListener;
    private View bufferingIndicator;
    private boolean looping;
    private boolean prepared;
    private boolean startWhenPrepared;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setVideoEnabled(boolean enabled) {
        surfaceView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setMediaController(IMediaController controller) {
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setVideoPath(String path) {
        if (player == null) {
            player = new PLMediaPlayer(getContext(), options);
            player.setOnPreparedListener(preparedTime -> {
                prepared = true;
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(GONE);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(preparedTime);
                }
                if (startWhenPrepared) {
                    start();
                }
            });
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
        }
        prepared = false;
        startWhenPrepared = false;
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        player.setLooping(looping);
        // The indicator is shown only from here until preparation ends; unlike the Pili view,
        // which shows it again whenever playback stalls to buffer, later stalls leave it hidden.
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        player.prepareAsync();
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
            startWhenPrepared = false;
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        if (prepared) {
            player.pause();
        }
        startWhenPrepared = false;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public void seekTo(long pos) {
        if (prepared) {
            player.seekTo(pos);
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void setPlaySpeed(float speed) {
        if (prepared) {
            player.setPlaySpeed(speed);
        }
    }
}
