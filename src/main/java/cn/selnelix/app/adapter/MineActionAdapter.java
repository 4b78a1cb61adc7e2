/*
 * Draws action tiles from each MineActionBean's title, background and icon resources, with an
 * optional unread badge and a click listener that reports position and bean. Badge numbers live in
 * countArray, indexed like the data. showCount sets them, and the array is rebuilt with zeros
 * whenever a non-empty list is supplied.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.MineActionBean;
import cn.brimetec.frame.utils.UIUtils;

import java.util.List;

public class MineActionAdapter extends CommonAdapter<MineActionBean> {

    private onItemClickListener listener;
    /**
     * One badge count per item; it stays null if the constructor gets an empty or null list.
     */
    private int[] countArray;


    private int padding = (int) UIUtils.getTargetSize(15, 1);

    public MineActionAdapter(Context context, List<MineActionBean> datas) {
        super(context, datas, R.layout.item_mine_action);

        if (datas == null || datas.size() <= 0)
            return;
        countArray = new int[datas.size()];
    }

    @Override
    public void updateDatas(List<MineActionBean> datas) {
        super.updateDatas(datas);
        if (datas == null || datas.size() <= 0)
            return;

        // A fresh array drops all earlier counts, while an empty or null list keeps the old array.
        countArray = new int[datas.size()];
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convertView(ViewHolder holder, final MineActionBean entity, final int position) {
        if (entity == null)
            return;
        LinearLayout lin_out = holder.getView(R.id.lin_out);
        TextView tv_action = holder.getView(R.id.tv_action);
        ImageView iv_start = holder.getView(R.id.iv_start);
        TextView tv_unread2 = holder.getView(R.id.tv_unread2);

        tv_action.setText(entity.titleStr);
        lin_out.setBackgroundResource(entity.bgRes);
        iv_start.setImageResource(entity.iconRes);

        // A zero count, or a position beyond the array, hides the badge.
        if (countArray != null && position < countArray.length && countArray[position] > 0) {
            tv_unread2.setVisibility(View.VISIBLE);
            tv_unread2.setText(String.valueOf(countArray[position]));
        } else {
            tv_unread2.setVisibility(View.GONE);
        }

        // The listener is read at bind time, so setListener takes effect only on rows drawn
        // afterwards.
        if (listener != null) {
            lin_out.setOnClickListener(v -> {
                listener.onItemClick(position, entity);
            });
        }
    }

    public void showCount(int position, int count) {
        // Out-of-range positions are ignored; a valid one stores the count and redraws every row.
        if (countArray == null || position >= countArray.length)
            return;
        countArray[position] = count;
        notifyDataSetChanged();
    }

    public interface onItemClickListener {
        void onItemClick(int position, MineActionBean data);
    }

}
