/*
 * Adapts a list of beans to RecyclerView rows with an optional header row before the data and an
 * optional footer row after it. The constructor turns a three-entry layout array into header and
 * footer flags, and getItemCount adds one row for each enabled flag. getItemViewType and
 * onBindViewHolder map a position to header, footer or data index by the same position rules.
 * onCreateViewHolder inflates the layout for the chosen type, and subclasses fill data rows
 * through converItemView and may override the header and footer hooks.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;// 上下文
    /**
     * Replaced as a whole by the constructor and setDatas. It may be null, which getDatasCount and
     * getItemCount count as zero beans.
     */
    private List<T> datas = new ArrayList<>();// 数据集
    /**
     * Slot 0 is the header layout, slot 1 the data-row layout and slot 2 the footer layout. A
     * value of 0 or less in slot 0 or 2 leaves that row off.
     */
    private int[] mLayoutIds;

    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    private final int TYPE_HEAD = 17, TYPE_ITEM = 18, TYPE_FOOTER = 19;

    protected ImageOptions mImgOp; // 图片加载默认配置

    private boolean ifHasHeader = false;
    private boolean ifHasFooter = false;

    public BaseRecyclerAdapter(Context context, List<T> datas, int[] layoutIds) {
        mContext = context;
        this.datas = datas;
        this.mLayoutIds = layoutIds;
        // The flags are set only for a three-entry array, so any other length leaves both the
        // header and the footer off.
        if (layoutIds != null && layoutIds.length == 3) {
            if (layoutIds[0] > 0) ifHasHeader = true;
            if (layoutIds[2] > 0) ifHasFooter = true;
        }
    }

    public BaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        // The zeros in slots 0 and 2 mean the list starts with no header and no footer.
        this(context, datas, new int[]{0, layoutId, 0});
    }

    /**
     * Changes the row count that getItemCount reports; the list picks the change up at the next
     * notification, such as the one setDatas sends.
     */
    public void switchBottom(boolean isShow) {
        ifHasFooter = isShow;
    }

    public void switchHeader(boolean isShow) {
        ifHasHeader = isShow;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    public int getDatasCount() {
        if (null == datas) {
            return 0;
        }
        return datas.size();
    }

    // 获取字符串
    public String getString(int resId) {
        try {
            return mContext.getResources().getString(resId);
        } catch (Exception e) {
            // A failed lookup is logged and yields an empty string instead of throwing.
            e.printStackTrace();
            return "";
        }
    }

    protected int getColor(int resId) {
        try {
            return mContext.getResources().getColor(resId);
        } catch (Exception e) {
            // A failed lookup is logged and yields 0 instead of throwing.
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType comes from getItemViewType, and any code other than head or footer inflates
        // the data-row layout.
        if (viewType == TYPE_HEAD) {
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[0], parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[2], parent, false));
        } else {
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[1], parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            // With a header, a footer and three beans, getItemCount is 5: position 0 binds the
            // header, positions 1 to 3 bind datas.get(0) to datas.get(2), and position 4 binds the
            // footer.
            if (position == 0) {// 在第一位
                if (ifHasHeader) {
                    converHeadView((RecyclerViewHolder) holder);
                } else {
                    // With no header, an empty list and a footer, the only row is at position 0
                    // and it is the footer.
                    if (ifHasFooter && (datas == null || datas.size() <= 0)) {
                        converFooterView((RecyclerViewHolder) holder);
                    } else converItemView((RecyclerViewHolder) holder, datas.get(position), position);
                }
            } else if (position == getItemCount() - 1) {// 在最后一位
                if (ifHasFooter) {
                    converFooterView((RecyclerViewHolder) holder);
                } else if (ifHasHeader) {
                    // With a header and no footer, the last row is a data row, shifted back by one
                    // to allow for the header.
                    converItemView((RecyclerViewHolder) holder, datas.get(position - 1), position);
                } else converItemView((RecyclerViewHolder) holder, datas.get(position), position);
            } else {// 在中间位置
                if (ifHasHeader) {
                    converItemView((RecyclerViewHolder) holder, datas.get(position - 1), position);
                } else converItemView((RecyclerViewHolder) holder, datas.get(position), position);
            }
        }
    }

    /**
     * 绑定头部布局
     *
     * @param holder holder
     */
    public void converHeadView(RecyclerViewHolder holder) {

    }

    /**
     * 绑定底部布局
     *
     * @param holder holder
     */
    public void converFooterView(RecyclerViewHolder holder) {

    }

    public abstract void converItemView(RecyclerViewHolder holder, T bean, int position);

    @Override
    public int getItemCount() {
        // An empty list with both the header and the footer enabled still gives two rows.
        int count = datas == null ? 0 : datas.size();
        if (ifHasHeader) count++;
        if (ifHasFooter) count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if (ifHasHeader) return TYPE_HEAD;
            else if (ifHasFooter && (datas == null || datas.size() <= 0)) return TYPE_FOOTER;
            else return TYPE_ITEM;
        } else if (position == getItemCount() - 1) {
            // At the last position the footer wins whenever it is enabled; otherwise that row is a
            // data row.
            if (ifHasFooter) return TYPE_FOOTER;
            return TYPE_ITEM;
        } else return TYPE_ITEM;
    }
}
