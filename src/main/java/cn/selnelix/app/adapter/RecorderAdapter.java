/*
 * Fills each item_recorder row with a ReminderRecordBean's description, reminder time and
 * confirmation time, setting the fields as text without formatting.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.ReminderRecordBean;

import java.util.List;

public class RecorderAdapter extends CommonAdapter<ReminderRecordBean> {

    public RecorderAdapter(Context mContext, List<ReminderRecordBean> mDatas) {
        super(mContext, mDatas, R.layout.item_recorder);
    }

    @Override
    public void convertView(ViewHolder helper, ReminderRecordBean item, int position) {
        // On a null item the row keeps whatever text it already held.
        if (item == null) {
            return;
        }

        TextView desc = helper.getView(R.id.tv_reminder_desc);
        TextView time = helper.getView(R.id.tv_reminder_time);
        TextView confirmTime = helper.getView(R.id.tv_confirm_time);

        desc.setText(item.reminderDesc);
        time.setText(item.reminderTime);
        confirmTime.setText(item.confirmTime);
    }
}
