/*
 * Image view that draws through its own Matrix. resetMatrix fits the drawable at baseScale. Pinch
 * and double-tap go through zoomBy, which keeps the scale between baseScale and four times it, and
 * drags translate the matrix. Every change ends in applyMatrix, which keeps the image centred or
 * edge-aligned. The fit is recomputed when the drawable, the size or the head mode changes.
 */
package cn.selnelix.app.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大/还原、放大后拖动的图片控件（图片预览）
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private float baseScale = 1f;
    /** 头像模式：图片铺满控件（居中裁剪），否则完整显示（居中适应） */
    private boolean isHead;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A scale just above baseScale counts as zoomed, which tolerates float error. A
                // zoomed image returns to baseScale; otherwise it doubles, for example from 0.5 to
                // 1.0.
                float target = getScale() > baseScale * 1.01f ? baseScale : baseScale * 2;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the previous minus the current position, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void setisHead(boolean isHead) {
        this.isHead = isHead;
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // 放大时不让 ViewPager 翻页
        getParent().requestDisallowInterceptTouchEvent(getScale() > baseScale * 1.01f);
        return true;
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        // Before layout, or without a sized drawable, the fit cannot be computed, so the matrix is
        // left as it is until onSizeChanged or a new drawable.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float sx = (float) getWidth() / d.getIntrinsicWidth();
        float sy = (float) getHeight() / d.getIntrinsicHeight();
        // For example, a 1000x500 image in a 500x500 view gives sx 0.5 and sy 1. Head mode picks 1
        // and crops the width; otherwise 0.5 shows the whole image.
        baseScale = isHead ? Math.max(sx, sy) : Math.min(sx, sy);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * baseScale) / 2,
                (getHeight() - d.getIntrinsicHeight() * baseScale) / 2);
        setImageMatrix(matrix);
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reading only the x scale is enough, because every postScale here is uniform and the
        // matrix is never rotated.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float px, float py) {
        float scale = getScale();
        // Clamps the product, then applies only the ratio needed to reach it around the focus
        // point. For example, at baseScale 1 and scale 3.5, factor 2 gives target 4, so the step
        // is 4/3.5.
        float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, scale * factor));
        matrix.postScale(target / scale, target / scale, px, py);
        applyMatrix();
    }

    /**
     * 限制平移：图片比控件小时居中，比控件大时不留空白
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        // Per axis: an image no wider than the view is centred; a wider one is shifted only if an
        // edge has moved inside the view, which closes the gap.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
