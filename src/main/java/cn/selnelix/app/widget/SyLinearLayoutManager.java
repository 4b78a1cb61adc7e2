/*
 * Passes context, orientation and reverse flag straight to LinearLayoutManager and overrides
 * nothing, so it lays out exactly as its parent does.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 高度/宽度随内容变化的 LinearLayoutManager，用于 ScrollView 中的 RecyclerView
 * （按内容测量由 LinearLayoutManager 的自动测量完成）
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
