// Stand-in for the contrarywind WheelView (com.contrarywind.view.WheelView): a small wheel that draws the adapter's
// selected item between two dividers with its neighbours above and below, is turned by dragging or by tapping a
// neighbour, and reports the newly selected index to its OnItemSelectedListener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private final float itemHeight;
    private final int touchSlop;
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop = true;
    private int selectedItem;
    private float downY;
    private float scrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(0xFF2A2A2A);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(0xFFA8A8A8);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setColor(0xFFD5D5D5);
        itemHeight = textSize * 2f;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        selectedItem = currentItem;
        scrollY = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintDivider);
        int shift = Math.round(scrollY / itemHeight);
        float offset = scrollY - shift * itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(selectedItem - shift + i);
            if (index < 0) {
                continue;
            }
            float rowY = centerY + i * itemHeight + offset;
            Paint paint = Math.abs(rowY - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            // Rows are drawn flat and evenly spaced here. The library's wheel draws them on a
            // curved, three-dimensional looking surface.
            float baseline = rowY - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), x, baseline, paint);
        }
    }

    /** The adapter index shown at the given position, or -1 when there is none (past the ends of a non-cyclic wheel). */
    private int indexAt(int position) {
        int count = adapter.getItemsCount();
        if (isLoop) {
            return ((position % count) + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                scrollY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollY = event.getY() - downY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int rows;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // a tap on a neighbour turns the wheel to it
                    rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                } else {
                    rows = -Math.round(scrollY / itemHeight);
                }
                scrollY = 0;
                // Release jumps straight to the nearest row. The library's wheel keeps scrolling
                // with fling inertia and animates into place before it reports the selection.
                select(selectedItem + rows);
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollY = 0;
                invalidate();
                break;
        }
        return true;
    }

    private void select(int position) {
        int count = adapter.getItemsCount();
        int index = isLoop ? indexAt(position) : Math.max(0, Math.min(count - 1, position));
        boolean changed = index != selectedItem;
        selectedItem = index;
        invalidate();
        if (changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }
}
