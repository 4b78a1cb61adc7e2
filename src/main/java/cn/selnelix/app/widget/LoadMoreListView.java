/*
 * A ListView subclass that adds no behaviour of its own and declares the loadMore callback
 * interface that pages implement.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可加载更多的 ListView，加载更多由页面实现 onLoadMoreListener
 */
public class LoadMoreListView extends ListView {

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface onLoadMoreListener {
        void loadMore();
    }
}
