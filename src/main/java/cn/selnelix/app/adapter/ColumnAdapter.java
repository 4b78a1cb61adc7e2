/*
 * Fills each item_column row with a ColumnBean's name and tips text, and a logo from a local
 * drawable resource id rather than a URL.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.ColumnBean;

import java.util.List;

public class ColumnAdapter extends CommonAdapter<ColumnBean> {

    public ColumnAdapter(Context context, List<ColumnBean> list) {
        super(context, list, R.layout.item_column);
    }

    @Override
    public void convertView(ViewHolder holder, ColumnBean bean, int position) {
        // Null entries are skipped, so the recycled row keeps showing its earlier contents.
        if (bean == null) return;

        TextView nameView = holder.getView(R.id.tv_name);
        TextView tipsView = holder.getView(R.id.tv_tips);
        ImageView ivLogo = holder.getView(R.id.iv_logo);

        nameView.setText(bean.name);
        tipsView.setText(bean.tips);
        ivLogo.setImageResource(bean.logoRes);
    }
}
