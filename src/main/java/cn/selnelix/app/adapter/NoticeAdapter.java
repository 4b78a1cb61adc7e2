/*
 * Binds notice rows: title, content, send date shown as yyyy.MM.dd, and an unread marker.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.NoticeEntity;
import cn.brimetec.frame.utils.DateUtils;

import java.util.List;

public class NoticeAdapter extends CommonAdapter<NoticeEntity> {

    public NoticeAdapter(Context context, List<NoticeEntity> datas) {
        super(context, datas, R.layout.item_notice);
    }

    @Override
    public void convertView(ViewHolder holder, final NoticeEntity entity, int position) {
        if (entity == null)
            return;
        TextView tv_title = holder.getView(R.id.tv_title);
        tv_title.setText(entity.getTitle());

        // Status 3 is the only value that hides the marker; every other status shows it. Both
        // branches set visibility so a reused row never keeps its old state.
        if (entity.getStatus() == 3) {
            holder.getView(R.id.tv_unread).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_unread).setVisibility(View.VISIBLE);
        }

        TextView tv_date = holder.getView(R.id.tv_date);
        // The raw send time is formatted by DateUtils, showing only year, month and day separated
        // by dots.
        tv_date.setText(DateUtils.getStringDateByFormat(entity.getAppsendtime(), "yyyy.MM.dd"));

        TextView tv_content = holder.getView(R.id.tv_content);
        tv_content.setText(entity.getContent());
    }
}
