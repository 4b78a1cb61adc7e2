/*
 * Runs a burst-capture screen on the android.hardware.Camera API. Each tap on the take button
 * saves one JPEG under the folder from SDCardPath.getImagePath and adds its path to cameraList,
 * and the done button returns all paths to the caller. The camera is opened in onResume and
 * released in onPause, while the surface callbacks track whether a preview surface exists. Preview
 * starts only when both are ready, whichever arrives second. The taking flag allows one capture at
 * a time.
 */
package cn.selnelix.app.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.util.SDCardPath;
import cn.selnelix.app.util.ToastUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 连拍：每次拍照保存一张图片，完成后返回全部路径 cameraList
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. startPreview needs this flag and a
     * non-null camera.
     */
    private boolean surfaceReady;
    /**
     * Set before takePicture and cleared in its callback and in onPause, so taps made while a
     * capture is in progress are ignored.
     */
    private boolean taking;
    private TextView tv_done;
    /**
     * Collects saved paths in capture order. A path is added only after its bytes were written
     * without an IOException.
     */
    private ArrayList<String> cameraList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        holder = ((SurfaceView) getView(R.id.sv_camera)).getHolder();
        holder.addCallback(this);
        tv_done = getView(R.id.tv_done);
        tv_done.setOnClickListener(v -> done());
        getView(R.id.tv_cancel).setOnClickListener(v -> finish());
        getView(R.id.tv_take).setOnClickListener(v -> takePicture());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws RuntimeException when the camera is in use or unavailable, and
            // returns null on a device with no back-facing camera. Both cases lead to the toast
            // and finish.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtil.show("无法打开相机");
            finish();
            return;
        }
        // setDisplayOrientation rotates only the on-screen preview for portrait. setRotation in
        // the parameters affects the JPEG delivered to the picture callback.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(90);
        camera.setParameters(parameters);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Releasing here frees the camera while the screen is paused, and onResume opens it
            // again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared so that a capture cut off by the release does not leave later taps blocked after
        // resume.
        taking = false;
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated. The early return makes whichever comes
        // first a no-op and lets the second one start the preview.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        // Only the JPEG callback is passed; the shutter and raw callbacks are null.
        camera.takePicture(null, null, (data, cam) -> {
            // The file name comes from the current time in milliseconds, giving IMG_<millis>.jpg.
            String path = SDCardPath.getImagePath(this) + "/IMG_" + System.currentTimeMillis() + ".jpg";
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(data);
                cameraList.add(path);
                tv_done.setText("完成(" + cameraList.size() + ")");
            } catch (IOException e) {
                ToastUtil.show("照片保存失败");
            }
            // Preview stops after takePicture, so it is restarted here. taking is cleared even
            // when saving failed, so the next tap still works.
            taking = false;
            cam.startPreview();
        });
    }

    private void done() {
        // An empty list keeps the screen open with a toast instead of returning an empty result.
        if (cameraList.isEmpty()) {
            ToastUtil.show("请先拍照");
            return;
        }
        // The caller reads the saved paths from the "cameraList" extra.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("cameraList", cameraList));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
