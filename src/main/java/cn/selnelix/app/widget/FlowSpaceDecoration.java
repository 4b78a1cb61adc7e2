/*
 * Item decoration that adds the same gap to the right of and below every item, including the last
 * item in each row and column.
 */
package cn.selnelix.app.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 流式布局中标签之间的间距（右侧和下方）
 */
public class FlowSpaceDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public FlowSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and top stay 0, so items get no space on their leading edges.
        outRect.set(0, 0, space, space);
    }
}
