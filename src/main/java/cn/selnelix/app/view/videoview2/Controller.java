/*
 * An overlay of controls, built in code and attached over a player container by setAnchorView. It
 * has an optional top bar (back, title, speed, quality) and a bottom bar (play/pause, a 0–1000
 * seek bar, times, fullscreen), and every action goes through the ControlOper given to
 * setMediaPlayer. show makes the overlay visible, refreshes its icons, starts a main-thread
 * Handler loop that updates progress about once a second while playing, and queues a hide after
 * three seconds. Each touch or button press calls show again, which restarts that timer; show does
 * nothing until both a player and an anchor are set.
 */
package cn.selnelix.app.view.videoview2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import cn.selnelix.app.R;

/**
 * 视频控制层: 盖在播放容器(setAnchorView)上的标题栏(返回、标题、倍速、清晰度)
 * 和控制栏(播放/暂停、进度、时间、全屏), 点击视频显示, 3秒后自动隐藏
 */
public class Controller {

    /**
     * Delay in milliseconds before the FADE_OUT message hides the overlay.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Speeds cycled by the speed label, starting at index 0, which is 1.0X.
     */
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f};
    /**
     * Quality labels. mDefinition is a 1-based index into this array, so value N shows label N-1.
     */
    private static final String[] DEFINITIONS = {"高清", "标清", "流畅"};

    private Context mContext;
    private ControlOper mPlayer;
    private boolean mShowing;
    private boolean mDragging;
    private int mSpeedIndex = 0;
    /**
     * Starts at 1, which matches the first label the constructor shows.
     */
    private int mDefinition = 1;

    private FrameLayout mRoot;
    private LinearLayout mTopBar;
    private TextView mTitle;
    private TextView mSpeed;
    private TextView mDefinitionView;
    private ImageView mPauseButton;
    private TextView mCurrentTime;
    private SeekBar mProgress;
    private TextView mEndTime;
    private TextView mFullScreen;

    /**
     * Runs on the main looper so the timed messages can touch views. SHOW_PROGRESS reschedules
     * itself only while the player is playing, the overlay is showing and no drag is in progress.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    long pos = setProgress();
                    if (!mDragging && mShowing && mPlayer.isPlaying()) {
                        // Aims the next tick at the next whole second of playback. At position
                        // 12300 ms the delay is 1000 - 300 = 700 ms, so the shown seconds change
                        // on time.
                        sendEmptyMessageDelayed(SHOW_PROGRESS, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    public Controller(Context context) {
        mContext = context;
        mRoot = new FrameLayout(context);
        mRoot.setVisibility(View.GONE);

        mTopBar = new LinearLayout(context);
        mTopBar.setGravity(Gravity.CENTER_VERTICAL);
        mTopBar.setBackgroundColor(0x80000000);
        TextView back = newText("返回");
        back.setOnClickListener(v -> {
            // The page goes back only when onClickBack returns true and the context is an
            // Activity. A false result means the player has handled the press itself.
            if (mPlayer != null && mPlayer.onClickBack() && mContext instanceof Activity) {
                ((Activity) mContext).onBackPressed();
            }
        });
        mTitle = newText("");
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setSingleLine(true);
        mSpeed = newText("1.0X");
        mSpeed.setOnClickListener(v -> {
            // Wraps after the last entry: 1.0, 1.25, 1.5, 2.0, then 1.0 again.
            mSpeedIndex = (mSpeedIndex + 1) % SPEEDS.length;
            mSpeed.setText(SPEEDS[mSpeedIndex] + "X");
            mPlayer.changeSpeed(SPEEDS[mSpeedIndex]);
            show();
        });
        mDefinitionView = newText(DEFINITIONS[0]);
        mDefinitionView.setOnClickListener(v -> {
            // Cycles 1, 2, 3, 1. With three labels, 3 % 3 + 1 gives 1.
            mDefinition = mDefinition % DEFINITIONS.length + 1;
            mDefinitionView.setText(DEFINITIONS[mDefinition - 1]);
            mPlayer.changeDefinition(mDefinition);
            show();
        });
        mTopBar.addView(back);
        // Zero width with weight 1 lets the title take the space left over by the fixed labels.
        mTopBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mTopBar.addView(mSpeed);
        mTopBar.addView(mDefinitionView);
        mRoot.addView(mTopBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x80000000);
        mPauseButton = new ImageView(context);
        mPauseButton.setImageResource(R.mipmap.ic_video_play);
        mPauseButton.setPadding(dp(8), dp(8), dp(8), dp(8));
        mPauseButton.setOnClickListener(v -> {
            // When playing and canPause is false, a press does nothing except call show.
            if (mPlayer.isPlaying()) {
                if (mPlayer.canPause()) {
                    mPlayer.pause();
                }
            } else {
                mPlayer.start();
            }
            show();
        });
        mCurrentTime = newText("00:00");
        mProgress = new SeekBar(context);
        // Progress is kept in thousandths of the duration, not in milliseconds.
        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        mEndTime = newText("00:00");
        mFullScreen = newText("全屏");
        mFullScreen.setOnClickListener(v -> {
            mPlayer.fullScreen();
            show();
        });
        bottomBar.addView(mPauseButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        bottomBar.addView(mCurrentTime);
        bottomBar.addView(mProgress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(mEndTime);
        bottomBar.addView(mFullScreen);
        mRoot.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Both messages are removed while dragging, so the overlay stays up and the ticks
            // don't overwrite the position the user is choosing.
            mDragging = true;
            mHandler.removeMessages(FADE_OUT);
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Ignores the changes setProgress makes itself; only drags by the user cause a seek.
            if (!fromUser || mPlayer == null) {
                return;
            }
            long current = mPlayer.getCurPosition();
            // Scales the 0–1000 bar value to milliseconds. A 90000 ms video at progress 250 seeks
            // to 22500 ms; multiplying before dividing keeps the precision.
            long newPosition = mPlayer.getDuration() * progress / 1000L;
            // A seek in a direction the player forbids is dropped. The bar still shows the dragged
            // spot until the next refresh.
            if ((newPosition < current && !mPlayer.canSeekBackward())
                    || (newPosition > current && !mPlayer.canSeekForward())) {
                return;
            }
            mPlayer.seekTo(newPosition);
            mCurrentTime.setText(stringForTime(newPosition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            // show restarts the progress loop and the hide timer that onStartTrackingTouch
            // removed.
            show();
        }
    };

    /**
     * 控制栏类型: 1 只有底部控制栏; 2 再加上顶部标题栏(返回、标题、倍速、清晰度)
     */
    public void setControlStyle(int style) {
        // Any value other than 2 hides the top bar.
        mTopBar.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
    }

    public void setMediaPlayer(ControlOper player) {
        mPlayer = player;
    }

    /**
     * 把控制层加到播放容器上
     */
    public void setAnchorView(View view) {
        // Anchoring again to the same parent does nothing. Otherwise the overlay is detached and
        // moved, since a view has only one parent. The view passed in must be a ViewGroup.
        if (mRoot.getParent() == view) {
            return;
        }
        if (mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        ((ViewGroup) view).addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMediaTitle(String title) {
        mTitle.setText(title);
    }

    public void setDismissDefinition(boolean dismiss) {
        mDefinitionView.setVisibility(dismiss ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示控制层, sDefaultTimeout 后自动隐藏
     */
    public void show() {
        // Without a player or an anchor, nothing is shown and no timer starts.
        if (mPlayer == null || mRoot.getParent() == null) {
            return;
        }
        mShowing = true;
        mRoot.setVisibility(View.VISIBLE);
        mPauseButton.setImageResource(mPlayer.isPlaying() ? R.mipmap.ic_video_pause : R.mipmap.ic_video_play);
        mFullScreen.setText(mPlayer.isFullScreen() ? "退出全屏" : "全屏");
        // Removing before sending keeps a single tick loop and a single hide timer, however often
        // show is called.
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        mHandler.removeMessages(FADE_OUT);
        mHandler.sendEmptyMessageDelayed(FADE_OUT, sDefaultTimeout);
    }

    public void hide() {
        mShowing = false;
        mRoot.setVisibility(View.GONE);
        // Stops the tick loop. A FADE_OUT still queued only calls hide again.
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            show();
        }
        // Consumes every touch, but only ACTION_DOWN shows the overlay.
        return true;
    }

    public void removeHandlerCallback() {
        // A null token clears every message queued on this handler, which stops both the tick loop
        // and the hide timer.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        // Hides first to stop the ticks, then detaches. Clearing mPlayer makes later show calls
        // return early.
        hide();
        if (mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        mPlayer = null;
    }

    private long setProgress() {
        // Returns 0 without touching the views while the user drags, so the bar stays under the
        // finger.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurPosition();
        long duration = mPlayer.getDuration();
        // Skips the bar when the duration is zero or unknown, which avoids a division by zero.
        if (duration > 0) {
            mProgress.setProgress((int) (1000L * position / duration));
        }
        // The buffer percent (0–100) times 10 matches the 0–1000 scale of the bar.
        mProgress.setSecondaryProgress(mPlayer.getBufPercent() * 10);
        mCurrentTime.setText(stringForTime(position));
        mEndTime.setText(stringForTime(duration));
        return position;
    }

    private String stringForTime(long timeMs) {
        // For example, 3725000 ms is 3725 s and shows as 1:02:05. Under an hour, 125000 ms shows
        // as 02:05.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private TextView newText(String text) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(8), dp(8), dp(8), dp(8));
        return tv;
    }

    private int dp(int value) {
        // Converts dp to px, rounded to the nearest pixel: 8 dp at density 1.33 is 10.64 and
        // becomes 11.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 播放器操作, 由播放视图实现
     */
    public interface ControlOper {
        void start();

        void pause();

        /**
         * Read as milliseconds by stringForTime and by the seek arithmetic, like getCurPosition.
         */
        long getDuration();

        long getCurPosition();

        void seekTo(long pos);

        boolean isPlaying();

        /**
         * Read as a percent from 0 to 100; setProgress multiplies it by 10.
         */
        int getBufPercent();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void fullScreen();

        void changeSpeed(float speed);

        /**
         * Receives the 1-based quality index, 1 to 3, from the label's cycle.
         */
        void changeDefinition(int definition);

        /**
         * 点击返回
         * @return true 未处理(不在全屏), 交给页面返回
         */
        boolean onClickBack();
    }
}
