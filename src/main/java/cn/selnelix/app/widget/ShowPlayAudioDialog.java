/*
 * Plays one audio file in a centered dialog with a play/pause icon, a seek bar and an
 * elapsed/total time label. showDialog stores the path and starts playback at once. The play icon
 * switches between playRecord and pausePlayRecord according to mStatus. The close icon, the back
 * key and the end of playback all go through stopPlayRecord, which releases the MediaPlayer and
 * cancels the dialog. While playing, updateTime reposts itself on tv_time every second to refresh
 * the label and seek bar, until it is removed on pause or stop.
 */
package cn.selnelix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.brimetec.frame.utils.LogUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.walid.autolayout.utils.AutoUtils;

import java.io.IOException;

public class ShowPlayAudioDialog extends Dialog {

    /**
     * Playback states held in mStatus: a click while STOP or PAUSE plays, and a click while
     * PLAYING pauses.
     */
    private final int PAUSE = 2;
    private final int PLAYING = 3;
    private final int STOP = 0;

    private int mStatus = STOP;

    @BindView(R.id.iv_audio_play)
    ImageView iv_audio_play;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.progress_audio)
    AppCompatSeekBar progress_audio;

    @BindView(R.id.iv_close)
    ImageView iv_close;

    /**
     * Created on demand by playRecord and set back to null on stop or load failure, so null means
     * nothing is loaded.
     */
    private MediaPlayer mPlayer;


    private String audioPath;
    /**
     * Formatted duration, set once the player reports it and reused in every label update.
     */
    private String totalTimeStr;

    public ShowPlayAudioDialog(Context context) {
        super(context, R.style.Custom_Progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(getContext(), R.layout.dialog_play_audio, null);
        AutoUtils.autoInitParams(inflate);
        setContentView(inflate);
        ButterKnife.bind(this);
        setListener();
    }

    private void setListener() {
        // stopPlayRecord cancels the dialog, which also fires the cancel listener; that second
        // call finds mPlayer already null and only cancels again.
        iv_close.setOnClickListener((v)->stopPlayRecord());
        setOnCancelListener((d)->stopPlayRecord());// 返回键关闭时也停止播放
        iv_audio_play.setOnClickListener((v)->{
            switch (mStatus) {
                case PLAYING:
                    pausePlayRecord();
                    break;
                case STOP:
                case PAUSE:
                    playRecord();
                    break;
                default:
                    break;
            }
        });
        // Seeking stays off until the prepared callback enables it and sets the bar's max to the
        // duration in milliseconds.
        progress_audio.setEnabled(false);
        progress_audio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // Progress is in milliseconds because the max is the duration, so it can go
                    // straight to seekTo and to the label.
                    int position = seekBar.getProgress();
                    mPlayer.seekTo(position);
                    tv_time.setText(msecFormat(position) + "/" + totalTimeStr);
                }
            }
        });
    }

    public void showDialog(String audioPath) {
        show();

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Outside touches cannot close the dialog, so playback ends only through the close icon,
        // the back key or completion.
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        mLayoutParams.dimAmount = 0.4f;

        // 80% of the screen width, e.g. 864px on a 1080px screen.
        mLayoutParams.width = (int) (UIUtils.getScreenWidth() * 0.8);
        window.setAttributes(mLayoutParams);
        this.audioPath = audioPath;

        playRecord();
    }


    /**
     * 将毫秒数格式化为"##:##"的时间，超过一小时为"#:##:##"
     *
     * @param milliseconds 毫秒数
     * @return ##:## 或 #:##:##
     */
    private String msecFormat(long milliseconds) {
        // For 3,725,000 ms, 3725 s gives sec 5, min 2 and hour 1, so the result is "1:02:05";
        // 65,000 ms gives "01:05".
        long secondCount = milliseconds / 1000;
        long sec = secondCount % 60;
        long min = secondCount / 60 % 60;
        long hour = secondCount / 3600;
        if (hour > 0)
            return String.format("%d:%02d:%02d", hour, min, sec);
        else
            return String.format("%02d:%02d", min, sec);
    }


    /**
     * 停止播放
     */
    private void stopPlayRecord() {
        // With no player the dialog is still cancelled, so the close icon always closes it.
        if (mPlayer == null) {
            this.cancel();
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        // release frees the player, which is then dropped so the next playRecord builds a new one
        // from audioPath.
        mPlayer.release();
        mPlayer = null;
        mStatus = STOP;

        // Removing the callback stops the once-a-second refresh, which would otherwise keep
        // reposting itself.
        tv_time.removeCallbacks(updateTime);
        this.cancel();
    }

    /**
     * 暂停播放
     */
    private void pausePlayRecord() {
        if (mPlayer == null) return;

        // A pause while not playing is ignored and leaves mStatus unchanged.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mStatus = PAUSE;
            tv_time.removeCallbacks(updateTime);
            iv_audio_play.setImageResource(R.mipmap.ic_video_play);
        }
    }


    private Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                int length = mPlayer.getCurrentPosition();

                tv_time.setText(msecFormat(length) + "/" + totalTimeStr);
                progress_audio.setProgress(length);
            }
            // Reposts even when the player is paused or gone, so the loop lasts until
            // removeCallbacks is called.
            tv_time.postDelayed(this, 1000);
        }
    };

    /**
     * 播放音频
     */
    private void playRecord() {
        try {
            // A new player is built only after a stop. After a pause, the existing player resumes
            // from its position.
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                // Reaching the end runs stopPlayRecord, which also closes the dialog.
                mPlayer.setOnCompletionListener((mp)-> stopPlayRecord());
                mPlayer.setDataSource(audioPath);
                // prepare is synchronous and throws IOException if the path cannot be read.
                mPlayer.prepare();

                mPlayer.setOnPreparedListener((mp) -> {
                    progress_audio.setEnabled(true);
                    int duration = mp.getDuration();
                    progress_audio.setMax(duration);
                    totalTimeStr = msecFormat(duration);
                    tv_time.setText("00:00/" + totalTimeStr);
                });
            }
            mStatus = PLAYING;
            mPlayer.start();
            iv_audio_play.setImageResource(R.mipmap.ic_video_pause);

            // On the click path, play is reached only from STOP or PAUSE, and both of those
            // removed the previous loop, so clicks do not stack refresh loops.
            tv_time.postDelayed(updateTime, 1000);
            tv_time.setKeepScreenOn(true);

        } catch (IOException e) {
            // On failure the half-built player is released and dropped, so the next play attempt
            // starts over; mStatus is not set to PLAYING.
            LogUtils.e("播放失败");
            mPlayer.release();
            mPlayer = null;
        }
    }

}
