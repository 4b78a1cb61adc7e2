/*
 * Shows a row of checkable tabs from strings and reports check changes to an optional listener. In
 * single mode, selectIdx marks the one checked tab, and checking another tab rebinds the list so
 * the old tab unchecks. In multi mode, the checked array keeps each position's state. Every check
 * change updates both records, whatever the mode.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.CheckBox;

import cn.selnelix.app.R;
import cn.brimetec.frame.utils.UIUtils;

import java.util.List;

public class TabsAdapter extends BaseRecyclerAdapter<String> {
    private onItemCheckListener listener;
    private int textsize = 24;
    /**
     * -1 means no tab is selected yet.
     */
    private int selectIdx = -1;
    private boolean isSingle=true;
    private SparseBooleanArray checked = new SparseBooleanArray();// 多选时选中的条目

    public void setListener(onItemCheckListener listener) {
        this.listener = listener;
    }

    public void setTextSize(int textsize) {
        this.textsize = textsize;
    }

    public void setSelectIdx(int idx){
        selectIdx=idx;
    }
    public void setSingle(boolean single) {
        isSingle = single;
    }

    public TabsAdapter(Context ctx, List<String> datas) {
        super(ctx, datas, R.layout.item_tab);
    }

    @Override
    public void converItemView(RecyclerViewHolder holder, final String item, final int position) {
        if (item == null) return;
        final CheckBox tvTab = holder.getView(R.id.tv_tab);
        tvTab.setText(item);

        // 设置每个条目距离间角
        int left = position == 0 ? 15 : 7;
        // The list's outer edges get 15 and gaps between tabs get 7. With three items, the left
        // and right margins are (15,7), (7,7) and (7,15).
        int right = position == getDatasCount() - 1 ? 15 : 7;
        UIUtils.setViewMargin(tvTab, left, 0, right, 0, 1);
        // The old listener is removed before restoring the state, so setting a recycled view's
        // check does not fire a callback for the wrong position.
        tvTab.setOnCheckedChangeListener(null);
        if (isSingle)
            tvTab.setChecked(selectIdx == position);
        else tvTab.setChecked(checked.get(position));
        tvTab.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checked.put(position, isChecked);
            if (isChecked) {
                selectIdx = position;
                if (listener != null) listener.onItemCheck(position, item);
                if (isSingle)
                    notifyDataSetChanged();
            } else {
                // An uncheck is reported with an empty content string rather than the tab's text.
                if (listener != null)
                    listener.onItemCheck(position, "");
            }
        });
    }

    public interface onItemCheckListener {
        void onItemCheck(int pos, String content);
    }
}
