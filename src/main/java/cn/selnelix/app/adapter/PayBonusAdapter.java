/*
 * Lists bonus coupons with title, validity range and a check box. Only one coupon can be selected;
 * selectIdx tracks it and -1 means none. A row tap tells the listener and moves the selection.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.BonusBean;

import java.util.List;

public class PayBonusAdapter extends CommonAdapter<BonusBean> {

    private int selectIdx = -1;
    public OnBonusSelectListener listener;

    public PayBonusAdapter(Context context, List<BonusBean> datas) {
        super(context, datas, R.layout.item_pay_bonus);
    }

    public void setSelectIdx(int selectIdx) {
        this.selectIdx = selectIdx;
    }

    @Override
    public void convertView(ViewHolder holder, final BonusBean entity, final int position) {
        if(entity == null)
            return;

        TextView tv_bonus_title = holder.getView(R.id.tv_bonus_title);
        TextView tv_enable_date = holder.getView(R.id.tv_enable_date);
        CheckBox rb_bonus = holder.getView(R.id.rb_bonus);

        tv_bonus_title.setText(entity.title);
        // Only the text before the first T of the start and end timestamps is shown, so a value
        // written as date T time displays just its date part.
        tv_enable_date.setText("有效期为：" + entity.usableStart.substring(0, entity.usableStart.indexOf("T"))
                + " - " + entity.usableEnd.substring(0, entity.usableEnd.indexOf("T")));

        rb_bonus.setChecked(position == selectIdx);
        // The box ignores direct taps, so its checked state comes only from selectIdx.
        rb_bonus.setClickable(false);

        holder.getView(R.id.constrain_out).setOnClickListener(v -> {
            if(listener != null) {
                listener.onBonusSelect(entity, position);
            }
            // The listener is told first; then the row becomes selected and all rows redraw, which
            // clears the old check.
            selectIdx = position;
            notifyDataSetChanged();
        });

    }

    public interface OnBonusSelectListener{
        void onBonusSelect(BonusBean entity, int position);
    }
}
