/*
 * Wraps a PLVideoView player in a RelativeLayout and connects it to a Controller overlay through a
 * ControlOper adapter, which the overlay uses to play, pause, seek, change speed and change
 * definition. Playback starts with startPlayUrl, which strips the query from the address and sets
 * the path. When the player is prepared, the listener hides the loading bar, attaches the
 * controller, starts playback, seeks to the stored seekTo offset and resizes. Full-screen
 * toggling, back handling and configuration changes all lead to setSurfaceParam, which sizes the
 * container to the display and scales the SurfaceView to fit. Those paths cast the context to
 * Activity, so the view must be created with an Activity context.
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
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.selnelix.app.R;
import cn.selnelix.app.util.LogUtil;
import cn.brimetec.frame.utils.LogUtils;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoView;

public class CustomsVideoView3 extends RelativeLayout {


    private long mExitTime = 0 ;
    private FrameLayout surfacecontainer;

    PLVideoView mPlayer;//七牛播放器

    SurfaceView mSurfaceView;
    private ProgressBar pb_prapare_progress; //加载播放进度

    private OnSurfaceDestroyedListener destroyedListener;

    PLOnPreparedListener mPreparedListener;
    Controller.ControlOper mPlayerControl;

    Controller mController;  //七牛控制外层

    private int n_with = 0;
    private int n_height = 0;

    private Context context;
    private String originUrl;
    /**
     * Resume offset applied by every onPrepared call. It is set by setSeekTo, or captured from the
     * current position before a definition change, and starts at 0 so a first playback begins at
     * the start.
     */
    private long seekTo;
    private RequestDownload requestDownload;
    public CustomsVideoView3(Context context) {
        super(context);
        this.context = context;
        createView();
        initView();
    }

    public CustomsVideoView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createView();
        initView();
    }


    private void createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.custome_video_view, null);
        addView(view);
    }

    private void initView() {
        // Must run before the player is looked up, because mPreparedListener is handed to
        // setOnPreparedListener below; with the order reversed, a null listener would be
        // registered and onPrepared would never start playback.
        initListeners();
        surfacecontainer = (FrameLayout) findViewById(R.id.surfacecontainer);
        UIUtils.setViewLayoutParams(surfacecontainer, -1, 422, 1);

        pb_prapare_progress = (ProgressBar) findViewById(R.id.pb_prapare_progress);

        mPlayer = (PLVideoView) findViewById(R.id.pl_video_view);
        mPlayer.setOnPreparedListener(mPreparedListener);
        AVOptions options = new AVOptions();
        // Accurate seeking matters here because every prepare ends with a seekTo to resume a
        // stored position, including after a definition switch.
        options.setInteger("fast-open", 1);
        options.setInteger("open-retry-times", 5);
        options.setInteger("accurate-seek", 1);
        mPlayer.setAVOptions(options);
        mPlayer.setVideoEnabled(true);
        mPlayer.setLooping(true);

        mPlayer.setBufferingIndicator(pb_prapare_progress);
        // This controller only logs; the visible controls come from mController, which drives the
        // player through mPlayerControl instead.
        mPlayer.setMediaController(new IMediaController() {
            @Override
            public void setMediaPlayer(MediaPlayerControl player) {
                LogUtil.d("IMediaController setMediaPlayer");
            }

            @Override
            public void show() {
                LogUtil.d("IMediaController show 1");
            }

            @Override
            public void show(int timeout) {
                LogUtil.d("IMediaController show 2");
            }

            @Override
            public void hide() {
                LogUtil.d("IMediaController hide");
            }

            @Override
            public boolean isShowing() {
                LogUtil.d("IMediaController isShowing");
                return false;
            }

            @Override
            public void setEnabled(boolean enabled) {
                LogUtil.d("IMediaController setEnabled");
            }

            @Override
            public void setAnchorView(View view) {
                LogUtil.d("IMediaController setAnchorView");
            }
        });

        mSurfaceView = mPlayer.getSurfaceView();

        // At this point in the constructor mController is still null, so a new Controller is
        // always created here.
        if (mController == null) {
            mController = new Controller(context);
            mController.setControlStyle(2); //设置需要的控制栏类型
        }
    }


    /**
     * 视频播放初始化
     *
     * @param originUrl url
     */
    public void startPlayUrl(String originUrl) {
        // Skips loading in the layout editor preview, where no player can run.
        if (isInEditMode()) {
            return;
        }
        // An empty address is ignored and leaves any current source playing.
        if (StringUtils.isEmpty(originUrl)) {
            return;
        }

        //去掉url中的参数部分
        if (originUrl.contains("?")) {
            // Keeps only the part before the first "?", so "a.mp4?x=1" becomes "a.mp4".
            // changeDefinition appends its own query to this stored base.
            this.originUrl = originUrl.split("[?]")[0];
        } else {
            this.originUrl = originUrl;
        }
        mPlayer.setVideoPath(this.originUrl);
    }

    public void setDestroyedListener(OnSurfaceDestroyedListener destroyedListener) {
        this.destroyedListener = destroyedListener;
    }
    private void releaseMediaPlayer() {
        if (mPlayer != null) {
            mPlayer.stopPlayback();
            setKeepScreenOn(false);
        }
        // mController is created in the constructor, so it is always present here even when the
        // player is not.
        mController.onDestroy();
        mController.removeHandlerCallback();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on this view goes to the controller, and its return value decides whether
        // the event is consumed.
        return mController.onTouchEvent(event);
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
     * An empty address resumes the current source right away. A non-empty one reloads through
     * startPlayUrl, and playback then begins only from onPrepared.
     */
    public void onStrart(String videoUrl) {
        if (mPlayer != null) {
            if (StringUtils.isEmpty(videoUrl)) {
                mPlayer.start();
                setKeepScreenOn(true);
            } else {
                startPlayUrl(videoUrl);
            }
        }
    }

    public boolean isplaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }


    private void initListeners() {
        mPreparedListener = new PLOnPreparedListener() {
            @Override
            public void onPrepared(int i) {
                // Runs after every prepare, including reloads from changeDefinition. The
                // controller is bound to the player only from this point, and the seek comes after
                // start so the stored offset is applied to the running stream.
                pb_prapare_progress.setVisibility(View.GONE);
                mController.setMediaPlayer(mPlayerControl);
                mController.setAnchorView(surfacecontainer);
                mController.setMediaTitle("");
                mPlayer.start();
                mPlayer.seekTo(seekTo);
                setKeepScreenOn(true);
                setSurfaceParam(); //设置SurfaceView大小
            }
        };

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
                // Always reports 0, so the controller gets no buffering progress from this
                // adapter.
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
                return true;
            }

            @Override
            public void fullScreen() {
                //获取当前屏幕状态
                boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // Reads the current configuration to toggle. Portrait hides the status bar and
                // requests landscape; landscape restores the bar and requests portrait.
                // setSurfaceParam runs straight after the request and reads the configuration as
                // it is at that moment.
                if (isPortrait) {
                    hideBar();
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setSurfaceParam(); //设置SurfaceView大小
                } else {
                    showBar();
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setSurfaceParam(); //设置SurfaceView大小
                }
            }

            @Override
            public void changeSpeed(float speed) {
                if (mPlayer != null) {
                    mPlayer.setPlaySpeed(speed);
                }
            }

            @Override
            public void changeDefinition(int definition) {
                // Has no effect unless playback is running. Definitions 1, 2 and 3 append
                // 1280x720, 640x480 and 320x240 queries; for example, 2 loads originUrl +
                // "?avvod/m3u8/s/640x480/autosave/1". Any other value reloads the plain base
                // address.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    String url = originUrl;
                    if (definition == 1) {
                        url = originUrl + "?avvod/m3u8/s/1280x720/autosave/1";
                    } else if (definition == 2) {
                        url = originUrl + "?avvod/m3u8/s/640x480/autosave/1";
                    } else if (definition == 3) {
                        url = originUrl + "?avvod/m3u8/s/320x240/autosave/1";
                    }
                    // Stores the position so onPrepared can seek back to it once the new source is
                    // ready, and shows the loading bar until then.
                    seekTo = mPlayer.getCurrentPosition();
                    pb_prapare_progress.setVisibility(View.VISIBLE);
                    mPlayer.setVideoPath(url);
                    mPlayer.start();
                }
            }

            @Override
            public boolean onClickBack() {
                return false;
            }
        };
    }


    /**
     * In portrait, nothing changes and the method returns true. In landscape, it restores the
     * status bar and portrait orientation, resizes, and returns false.
     */
    public boolean onClickBack() {
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait) {
            showBar();
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setSurfaceParam(); //设置SurfaceView大小
        }
        return isPortrait;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setSurfaceParam reads the container's current size, so it runs 500 ms after the change
        // rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setSurfaceParam();//设置切换以后的属性
            }
        }, 500);

    }

    private void setSurfaceParam() {
        /**设置播放界面大小*/
        //      1.竖屏模式，按照宽高比计算容器的尺寸
        //      2.横屏模式，容器高度为屏幕高度
        //      3.SurfaceView按照容器等比缩放
        if (mSurfaceView != null && mPlayer != null) {
            // Only the width is used later; height is overwritten below with the target height.
            int width = surfacecontainer.getWidth();//外层容器宽度
            int height = surfacecontainer.getHeight();//外层容器高
            LogUtils.d("----------------width-height" + width + "-" + height);
            // These are the player view's own measured size, not the decoded video's dimensions.
            int v_width = mPlayer.getWidth();//播放器宽度
            int v_height = mPlayer.getHeight();//播放器高度

            boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            // 横屏还是竖屏
            if (!isPortrait) {
                // In landscape, both the container and this view are stretched to the full display
                // height.
                height = display.getHeight();
                LogUtils.d("---------height:" + height);
                ViewGroup.LayoutParams params = surfacecontainer.getLayoutParams();
                params.height = height;
                surfacecontainer.setLayoutParams(params);
                ViewGroup.LayoutParams params1 = getLayoutParams();
                params1.height = height;
                this.setLayoutParams(params1);
            } else {
                //按照宽高比计算控件高度
                height = (int) (display.getWidth() * ((float) v_height / (float) v_width));
                ViewGroup.LayoutParams params = surfacecontainer.getLayoutParams();
                params.height = height;
                surfacecontainer.setLayoutParams(params);

                ViewGroup.LayoutParams params1 = getLayoutParams();
                params1.height = height;
                this.setLayoutParams(params1);
            }


            // Scale-to-fit: dividing by the larger of the two ratios keeps both sides within
            // bounds. With an 800x600 player and width 400, height 200, the ratios are 2.0 and
            // 3.0, so max is 3 and the surface becomes ceil(266.67)=267 by 200. The width comes
            // from before the resize, while the height is the new target.
            float max = Math.max((float) v_width / (float) width, (float) v_height/ (float) height);
            int new_width = (int) Math.ceil((float) v_width / max);
            int new_height = (int) Math.ceil((float) v_height / max);
            LogUtils.d("---------new_width-new_height:" + new_width + "-" + new_height);
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();

            layoutParams.width = new_width;
            layoutParams.height = new_height;
            mSurfaceView.setLayoutParams(layoutParams);

        }
    }


    /**
     * 隐藏状态栏
     */
    private void hideBar() {
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示状态栏
     */
    private void showBar() {
        // Clears only the FLAG_FULLSCREEN bit and keeps the window's other flags, which reverses
        // hideBar's masked setFlags call.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) context).getWindow().setAttributes(params);

    }

    public interface OnSurfaceDestroyedListener {
        void surfaceDestroyed();
    }




    public interface RequestDownload {
        void requestDownload();
    }

    public void setRequestDownload(RequestDownload requestDownload) {
        this.requestDownload = requestDownload;
    }
    /**
     * Does nothing when no RequestDownload has been registered through setRequestDownload.
     */
    private void clickDownload(View view) {
        if (requestDownload != null) {
            requestDownload.requestDownload();
        }
    }


    /**
     * Takes effect at the next prepare, so call it before startPlayUrl for the resume position to
     * apply.
     */
    public void setSeekTo(long seekTo) {
        this.seekTo = seekTo;
    }

    /**
     * Returns 0 when there is no player instance.
     */
    public long getVideoProgress() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }


    public void enableDownload(boolean enable) {

    }

    public void setDismissDefinition(boolean dismiss) {

    }

    public void setVideoTitle(String videoName) {

    }
}
