/*
 * Plays the video at the url extra full screen with system media controls. It starts as soon as
 * the video is prepared and closes when playback completes. Playback is paused whenever the
 * activity pauses.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.util.ToastUtil;

/**
 * 全屏播放视频：extra url 为网络地址或本地路径
 */
public class VideoPlayActivity extends BaseActivity {
    ImageView bt_return;
    VideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // bind must run after setContentView and before the fields are used, because it fills
        // bt_return and video.
        ButterKnife.bind(this);
        bt_return.setOnClickListener(v -> finish());
        video.setMediaController(new MediaController(this));
        video.setOnPreparedListener(mp -> video.start());
        video.setOnCompletionListener(mp -> finish());
        // Returning true marks the error as handled, so no system error dialog appears and the
        // completion listener is not called, leaving the screen open after the toast.
        video.setOnErrorListener((mp, what, extra) -> {
            ToastUtil.show("视频无法播放");
            return true;
        });
        // The path is set last so the listeners above are in place before preparation can finish.
        video.setVideoPath(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        video.pause();
    }
}
