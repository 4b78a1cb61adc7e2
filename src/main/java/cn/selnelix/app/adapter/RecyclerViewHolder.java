/*
 * Caches the child views of one RecyclerView row by id, so each id is searched with findViewById
 * once per holder and later calls return the stored view. getRootView hands back the row itself.
 */
package cn.selnelix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * BaseRecyclerAdapter 等 RecyclerView 适配器使用的 ViewHolder
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns the view for this id, cast to whatever type the caller expects. The cast is
     * unchecked, so asking for the wrong type fails with ClassCastException at the caller. An id
     * that is not found is stored as null, so the next call searches for it again.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public View getRootView() {
        return itemView;
    }
}
