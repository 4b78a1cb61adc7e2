/*
 * Places RecyclerView items left to right and starts a new row when the next one would pass the
 * right padding edge. On every layout pass it scraps all views, then measures and places every
 * item in order. Each row's height is set by its tallest item. Vertical scrolling is off, so the
 * RecyclerView's own measuring sets the height.
 */
package cn.selnelix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：条目从左到右排列，一行放不下时换行（标签等）。
 * 高度随内容变化（自动测量），可放在 wrap_content 的 RecyclerView 中，包括列表条目里。
 */
public class FlowLayoutManage extends RecyclerView.LayoutManager {

    /**
     * @param autoHeight 高度自适应（两种用法都按内容测量高度）
     */
    public FlowLayoutManage(boolean autoHeight) {
        // Auto-measure lets a wrap_content RecyclerView take its height from this layout; the
        // autoHeight argument is not read.
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped first and the full list is laid out again, so nothing from the
        // previous pass stays attached.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // Pre-layout passes are skipped, so no predictive positions are computed.
        if (count == 0 || state.isPreLayout()) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Widths and heights include decorations and margins, so the gaps between items come
            // from item margins.
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // With content from 0 to 300 and items 120 wide, x goes 0, 120, 240, and the third
            // item wraps because 360 exceeds 300. The x > left check keeps an item wider than the
            // row on its own row instead of wrapping an empty row.
            if (x + w > right && x > left) {// 换行
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            // The row height is the tallest item so far, and the next row starts below it.
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolling is off, so every item is placed even when it falls outside the visible area.
        return false;
    }
}
