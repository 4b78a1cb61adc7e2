/*
 * A RelativeLayout that inflates a player layout, hosts a SurfaceView inside a frame container and
 * plays a URL through a PLMediaPlayer driven by a Controller overlay. startPlayUrl strips any
 * query from the URL, then on a worker thread creates or stops the shared player and prepares it
 * asynchronously. The surface callback attaches the display, and the prepared listener starts
 * playback, seeks to the stored seekTo offset and resizes the surface to the video's aspect ratio.
 * The controller reaches the player only through mPlayerControl, which also toggles landscape full
 * screen and re-prepares with a resolution suffix when the definition changes.
 */
package cn.selnelix.app.view.videoview2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.selnelix.app.R;
import cn.brimetec.frame.utils.LogUtils;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import java.io.IOException;

public class CustomsVideoView2 extends RelativeLayout {
    SurfaceView mSurfaceView;
    PLMediaPlayer mPlayer;
    private Context context;
    private long mExitTime = 0;
    private FrameLayout surfacecontainer;
    Controller mController;

    private int n_with = 0;
    private int n_height = 0;
    private RequestDownload requestDownload;
    private ProgressBar pb_prapare_progress;
    private OnSurfaceDestroyedListener destroyedListener;
    /**
     * Position handed to the player's seekTo once preparation finishes; it is set by setSeekTo or
     * saved by changeDefinition, and it is not reset afterwards, so every later preparation seeks
     * here too.
     */
    private long seekTo;
    /**
     * The URL with any query removed; definition switches append their own query to this base.
     */
    private String originUrl;

    public CustomsVideoView2(Context context) {
        super(context);
        this.context = context;
        // The layout must be inflated before initView, because initView looks up its children with
        // findViewById.
        createView();
        initView();
    }

    public CustomsVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createView();
        initView();
    }

    private void createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.custome_wxy_video_view, null);
        addView(view);
    }

    private void initView() {
        // Listeners are built first so that mCallback is not null when it is registered on the
        // surface holder below.
        initListeners();
        surfacecontainer = (FrameLayout) findViewById(R.id.surfacecontainer);
        // Initial container size before any video size is known; setSurfaceParam later replaces
        // its height.
        UIUtils.setViewLayoutParams(surfacecontainer, -1, 422, 1);
        pb_prapare_progress = (ProgressBar) findViewById(R.id.pb_prapare_progress);
        pb_prapare_progress.setVisibility(GONE);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        mSurfaceView.getHolder().addCallback(mCallback);

        if (mController == null) {
            mController = new Controller(context);
            mController.setControlStyle(2);
        }
    }


    public void startPlayUrl(final String url) {
        if (isInEditMode()) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("?")) {
            String[] str = url.split("[?]");
            originUrl = str[0];
        } else {
            originUrl = url;
        }
        // Player setup runs on a new thread, so the progress bar is shown through
        // UIUtils.runInMainThread, since views are changed on the main thread.
        new Thread(() -> {
            try {
                // Locks on the view, as surfaceCreated does, so only one of the two paths creates
                // the player.
                synchronized (CustomsVideoView2.this) {
                    if (mPlayer == null) {
                        AVOptions options = new AVOptions();
                        // These options apply only when this thread creates the player; a player
                        // first created in surfaceCreated has none.
                        options.setInteger("fast-open", 1);
                        options.setInteger("open-retry-times", 5);
                        options.setInteger("accurate-seek", 1);
                        mPlayer = new PLMediaPlayer(context, options);
                        UIUtils.runInMainThread(() -> pb_prapare_progress.setVisibility(VISIBLE));
                    } else {
                        // An existing player is stopped before it is given the new data source.
                        mPlayer.stop();
                    }
                }
                // Listeners are attached on every call, so a player created by surfaceCreated also
                // gets them.
                mPlayer.setOnPreparedListener(mPreparedListener);
                mPlayer.setOnInfoListener(mInfoListener);
                mPlayer.setDataSource(originUrl);
                mPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void setDestroyedListener(OnSurfaceDestroyedListener destroyedListener) {
        this.destroyedListener = destroyedListener;
    }

    /**
     * The controller is torn down even when no player exists.
     */
    private void releaseMediaPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            setKeepScreenOn(false);
        }
        mController.onDestroy();
        mController.removeHandlerCallback();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch shows the controller and forwards the event to it before the normal handling
        // decides the return value.
        mController.show();
        mController.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void onDestroy() {
        releaseMediaPlayer();
    }

    public void onPause() {
        if (mPlayer != null) {
            mPlayer.pause();
            setKeepScreenOn(false);
        }
    }

    /**
     * Acts only when a player exists: an empty URL resumes the current stream, any other URL
     * restarts through startPlayUrl.
     */
    public void onStrart(String url) {
        if (mPlayer != null) {
            if (StringUtils.isEmpty(url)) {
                mPlayer.start();
                setKeepScreenOn(true);
            } else {
                startPlayUrl(url);
            }
        }
    }

    public boolean isplaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    SurfaceHolder.Callback mCallback;

    PLOnPreparedListener mPreparedListener;

    PLOnInfoListener mInfoListener;

    private void initListeners() {
        mCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // If the surface appears before startPlayUrl has run, a player without options is
                // created here so the display can be attached.
                synchronized (CustomsVideoView2.this) {
                    if (mPlayer == null) {
                        mPlayer = new PLMediaPlayer(context);
                    }
                }
                mPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only notifies the registered listener; the player is neither detached nor
                // released here.
                LogUtils.d("video surfaceDestroyed");
                if (null != destroyedListener) {
                    destroyedListener.surfaceDestroyed();
                }
            }
        };

        // Runs once preparation completes: hides the spinner, binds the controller to
        // mPlayerControl and anchors it to the container, then starts and seeks to seekTo (0
        // unless set) and sizes the surface now that the video dimensions are known.
        mPreparedListener = preparedTime -> {
            pb_prapare_progress.setVisibility(GONE);
            mController.setMediaPlayer(mPlayerControl);
            mController.setAnchorView(surfacecontainer);
            mController.setMediaTitle("");
            mPlayer.start();
            mPlayer.seekTo(seekTo);
            setKeepScreenOn(true);
            setSurfaceParam();
        };

        // Info events are received but ignored.
        mInfoListener = (what, extra, obj) -> {
        };

        // The operations the Controller calls on the player; most forward directly to mPlayer.
        mPlayerControl = new Controller.ControlOper() {

            @Override
            public void start() {
                mPlayer.start();
                setKeepScreenOn(true);
            }

            @Override
            public void pause() {
                mPlayer.pause();
                setKeepScreenOn(false);
            }

            @Override
            public long getDuration() {
                return mPlayer.getDuration();
            }

            @Override
            public long getCurPosition() {
                return mPlayer.getCurrentPosition();
            }

            @Override
            public void seekTo(long pos) {
                mPlayer.seekTo(pos);
            }

            @Override
            public boolean isPlaying() {
                return mPlayer.isPlaying();
            }

            @Override
            public int getBufPercent() {
                // Buffer progress is reported as 0 in every case.
                return 0;
            }

            @Override
            public boolean canPause() {
                return true;
            }

            @Override
            public boolean canSeekBackward() {
                return true;
            }

            @Override
            public boolean canSeekForward() {
                return true;
            }

            @Override
            public boolean isFullScreen() {
                // Full screen is equated with landscape orientation.
                return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            }

            @Override
            public void fullScreen() {
                // Toggles: portrait hides the status bar and requests landscape, otherwise the bar
                // is shown and portrait requested; onConfigurationChanged resizes the surface
                // again after the rotation.
                boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (isPortrait) {
                    hideBar();
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setSurfaceParam();
                } else {
                    showBar();
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setSurfaceParam();
                }
            }

            @Override
            public void changeSpeed(final float speed) {
                if (mPlayer != null) {
                    mPlayer.setPlaySpeed(speed);
                }
            }

            @Override
            public void changeDefinition(final int definition) {
                if (mPlayer == null) {
                    return;
                }
                // Switching is ignored unless the player exists and is playing.
                if (!mPlayer.isPlaying()) {
                    return;
                }
                String url = originUrl;
                if (definition == 1) {
                    url = originUrl + "?avvod/m3u8/s/1280x720/autosave/1";
                } else if (definition == 2) {
                    url = originUrl + "?avvod/m3u8/s/640x480/autosave/1";
                } else if (definition == 3) {
                    url = originUrl + "?avvod/m3u8/s/320x240/autosave/1";
                }
                // The current position is stored so that the prepared listener resumes the new
                // stream at the same point.
                seekTo = mPlayer.getCurrentPosition();
                try {
                    mPlayer.stop();
                    pb_prapare_progress.setVisibility(VISIBLE);
                    mPlayer.setDataSource(url);
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public boolean onClickBack() {
                CustomsVideoView2.this.onClickBack();
                // Returns false whatever the view's own onClickBack reports.
                return false;
            }

        };
    }

    /**
     * In landscape, back restores the bar and portrait; the result is true only when already
     * portrait, letting the caller handle back normally only in that case.
     */
    public boolean onClickBack() {
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait) {
            showBar();
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setSurfaceParam();
        }
        return isPortrait;
    }

    Controller.ControlOper mPlayerControl;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Handler mHandler = new Handler();
        // The resize runs 500 ms later, so that the container's width is read after the rotated
        // layout has had time to settle.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSurfaceParam();
            }
        }, 500);
    }

    /**
     * @Title: setSurfaceParam
     * @Description: 播放窗口和视频自适应
     */
    private void setSurfaceParam() {
        // Nothing is sized until both the surface and a player exist.
        if (mSurfaceView == null || mPlayer == null) return;
        int width = surfacecontainer.getWidth();
        int height;
        LogUtils.d("----------------width-height" + width + "-" + surfacecontainer.getHeight());
        int video_width = mPlayer.getVideoWidth();
        int video_height = mPlayer.getVideoHeight();
        // Height-to-width ratio of the video, e.g. 1280x720 gives 0.5625.
        float img_y = (float) video_height / (float) video_width;

        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // TODO 这里处理不是太好
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // Landscape: the container and this view both take the full display height.
        if (!isPortrait) {//横屏处理
            height = display.getHeight();
            LogUtils.d("---------height:" + height);
            ViewGroup.LayoutParams params = surfacecontainer.getLayoutParams();
            params.height = height;
            surfacecontainer.setLayoutParams(params);
            ViewGroup.LayoutParams param = getLayoutParams();
            param.height = height;
            setLayoutParams(param);
        } else {
            // Portrait: height follows the display width times the video ratio, e.g. 1080 wide at
            // 0.5625 gives 607.
            height = (int) ((float) display.getWidth() * img_y);
            ViewGroup.LayoutParams params = surfacecontainer.getLayoutParams();
            params.height = height;
            surfacecontainer.setLayoutParams(params);
            ViewGroup.LayoutParams param = getLayoutParams();
            param.height = height;
            setLayoutParams(param);
        }
        //height 为surfaceview 预设高度
        float wid = (float) video_width;
        float h = (float) video_height;
        // Dividing by the larger of the two scale ratios fits the video inside the container while
        // keeping its aspect; with a 1080x607 area and a 1280x720 video the surface comes out
        // about 1080x607. The width used is the one read before the container's height was
        // changed.
        float max = Math.max(wid / width, h / height);
        int new_width = (int) Math.ceil((wid / max));
        int new_height = (int) Math.ceil((h / max));
        LogUtils.d("---------new_width-new_height:" + new_width + "-" + new_height);
        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        params.width = new_width;
        params.height = new_height;
        mSurfaceView.setLayoutParams(params);
    }

    // 让activity全屏
    private void hideBar() {
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //显示bar
    private void showBar() {
        WindowManager.LayoutParams attr = ((Activity) context).getWindow().getAttributes();
        // Clears only the full-screen bit and leaves every other window flag as it was.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).getWindow().setAttributes(attr);
    }

    /**
     * The prepared listener sets an empty title, so a title set before preparation finishes is
     * replaced.
     */
    public void setVideoTitle(String title) {
        if (mController != null) {
            mController.setMediaTitle(title);
        }
    }

    public void setRequestDownload(RequestDownload downRequest) {
        this.requestDownload = downRequest;
    }

    private void clickDownload(View view) {
        if (requestDownload != null) {
            requestDownload.requestDownload();
        }
    }


    /**
     * Takes effect at the next preparation, where the prepared listener seeks to it.
     */
    public void setSeekTo(long seekTo) {
        this.seekTo = seekTo;
    }

    /**
     * Returns 0 when no player exists.
     */
    public long getVideoProgress() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void setDismissDefinition(boolean dismiss) {
        if (mController != null) {
            mController.setDismissDefinition(dismiss);
        }
    }

    public void enableDownload(boolean isEnable) {
    }

    /**
     * Callback for a download request.
     */
    public interface RequestDownload {
        void requestDownload();
    }

    /**
     * Callback told when the video surface is destroyed.
     */
    public interface OnSurfaceDestroyedListener {
        void surfaceDestroyed();
    }
}
