/*
 * Start sets the volatile flag, starts the recorder and spawns one thread that runs record until
 * Stop clears the flag. The thread then converts PCM to WAV, deletes the PCM file and sends
 * message 0 to callback on the main looper, even if conversion failed. record writes each buffer
 * as little-endian bytes and keeps a sampled point list, which drawWave trims to one screen width.
 */
package cn.selnelix.app.view.recorder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音并实时绘制波形：在线程中读取 AudioRecord 的 PCM 数据写入 dir/fileName.pcm，
 * 同时在 WaveSurfaceView 上画波形；停止后转换为 dir/fileName.wav，再回调 callback（主线程）。
 */
public class WaveCanvas {
    /** Y 轴基线（波形中心） */
    public int baseLine = 0;

    /** 每多少个采样取一个点画波形 */
    private static final int RATE_X = 100;
    /** 两个点之间的横向距离（px） */
    private static final int POINT_GAP = 2;
    /** 两次绘制的最小间隔（ms） */
    private static final int DRAW_INTERVAL = 40;

    private volatile boolean isRecording = false;
    private AudioRecord audioRecord;

    public void Start(final AudioRecord audioRecord, final int recBufSize, final WaveSurfaceView sfv,
                      String fileName, String dir, final Handler.Callback callback) {
        this.audioRecord = audioRecord;
        // Paths are plain concatenation, so dir must end with a separator.
        final String pcmPath = dir + fileName + ".pcm";
        final String wavPath = dir + fileName + ".wav";
        isRecording = true;
        audioRecord.startRecording();
        new Thread(() -> {
            record(recBufSize, sfv, pcmPath);
            try {
                new Pcm2Wav().convertAudioFiles(pcmPath, wavPath);
                new File(pcmPath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
        }).start();
    }

    public void Stop() {
        // Clearing the flag before stop lets the recording loop end after its current read.
        isRecording = false;
        audioRecord.stop();
    }

    private void record(int recBufSize, WaveSurfaceView sfv, String pcmPath) {
        short[] buffer = new short[recBufSize];
        // Two bytes per 16-bit sample.
        byte[] bytes = new byte[recBufSize * 2];
        List<Short> points = new ArrayList<>();
        long lastDraw = 0;
        try (FileOutputStream out = new FileOutputStream(pcmPath)) {
            while (isRecording) {
                int len = audioRecord.read(buffer, 0, recBufSize);
                // A negative count is an AudioRecord error code, and it ends recording.
                if (len < 0) break;
                for (int i = 0; i < len; i++) {// 16 位小端
                    bytes[i * 2] = (byte) (buffer[i] & 0xff);
                    bytes[i * 2 + 1] = (byte) ((buffer[i] >> 8) & 0xff);
                }
                out.write(bytes, 0, len * 2);
                // With RATE_X at 100, a 4096-sample read adds the samples at indices 0, 100, up to
                // 4000, which is 41 points.
                for (int i = 0; i < len; i += RATE_X) {
                    points.add(buffer[i]);
                }
                long now = System.currentTimeMillis();
                // Drawing at most every 40 ms skips canvas locking on most reads; points keep
                // accumulating between draws.
                if (now - lastDraw >= DRAW_INTERVAL) {
                    lastDraw = now;
                    drawWave(sfv, points);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawWave(WaveSurfaceView sfv, List<Short> points) {
        int width = sfv.getWidth();
        int height = sfv.getHeight();
        int max = width / POINT_GAP;
        // The oldest points are dropped: a 720 px wide view keeps the last 360 points at a 2 px
        // gap.
        if (points.size() > max) {// 只保留一屏的点
            points.subList(0, points.size() - max).clear();
        }
        Canvas canvas = sfv.getHolder().lockCanvas();
        // lockCanvas returns null when the surface is not ready, and that frame is skipped.
        if (canvas == null) return;
        WaveSurfaceView.drawBackground(canvas, width, height, sfv.getLine_off());
        Paint paint = new Paint();
        paint.setColor(Color.rgb(39, 199, 175));
        paint.setStrokeWidth(1);
        // Short.MAX_VALUE maps to half of the height left after line_off; y is measured from
        // baseLine, and positive samples go upward.
        float amplitude = (height - sfv.getLine_off()) / 2f;
        float lastY = baseLine;
        for (int i = 0; i < points.size(); i++) {
            float y = baseLine - points.get(i) * amplitude / Short.MAX_VALUE;
            // The first segment starts at x = -2 from baseLine, so the trace enters from the left
            // edge.
            canvas.drawLine((i - 1) * POINT_GAP, lastY, i * POINT_GAP, y, paint);
            lastY = y;
        }
        sfv.getHolder().unlockCanvasAndPost(canvas);
    }
}
