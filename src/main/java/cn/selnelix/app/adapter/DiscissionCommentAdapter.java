/*
 * Fills each item_discussion_comment row from a CommentBean. The commenter photo goes through
 * GlideUtils with image type 2, a head placeholder and a 1-wide stroke in the divider colour. The
 * row also shows the doctor name, the creation time formatted by DateUtils with the "yyyy-MM-dd"
 * pattern, and the comment text.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.CommentBean;
import cn.brimetec.frame.utils.DateUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

public class DiscissionCommentAdapter extends CommonAdapter<CommentBean> {

    public DiscissionCommentAdapter(Context context, List<CommentBean> data) {
        super(context, data, R.layout.item_discussion_comment);
    }

    @Override
    public void convertView(ViewHolder holder, CommentBean item, int position) {
        // A null comment returns without touching the row.
        if (item == null) return;
        ImageView iv = holder.getView(R.id.iv_user_icon);
        GlideUtils.load(mContext, iv, LoadParams.get(item.getPhoto()).setImageType(2)
                .setPlaceHolder(R.mipmap.bg_head).setStrokeWidth(1).setStrokeColor(R.color.col_gray_divider_line));
        ((TextView) holder.getView(R.id.tv_name)).setText(item.getDoctorName());
        ((TextView) holder.getView(R.id.tv_time)).setText(DateUtils.getStringDateByFormat(item.getAppcreatetime(), "yyyy-MM-dd"));
        ((TextView) holder.getView(R.id.tv_comment_content)).setText(item.getContent());
    }
}
