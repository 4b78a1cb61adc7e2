/*
 * Separates RecyclerView items by a fixed pixel gap and fills each gap with a drawable.
 * getItemOffsets adds mSpace to the right (horizontal) or bottom (any other orientation) of every
 * item except the last adapter position, and onDraw paints the drawable into exactly those strips,
 * skipping the same last item.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距，间隔处绘制指定的 drawable
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mOrientation;
    private int mSpace;
    private Drawable mDrawable;

    /**
     * @param orientation 0 横向，1 纵向
     * @param space       间距（px）
     * @param drawableRes 间隔处绘制的 drawable
     */
    public SpaceItemDecoration(Context context, int orientation, int space, int drawableRes) {
        mOrientation = orientation;
        mSpace = space;
        // Loaded once and given new bounds before each draw, so one drawable serves every gap.
        mDrawable = context.getResources().getDrawable(drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Compares against the adapter's item count, so only the true last item loses its gap, not
        // the last visible child.
        if (position == state.getItemCount() - 1) {// 最后一个不留间距
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, mSpace, 0);
        } else {
            outRect.set(0, 0, 0, mSpace);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) continue;// 最后一个不留间距
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // A space of 20 beside a child whose right edge is 300 fills 300 to 320 over the
                // child's height.
                mDrawable.setBounds(child.getRight(), child.getTop(), child.getRight() + mSpace, child.getBottom());
            } else {
                mDrawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSpace);
            }
            mDrawable.draw(c);
        }
    }
}
