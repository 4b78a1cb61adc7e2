/*
 * Plays a video from a URL inside an inflated layout, with a Controller overlay for play, pause,
 * seek and full-screen switching. startPlayUrl prepares a MediaPlayer on a background thread, and
 * the surface callback attaches the player's display. mPreparedListener then hides the spinner,
 * binds the controller through mPlayerControl, starts playback and sizes the surface. mPlayer is
 * created lazily by whichever of these paths runs first, with both locking on this view.
 * Full-screen handling casts the context to Activity, so the view must be hosted directly in one.
 */
package cn.selnelix.app.view.videoview2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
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

import java.io.IOException;

public class CustomsVideoView extends RelativeLayout{

	/**
	 * The shared player; it stays null until startPlayUrl's thread or surfaceCreated creates it.
	 */
	MediaPlayer mPlayer;
	SurfaceView mSurfaceView;
	SurfaceHolder.Callback mCallback;
	private ProgressBar pb_prapare_progress;
	Controller mController;
	Controller.ControlOper mPlayerControl;
	private FrameLayout surfacecontainer;
	MediaPlayer.OnPreparedListener mPreparedListener;

	private Context context;
	private long mExitTime = 0;
	private int n_with = 0, n_height = 0;
	private RequestDownload requestDownload;

	public CustomsVideoView(Context context) {
		super(context);
		this.context = context;
		createView();
		initView();
	}

	public CustomsVideoView(Context context, AttributeSet attrs) {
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
		initListeners();
		surfacecontainer = (FrameLayout) findViewById(R.id.surfacecontainer);
		UIUtils.setViewLayoutParams(surfacecontainer, -1, 422, 1);
		pb_prapare_progress = (ProgressBar) findViewById(R.id.pb_prapare_progress);
		pb_prapare_progress.setVisibility(VISIBLE);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mSurfaceView.getHolder().addCallback(mCallback);
		// The controller is built once per view and reused across every URL played.
		if (mController == null) {
			mController = new Controller(context);
			mController.setControlStyle(2);
		}
	}

	public void startPlayUrl(final String url) {
		// In the layout editor preview, no player or thread is started.
		if (isInEditMode()) return;
		if (!StringUtils.isEmpty(url)) {
			// prepare() blocks until the media is ready, so the load runs off the UI thread;
			// starting playback is left to mPreparedListener.
			new Thread(() -> {
				try {
					synchronized (CustomsVideoView.this) {
						if (mPlayer == null)
							mPlayer = new MediaPlayer();
						else{
							// An existing player is stopped and reset back to the idle state,
							// because setDataSource is only accepted in that state.
							mPlayer.stop();
							mPlayer.reset();
						}
					}
					mPlayer.setOnPreparedListener(mPreparedListener);
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.setDataSource(context, Uri.parse(url));
					mPlayer.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}).start();
		}
	}

	/**
	 * 释放资源
	 */
	private void releaseMediaPlayer() {
		if (null != mPlayer) {
			mPlayer.stop();
			mPlayer.release();
			setKeepScreenOn(false);
		}
		// The controller is torn down even when no player was ever created.
		mController.onDestroy();
		mController.removeHandlerCallback();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Any touch reveals the controller and hands it the event before normal view handling.
		mController.show();
		mController.onTouchEvent(e);
		return super.onTouchEvent(e);
	}

	public void onDestroy() {
		releaseMediaPlayer();
	}
	public void onPause(){
		if(mPlayer != null){
			mPlayer.pause();
			setKeepScreenOn(false);
		}
	}

	/**
	 * Does nothing until a player exists. An empty url resumes the current media, while a
	 * non-empty one reloads through startPlayUrl.
	 */
	public void onStrart(String url){
		if(mPlayer != null){
			if(StringUtils.isEmpty(url)){
				mPlayer.start();
				setKeepScreenOn(true);
			}else{
				startPlayUrl(url);
			}
		}
	}

	/**
	 * 是否在播放
	 * @return
	 */
	public boolean isplaying(){
		// Reports false before any player has been created.
		if(mPlayer != null){
			return mPlayer.isPlaying();
		}
		return false;
	}

//////////////////////		Listeners
	private void initListeners() {
		mCallback = new SurfaceHolder.Callback() {
			@Override public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {}
			@Override public void surfaceDestroyed(SurfaceHolder surfaceholder) {}
			// This may run before or after startPlayUrl's thread, so it creates the player if
			// needed and then binds it to the new surface.
			@Override public void surfaceCreated(SurfaceHolder surfaceholder) {
				synchronized (CustomsVideoView.this) {
					if (mPlayer == null) mPlayer = new MediaPlayer();
				}
				mPlayer.setDisplay(surfaceholder);
			}
		};
		// Runs once the media is prepared; only at that point are the video dimensions known,
		// which is why setSurfaceParam runs last.
		mPreparedListener = mediaPlayer -> {
			pb_prapare_progress.setVisibility(GONE);
			mController.setMediaPlayer(mPlayerControl);
			mController.setAnchorView(surfacecontainer);
			mController.setMediaTitle("");
			mPlayer.start();
			setKeepScreenOn(true);
			setSurfaceParam();
		};
		// Bridges the controller to mPlayer. Seeking and pausing are always allowed, isFullScreen
		// always reports true, the buffer percent is fixed at 0, and speed or definition changes
		// are ignored.
		mPlayerControl = new Controller.ControlOper() {
			@Override public boolean onClickBack() {return false;}
			@Override public boolean canSeekForward() {return true;}
			@Override public boolean canSeekBackward() {return true;}
			@Override public boolean canPause() {return true;}
			// Toggles on the current orientation. Portrait hides the status bar and requests
			// landscape; otherwise the bar is restored and portrait is requested. The surface is
			// resized at once and again after the configuration change.
			@Override public void fullScreen() {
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
			@Override public boolean isFullScreen() {return true;}
			@Override public void changeSpeed(float speed) {}
			@Override public void changeDefinition(int definition) {}
			@Override public void start() {
				mPlayer.start();
				setKeepScreenOn(true);
			}
			@Override public void pause() {
				mPlayer.pause();
				setKeepScreenOn(false);
			}
			@Override public long getDuration() {return mPlayer.getDuration();}
			@Override public long getCurPosition() {return mPlayer.getCurrentPosition();}
			@Override public void seekTo(long pos) {mPlayer.seekTo((int) pos);}
			@Override public boolean isPlaying() {return mPlayer.isPlaying();}
			@Override public int getBufPercent() {return 0;}
		};
	}

	/**
	 * 退出全屏
	 * @return		false 处于全屏
	 */
	public boolean onClickBack() {
		// Returns true when already in portrait, so the caller can handle back normally. In
		// landscape it leaves full screen and returns false.
		boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (!isPortrait) {
			showBar();
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setSurfaceParam();
		}
		return isPortrait;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The 500 ms delay gives the layout time to apply the new orientation before the container
		// is measured.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setSurfaceParam();
			}
		}, 500);
	}

	/**
	 * Fits the video inside the container while keeping its aspect ratio, and also resizes the
	 * container and this view to the chosen height.
	 */
	private void setSurfaceParam() {
		if (mSurfaceView == null) return;
		// The width is the container's current measured size; only the height is recomputed below.
		int width = surfacecontainer.getWidth();
		int height = surfacecontainer.getHeight();
		LogUtils.d("----------------width-height" + width + "-" + height);
		final int video_width = mPlayer.getVideoWidth();
		final int video_height = mPlayer.getVideoHeight();
		ViewGroup.LayoutParams params;
		//是否是竖屏
		boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (isPortrait) {
			// In portrait the height is the display width times the video's height/width ratio; a
			// 640x480 video on a 1080-wide display gives 810.
			height = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * ((float) video_height / (float)video_width));
			params = surfacecontainer.getLayoutParams();
			params.height = height;
			surfacecontainer.setLayoutParams(params);
			ViewGroup.LayoutParams playLayouts = getLayoutParams();
			playLayouts.height = height;
			setLayoutParams(playLayouts);
		} else {
			// In landscape the container takes the full display height.
			height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
			LogUtils.d("---------height:" + height);
			params = surfacecontainer.getLayoutParams();
			params.height = height;
			surfacecontainer.setLayoutParams(params);
			ViewGroup.LayoutParams playLayouts = getLayoutParams();
			playLayouts.height = height;
			setLayoutParams(playLayouts);
		}
		// The larger scale ratio makes the video fit on both axes. Example: container 1920x1080
		// with a 640x480 video gives max(0.333, 0.444) = 0.444, which yields a 1440x1080 surface
		// with side bars.
		float max = Math.max((float) video_width / (float) width, (float) video_height / (float) height);
		int new_width = (int) Math.ceil((float) video_width / max);
		int new_height = (int) Math.ceil((float) video_height / max);
		LogUtils.d("---------new_width-new_height:" + new_width + "-" + new_height);
		params = mSurfaceView.getLayoutParams();
		params.width = new_width;
		params.height = new_height;
		mSurfaceView.setLayoutParams(params);
	}

	/**
	 * Sets FLAG_FULLSCREEN to hide the status bar; showBar clears only that bit and leaves the
	 * other window flags intact.
	 */
	private void hideBar() {
		((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void showBar() {
		WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity) context).getWindow().setAttributes(attrs);
	}

	public void setRequestDownload(RequestDownload listener){
		this.requestDownload = listener;
	}

	/**
	 * Does nothing when no RequestDownload listener has been set.
	 */
	private void clickDownload(View v){
		if(requestDownload != null)requestDownload.requestDownload();
	}

	public void enableDownload(boolean b){

	}

	public void setVideoTitle(String title){

	}

	/**
	 * Implemented by the host to react when a download is requested from this view.
	 */
	public interface RequestDownload{ void requestDownload(); }
}
