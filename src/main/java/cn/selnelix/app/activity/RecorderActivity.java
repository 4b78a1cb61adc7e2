/*
 * Records audio while the record button is held, showing elapsed time in the title bar and drawing
 * into a waveform view. The touch listener checks microphone permission and initialises
 * RecorderPresenter once. It then starts recording on press and stops it on release. start, stop,
 * cancel and reset update the title bar, status image and chronometer, while miss counts the ticks
 * recorded. The right title button cancels before a recording exists and clears one after stop,
 * and send hands the file path and duration back to the caller.
 */
package cn.selnelix.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.selnelix.app.R;
import cn.selnelix.app.databinding.ActivityRecorderBinding;
import cn.selnelix.app.presenter.RecorderPresenter;
import cn.selnelix.app.util.PermissionsChecker;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.view.databinding.ViewModelRecorder;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.selnelix.app.widget.ViewModelTitleBar;

public class RecorderActivity extends BaseActivity {
    /**
     * 最大录音时间
     */
    private final int MaxTime = 360;
    /**
     * Ticks counted since start; reaching MaxTime ends recording, and send returns it as the
     * "time" extra.
     */
    private int miss=0;
    private RecorderPresenter presenter;
    private ViewModelRecorder model;
    private ViewModelTitleBar titleBar;
    private ActivityRecorderBinding viewDataBinding;
    PermissionsChecker mPermissionsChecker;
    /**
     * Request code passed to the permission screen.
     */
    int REQUEST_CODE=1;
    /**
     * Becomes true after presenter.init has run, so init happens on the first touch that has
     * permission, not in onCreate.
     */
    boolean isInit=false;
    private void startPermissionsActivity() {
        PermissionsActivity.setContent("允许“哈特瑞姆”使用麦克风么？");
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, Manifest.permission.RECORD_AUDIO);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDataBinding= DataBindingUtil.setContentView(this, R.layout.activity_recorder);
        titleBar=new ViewModelTitleBar();
        viewDataBinding.setTitleModel(titleBar);
        model=new ViewModelRecorder();
        viewDataBinding.setRecorderModel(model);
        presenter=new RecorderPresenter(this,viewDataBinding.wavesfv);
        presenter.attach(this);


        mPermissionsChecker = new PermissionsChecker(this);
        //设置标题
        intitTitle();
        //设置View
        initView();
    }

    private void initView() {
        viewDataBinding.wavesfv.setLine_off(42);
        viewDataBinding.recorderBtn.setOnTouchListener((v, event) -> {
            boolean lacksPermissions = mPermissionsChecker.lacksPermissions(Manifest.permission.RECORD_AUDIO);
            // Without permission the permission screen opens, and returning false leaves the touch
            // unconsumed, so no recording starts.
            if (lacksPermissions) {
                startPermissionsActivity();
                return false;
            }
            if(!isInit){
                presenter.init();
                isInit=true;
            }
            // Once the limit is reached, any touch stops the recording again instead of starting a
            // new one.
            if(MaxTime==miss){
                presenter.stopRecorder(miss);
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e("Recorder","start---");
                    presenter.startRecorder();
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e("Recorder","up---");
                    presenter.stopRecorder(miss);
                    break;
            }
                // Returning true consumes ACTION_DOWN, which lets this listener receive the
                // matching ACTION_UP.
                return true;
        });
    }

    /**
     * 设置标题
     */
    private void intitTitle() {

        titleBar.setLeftIcon(R.mipmap.ic_nav_voice);
        titleBar.setTitleTxt("00:00:00");
        titleBar.setRightTxt("取消");
        // The right text picks the action: "取消" closes the screen, while "清除", which stop sets,
        // asks for confirmation and then calls reset.
        titleBar.setRightClick(v -> {
            //取消
            if(titleBar.getRightTxt().equals("取消")) {
                finish();
            }else{
                new ShowOpenGPSDialog(false).showOpenGPSDialog(RecorderActivity.this, 0, "确定清除当前录音", "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                    @Override
                    public void myCancleClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void myOkClick(AlertDialog dialog) {
                        reset();
                        dialog.dismiss();
                    }
                });
            }
        });
    }
    public void send(View v){
        // Passes the recorded path and type 1 to Utils.isVideo_Voice; only isOk returns the result
        // with RESULT_OK, and isCancel does nothing.
        Utils.isVideo_Voice(RecorderActivity.this, presenter.getFilePath(), 1, new Utils.IsAVListener() {
            @Override
            public void isOk(String s) {
                String filePath = presenter.getFilePath();
                Intent intent=new Intent();
                intent.putExtra("filePath",filePath);
                intent.putExtra("time",miss);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void isCancel() {

            }
        });

    }
    /**
     * Returns to the idle state: clears the waveform, counter and title, hides sending, restores
     * the start image and has the presenter delete the file.
     */
    public void reset(){
        viewDataBinding.wavesfv.initSurfaceView(viewDataBinding.wavesfv);
        miss=0;
        titleBar.setTitleTxt("00:00:00");
        titleBar.setRightTxt("取消");
        titleBar.setRightTxtColor(R.color.white);
        model.isSend.set(false);
        model.statusImg.set(getResources().getDrawable(R.mipmap.ic_voicerecording_start));
        presenter.deleteFile();
    }
    public void start(){
        titleBar.setRightTxtColor(R.color.recordertitleBarRightTxtColor);
        titleBar.setRightTxt("取消");
        model.statusImg.set(getResources().getDrawable(R.mipmap.ic_voicerecording_over));
        // Setting the base to now makes the chronometer count from zero, matching miss being
        // reset.
        viewDataBinding.chronometer.setBase(SystemClock.elapsedRealtime());
        viewDataBinding.chronometer.start();
        miss=0;
        // Each tick adds one to miss and writes the formatted value into the title; at 360 the
        // presenter is told to stop, so with roughly one-second ticks a recording lasts about six
        // minutes.
        viewDataBinding.chronometer.setOnChronometerTickListener(chronometer -> {
            miss++;
            String s = presenter.formatMiss(miss);
            titleBar.setTitleTxt(s);
            if (miss == MaxTime) presenter.stopRecorder(miss);//到达最长录音时间
        });
    }
    public void stop(){
        model.statusImg.set(getResources().getDrawable(R.mipmap.ic_voicerecording_start));
        // After stop, sending is enabled and the right button switches to "清除", so it now confirms
        // clearing.
        model.isSend.set(true);
        titleBar.setRightTxt("清除");
        titleBar.setRightTxtColor(R.color.white);
        viewDataBinding.chronometer.stop();
    }
    public void cancel(){
        //清除录音文件
        reset();
        // Resets everything, stops the chronometer and tells the user the recording was too short.
        viewDataBinding.chronometer.stop();
        Toast.makeText(RecorderActivity.this, "录音时间太短", Toast.LENGTH_SHORT).show();
    }
}
