/*
 * Page indicator for a banner: a centered horizontal row of plain Views, one per page. Sizes are
 * given in pixels of a 750-wide design and scaled to the screen width. Call the setters first,
 * then addPointView to build the row, then setShowPicPoint to mark the current page; the setters
 * do not restyle points that are already built.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Banner 下方的页码指示（圆点或短横条）
 */
public class AddFocusPointView extends LinearLayout {

    private int pointWidth = 10;
    private int pointHeight = 10;
    private int pointGap = 5;
    private int focusRes;
    private int unfocusRes;

    public AddFocusPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 指示点的宽、高和间距（按 750 设计稿的 px）
     */
    public void setPointSize(int width, int height, int gap) {
        pointWidth = width;
        pointHeight = height;
        pointGap = gap;
    }

    /**
     * 选中时的背景（颜色或 drawable 资源）
     */
    public void setDefaultFocusResource(int res) {
        focusRes = res;
    }

    /**
     * 未选中时的背景（颜色或 drawable 资源）
     */
    public void setDefaultUnfocusResource(int res) {
        unfocusRes = res;
    }

    public void addPointView(int count) {
        removeAllViews();
        // Scale from the 750 px design to this screen. On a 1080 px wide screen the ratio is 1.44,
        // so a 10 px point becomes 14 px.
        float ratio = getResources().getDisplayMetrics().widthPixels / 750f;
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            // Each side is at least 1 px, so a small ratio cannot produce a zero-size, invisible
            // point.
            LayoutParams params = new LayoutParams(Math.max(1, (int) (pointWidth * ratio)),
                    Math.max(1, (int) (pointHeight * ratio)));
            // The gap goes only before the second and later points, so the centered row has no
            // extra margin at its start.
            if (i > 0) {
                params.leftMargin = (int) (pointGap * ratio);
            }
            point.setLayoutParams(params);
            // All points start unfocused, and none is marked until setShowPicPoint is called.
            point.setBackgroundResource(unfocusRes);
            addView(point);
        }
    }

    /**
     * An index outside the range leaves every point unfocused.
     */
    public void setShowPicPoint(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(i == index ? focusRes : unfocusRes);
        }
    }
}
