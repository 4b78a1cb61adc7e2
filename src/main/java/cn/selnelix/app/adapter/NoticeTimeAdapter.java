/*
 * Lists reminder times as strings, labelled by one-based position, each with a delete icon and a
 * tappable time. Deletion is left to the public deleteListener. Editing opens a 24-hour
 * TimePickerDialog seeded from the current text and replaces the string at that position in
 * mDatas.
 */
package cn.selnelix.app.adapter;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;

import java.util.List;

public class NoticeTimeAdapter extends CommonAdapter<String> {

    public onDeleteListener deleteListener;

    public NoticeTimeAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_notice_time);
    }

    @Override
    public void convertView(ViewHolder holder, String entity, int position) {
        if (entity == null)
            return;

        TextView tv_head_title = holder.getView(R.id.tv_head_title);
        TextView tv_date = holder.getView(R.id.tv_date);
        ImageView iv_del = holder.getView(R.id.iv_del);

        tv_head_title.setText("时间点" + (position + 1) + "：");
        tv_date.setText(entity);

        iv_del.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDel(position, entity);
            }
        });

        tv_date.setOnClickListener(v -> {
            showTimePick(entity, position);
        });

    }

    /**
     * 选择时间
     */
    private void showTimePick(String time, int position) {
        if (TextUtils.isEmpty(time))
            return;
        // Hours and minutes are read from the parts around the colon and trimmed, because the
        // picker writes spaces around it: "08 : 05" splits into "08 " and " 05", which parse to 8
        // and 5.
        String[] split = time.split(":");
        // Text without a colon opens no picker.
        if (split.length < 2)
            return;
        TimePickerDialog tpd = new TimePickerDialog(mContext
                , AlertDialog.THEME_HOLO_LIGHT, (view, hourOfDay, minute) -> {
            //hourOfDay:小时，minute:分钟
            String format = String.format("%02d : %02d", hourOfDay, minute);
            // Removing and then inserting at the same index keeps the order of the other times.
            mDatas.remove(position);
            mDatas.add(position, format);
            notifyDataSetChanged();
        }, Integer.parseInt(split[0].trim()), Integer.parseInt(split[1].trim()), true);
        tpd.show();
    }


    public interface onDeleteListener {
        void onDel(int position, String time);
    }
}
