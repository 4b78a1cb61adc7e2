/*
 * Plays a video from the "url" intent extra in a VideoView, with one button that toggles play,
 * pause and resume, a SeekBar for position and a Chronometer for total length. playVideo sets the
 * URI and starts playback, then starts a thread that every 500 ms copies the current position into
 * the SeekBar while isPlaying stays true. The prepared listener hides the spinner and sizes the
 * SeekBar and Chronometer from the duration, and the completion listener ends polling and reloads
 * the video paused at its start. onPause pauses playback, and onDestroy stops it and clears
 * isPlaying so the polling loop ends.
 */
package cn.selnelix.app.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.VideoView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.util.LogUtil;

public class VideoActivity extends BaseActivity {
    VideoView vv;
    ImageView iv_video_play;
    SeekBar sb;
    Chronometer c_sum_time;
    ProgressBar pb_round;

    private String url;
    /**
     * Set to true by each polling thread and cleared on completion or destroy; the button uses it
     * to choose between a fresh start and pause or resume.
     */
    private boolean isPlaying =false;
    private long recordingTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        init();
    }

    protected void init() {
        url = getIntent().getStringExtra("url");
        vv.setDrawingCacheEnabled(true);
        iv_video_play.setOnClickListener(v -> {
            // With no polling thread running, the button reloads and starts the video; otherwise
            // it flips between pause and resume and swaps the icon to match.
            if (!isPlaying) {
                playVideo();
            } else {
                if (vv.isPlaying()) {
                    pauseVV();
                    iv_video_play.setImageResource(R.mipmap.ic_video_play);
                } else {
                    resumeVV();
                    iv_video_play.setImageResource(R.mipmap.ic_video_pause);
                }
            }
        });
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                LogUtil.i("commands", "progress：" + progress);
                // A drag is only applied while the video plays, so releasing the thumb during a
                // pause does not move playback.
                if(vv != null && vv.isPlaying()){
                    // Progress is in milliseconds because the bar's max is set to the duration in
                    // onPrepared, e.g. releasing halfway on a 60000 ms video seeks to 30000.
                    vv.seekTo(progress);
                }
            }
        });
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing the flag first makes the old polling thread exit; playVideo then
                // reloads from the start with a new thread, and the pause right after leaves the
                // video stopped at its start with the play icon showing.
                isPlaying=false;
                playVideo();
                pauseVV();
                iv_video_play.setImageResource(R.mipmap.ic_video_play);
            }
        });
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = vv.getDuration();
                pb_round.setVisibility(View.GONE);
                LogUtil.i("commands", "视频的duration：" + duration);
                // Setting the base to now minus the duration and stopping freezes the Chronometer
                // on the total length, e.g. a 90000 ms video shows 01:30.
                c_sum_time.setBase(SystemClock.elapsedRealtime()-duration);
                c_sum_time.stop();
                sb.setMax(duration);
            }
        });
        // The spinner stays visible until onPrepared hides it.
        pb_round.setVisibility(View.VISIBLE);
        playVideo();
    }

    public void playVideo() {
        // With no URL nothing is loaded and no polling thread starts, so isPlaying stays false.
        if (TextUtils.isEmpty(url))
            return;
        Uri parse = Uri.parse(url);
        LogUtil.i("commands", "要播放的url：" + url);
        vv.setVideoURI(parse);
        vv.start();
        sb.setProgress(0);
        iv_video_play.setImageResource(R.mipmap.ic_video_pause);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is raised inside the new thread, so it becomes true shortly after
                // playVideo returns rather than at once.
                isPlaying = true;
                while (isPlaying) {
                    try {
                        Thread.sleep(500);
                        if(vv.isPlaying()){
                            sb.setProgress(vv.getCurrentPosition());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void pauseVV() {
        vv.pause();
    }

    private void resumeVV() {
        vv.start();
    }

    private void stopVV() {
        // stopPlayback is only reached when the video is playing at destroy time; a paused video
        // is not stopped here.
        if (vv.isPlaying())
            vv.stopPlayback();
    }
    @Override
    protected void onPause() {
        super.onPause();
        pauseVV();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVV();
        isPlaying =false;
    }
    public void goback(View v) {
        onBackPressed();
    }
}
