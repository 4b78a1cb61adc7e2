/*
 * Binds each string in the list to the tv_tag text of an item_show_tag row, using
 * BaseRecyclerAdapter's converItemView hook.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.selnelix.app.R;

import java.util.List;

/**
 * 显示标签的展示页面
 */
public class ShowTagsAdapter extends BaseRecyclerAdapter<String> {
    public ShowTagsAdapter(Context ctx, List<String> datas) {
        super(ctx, datas, R.layout.item_show_tag);
    }

    @Override
    public void converItemView(RecyclerViewHolder holder, String item, int position) {
        // A null entry returns early, so the row keeps whatever text its view already had.
        if (item==null)return;
        TextView tvTag = holder.getView(R.id.tv_tag);
        tvTag.setText(item);
    }
}
