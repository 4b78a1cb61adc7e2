/*
 * Holds an adapter and an optional footer, and turns both into children only through
 * bindLinearLayout. The adapter's observer, setAdapter, the footer setters and setFooterEnable all
 * call it, so every change rebuilds the whole column.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.view.View;

/**
 * 纵向排列适配器条目的 LinearLayout，不滚动，用在 ScrollView 中代替 ListView。
 * 数据变化（notifyDataSetChanged）时重建全部条目。
 */
public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;
    private View footerView;
    private boolean footerEnable = true;

    /**
     * Registered only with the current adapter. setAdapter moves it, so an adapter that has been
     * replaced no longer triggers rebuilds.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindLinearLayout();
        }

        @Override
        public void onInvalidated() {
            bindLinearLayout();
        }
    };

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters from the old adapter first; otherwise its changes would keep rebuilding this
        // layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindLinearLayout();
    }

    public void setFooterEnable(boolean footerEnable) {
        this.footerEnable = footerEnable;
        bindLinearLayout();
    }

    public void addFooterView(View view) {
        // Only one footer is held, so a second call replaces the first.
        footerView = view;
        bindLinearLayout();
    }

    public boolean hasFooterView() {
        return footerView != null;
    }

    public void removeFooterView(View view) {
        // Only the footer currently held can be removed; any other view is ignored.
        if (footerView == view) {
            footerView = null;
            bindLinearLayout();
        }
    }

    private void bindLinearLayout() {
        // Every child is dropped, the footer included, and then re-added. The cost grows with the
        // item count on each change.
        removeAllViews();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // A null convertView means nothing is reused, so each rebuild creates new item
                // views.
                addView(adapter.getView(i, null, this));
            }
        }
        if (footerEnable && footerView != null) {
            addView(footerView);
        }
    }
}
