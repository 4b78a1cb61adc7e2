/*
 * Renders coupon rows in a list adapter. convertView scales the row with AutoUtils and shows the
 * title and creation time. It then picks the background, unit text, amount and usage rule from the
 * bean's type, 1, 2 or 3.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.BonusBean;

import com.walid.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class BonusAdapter extends CommonAdapter<BonusBean> {

    public BonusAdapter(Context context, List<BonusBean> list) {
        super(context, list, R.layout.item_bonus);
    }

    @Override
    public void convertView(ViewHolder holder, BonusBean bean, int position) {
        if (bean == null) return;
        AutoUtils.autoInitParams(holder.getConvertView());

        View bgView = holder.getView(R.id.view_bg);
        TextView tvTitle = holder.getView(R.id.tv_bonus_title);
        TextView tvTime = holder.getView(R.id.tv_create_date);
        TextView tvAmount = holder.getView(R.id.tv_amount);
        TextView tvCell = holder.getView(R.id.tv_cell);
        TextView tvLimit = holder.getView(R.id.tv_limit);

        tvTitle.setText(bean.title);
        // Swaps the "T" separator of a "dateTtime" string for a space; a null creationtime would
        // throw here.
        tvTime.setText(bean.creationtime.replace("T", " "));

        if (bean.type == 1) {
            bgView.setBackgroundResource(R.mipmap.bg_bonus_blue);
            tvCell.setText("折");
            // value1 is divided by 10 and rounded up to two decimals, then ".00" is stripped: "80"
            // shows as "8" while "85" shows as "8.50". A non-numeric value1 makes BigDecimal throw
            // NumberFormatException.
            tvAmount.setText(new BigDecimal(bean.value1).divide(new BigDecimal(10), 2, RoundingMode.CEILING).toPlainString().replace(".00", ""));
            tvLimit.setText("全场可用");
        } else if (bean.type == 2) {
            bgView.setBackgroundResource(R.mipmap.bg_bonus_red);
            tvCell.setText("元");
            tvAmount.setText(bean.value1);
            tvLimit.setText("满" + bean.usableLeast + "元可使用");
        } else if (bean.type == 3) {
            bgView.setBackgroundResource(R.mipmap.bg_bonus_green);
            tvCell.setText("元");
            tvAmount.setText(bean.value2);
            tvLimit.setText("每满" + bean.value1 + "元立减");
        }
    }
}
