/*
 * Lists article comments with avatar, doctor name, date and text, and nests each comment's child
 * replies in a list backed by a ReplyAdapter. The Handler and reply flag from setHandler and
 * setCanReply go to both the nested ReplyAdapter and the CommentDialog opened from the reply icon.
 * Set them before binding, since rows bound earlier keep the old values.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.CommentBean;
import cn.selnelix.app.widget.CommentDialog;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.brimetec.frame.utils.DateUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

public class CommentAdapter extends CommonAdapter<CommentBean> {
    /**
     * Passed on to the dialogs and reply adapters; it stays null until setHandler is called.
     */
    private Handler mHandler;
    private boolean mCanReply;

    public CommentAdapter(Context context, List<CommentBean> list) {
        super(context, list, R.layout.item_comment);
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setCanReply(boolean can) {
        this.mCanReply = can;
    }

    @Override
    public void convertView(ViewHolder holder, CommentBean bean, int position) {
        if (bean == null) return;

        ImageView ivIcon = holder.getView(R.id.iv_user_icon);
        GlideUtils.load(mContext, ivIcon, LoadParams.get(bean.getPhoto()).setImageType(2).setPlaceHolder(R.mipmap.bg_head).setStrokeWidth(1).setStrokeColor(R.color.col_gray_divider_line));
        
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(bean.getDoctorName());
        
        TextView tvTime = holder.getView(R.id.tv_time);
        tvTime.setText(DateUtils.getStringDateByFormat(bean.getAppcreatetime(), "yyyy-MM-dd"));
        
        TextView tvContent = holder.getView(R.id.tv_comment_content);
        tvContent.setText(bean.getContent());
        
        LinearLayoutForListView replyList = holder.getView(R.id.list_reply);
        // The reply list is shown only when children exist; a null or empty list hides it. The
        // ReplyAdapter is built with the current mCanReply and mHandler.
        if (bean.getChildren() != null && bean.getChildren().size() > 0) {
            replyList.setVisibility(View.VISIBLE);
            replyList.setFooterEnable(false);
            replyList.setAdapter(new ReplyAdapter(mContext, bean.getChildren(), mCanReply, mHandler));
        } else {
            replyList.setVisibility(View.GONE);
        }
        
        ImageView ivReply = holder.getView(R.id.iv_to_reply);
        // The listener is attached even when the icon is hidden below, but a GONE view receives no
        // taps.
        ivReply.setOnClickListener((v) -> {
            new CommentDialog(mContext, mHandler).showDialog(2, bean.getArticleId(), bean);
        });

        if (mCanReply) {
            ivReply.setVisibility(View.VISIBLE);
        } else {
            ivReply.setVisibility(View.GONE);
        }
    }
}
