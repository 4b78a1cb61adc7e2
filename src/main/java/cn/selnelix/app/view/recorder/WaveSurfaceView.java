/*
 * Draws the empty backdrop of the recording wave on a SurfaceView: a light grey fill, two grey
 * border lines set in by line_off, and a teal center line. The holder callback redraws it each
 * time the surface is created. drawBackground is static and package-visible, so code in this
 * package can draw the same background under a waveform.
 */
package cn.selnelix.app.view.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 录音波形的画布：背景、上下边线和中心线，波形由 WaveCanvas 绘制
 */
public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /** 上下边线距离控件上下边的总距离 */
    private int line_off;

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setLine_off(int line_off) {
        this.line_off = line_off;
    }

    public int getLine_off() {
        return line_off;
    }

    /**
     * 画空白的波形背景（录音前或清除录音后）
     */
    public void initSurfaceView(final WaveSurfaceView sfv) {
        Canvas canvas = sfv.getHolder().lockCanvas();
        if (canvas == null) return;
        drawBackground(canvas, sfv.getWidth(), sfv.getHeight(), sfv.line_off);
        sfv.getHolder().unlockCanvasAndPost(canvas);
    }

    static void drawBackground(Canvas canvas, int width, int height, int lineOff) {
        canvas.drawColor(Color.rgb(239, 239, 239));
        Paint line = new Paint();
        line.setColor(Color.rgb(169, 169, 169));
        // Each border sits half of lineOff from its edge. With height 200 and lineOff 20, the
        // lines are at y 10 and y 189; the minus one keeps the lower line inside the last pixel
        // row.
        canvas.drawLine(0, lineOff / 2f, width, lineOff / 2f, line);
        canvas.drawLine(0, height - lineOff / 2f - 1, width, height - lineOff / 2f - 1, line);
        Paint center = new Paint();
        center.setColor(Color.rgb(39, 199, 175));
        canvas.drawLine(0, height / 2f, width, height / 2f, center);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initSurfaceView(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
