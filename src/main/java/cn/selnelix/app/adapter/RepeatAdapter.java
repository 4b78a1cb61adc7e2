/*
 * Shows RepeatBean options as toggle chips: centered white 12sp text on a green background when
 * isCheck is set and on gray otherwise. Tapping a chip flips that bean's isCheck and redraws the
 * list, so the selection lives in the beans and callers read the choices back from them.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.RepeatBean;
import cn.brimetec.frame.utils.UIUtils;

import java.util.List;

public class RepeatAdapter extends CommonAdapter<RepeatBean> {

    /**
     * Vertical padding of 4dp, converted to pixels once per adapter.
     */
    private int padding = UIUtils.dip2px(4);

    public RepeatAdapter(Context mContext, List<RepeatBean> mDatas) {
        super(mContext, mDatas, R.layout.item_single_text);
    }

    @Override
    public void convertView(ViewHolder helper, RepeatBean item, int position) {
        if(item == null) {
            return;
        }

        TextView view = helper.getView(R.id.text);

        view.setTextSize(12);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, padding, 0, padding);
        view.setTextColor(mContext.getResources().getColor(R.color.white));
        view.setText(item.name);

        if(item.isCheck) {
            view.setBackgroundResource(R.drawable.bg_green_little_corner);
        } else {
            view.setBackgroundResource(R.drawable.bg_gray_dark_corner3);
        }

        // Each chip toggles on its own, so any number can be checked at once.
        view.setOnClickListener(v -> {
            item.isCheck = !item.isCheck;
            // All rows are redrawn, not just the tapped one, so the new background appears on the
            // next bind.
            notifyDataSetChanged();
        });
    }
}
