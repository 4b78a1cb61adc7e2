/*
 * Base adapter for list-style widgets. It keeps the context, data list and item layout id, and
 * builds each row through ViewHolder.get. Subclasses fill each row in convertView. Items are read
 * with a modulo index, and updateDatas swaps the list and refreshes the widget.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView/Gallery 通用适配器，子类只需实现 convertView
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public abstract void convertView(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn before data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 按数据长度取模，无限轮播的 Banner 的 getCount 可大于数据长度
     */
    @Override
    public T getItem(int position) {
        if (mDatas == null || mDatas.isEmpty()) return null;
        // Index wraps by the list size: with 3 items, position 7 gives item 1. This only matters
        // when a subclass returns a count larger than the list.
        return mDatas.get(position % mDatas.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        // The item passed in may be null when the list is null or empty, so convertView must allow
        // that.
        convertView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * The given list is stored as is and becomes the adapter's data, then the widget is told to
     * redraw.
     */
    public void updateDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    protected int getColor(int colorRes) {
        // Reads a color resource through the stored context.
        return mContext.getResources().getColor(colorRes);
    }
}
