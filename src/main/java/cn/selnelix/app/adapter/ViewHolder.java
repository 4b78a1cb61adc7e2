/*
 * Supports list adapters that recycle rows. get either reuses the holder stored in a recycled
 * row's tag or inflates a new row and tags it with a fresh holder. getView then caches each child
 * view by id, so findViewById runs once per id per row, and setText builds on that lookup.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter 使用的 ViewHolder，缓存条目中的控件
 */
public class ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();
    private View mConvertView;

    /**
     * Inflates without attaching, so the parent's layout params apply while the adapter adds the
     * row itself. setTag(this) is what lets get find this holder when the row later comes back as
     * convertView.
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * A null convertView, or one whose tag holds anything other than a ViewHolder, gets a fresh
     * inflated row. Otherwise the existing holder is reused, along with the views it has already
     * cached.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    /**
     * The cast is unchecked, so a wrong type throws ClassCastException at the caller. A missing id
     * is cached as null and looked up again on the next call.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Returns this so calls chain, as in holder.setText(a, x).setText(b, y). An id that is absent
     * or not a TextView throws here.
     */
    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
