/*
 * Renders CommentBean replies in item_single_text rows as a single line: the bold doctor name, the
 * word "回复", the optional reply target name, a full-width colon and then the content. This line is
 * built as an HTML string and parsed with Html.fromHtml. When replying is enabled, tapping a row
 * opens a CommentDialog for that comment, built with the stored Handler.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.CommentBean;
import cn.selnelix.app.widget.CommentDialog;
import cn.brimetec.frame.utils.StringUtils;

import java.util.List;

public class ReplyAdapter extends CommonAdapter<CommentBean> {

    private boolean mCanReply;
    private Handler mHandler;

    public ReplyAdapter(Context mContext, List<CommentBean> mDatas) {
        super(mContext, mDatas, R.layout.item_single_text);
    }

    /**
     * b sets the initial reply flag, and handle is given to every CommentDialog opened from a row.
     */
    public ReplyAdapter(Context mContext, List<CommentBean> mDatas, boolean b, Handler handle) {
        this(mContext, mDatas);
        mCanReply = b;
        mHandler = handle;
    }

    /**
     * 能否回复评论
     * @param b
     */
    public void setCanReply(boolean b) {
        // The change only reaches a row when it is bound again, because click listeners are
        // attached in convertView.
        mCanReply = b;
    }
    @Override
    public void convertView(ViewHolder helper, CommentBean item, int position) {
        if(item == null) {
            return;
        }

        TextView header = helper.getView(R.id.text);

        // Gray base color for the text outside the font tags, such as "回复" and the content.
        header.setTextColor(getColor(R.color.col_text_gray_light));

        StringBuilder spanned = new StringBuilder();
        spanned.append("<font color='#999999'><b>").append(item.getDoctorName()).append("</b></font>");
        spanned.append("回复");
        // With an empty reply name the line reads, for example, "Name回复：content".
        if(!StringUtils.isEmpty(item.getReplyName())) {
            spanned.append("<font color='#999999'><b>").append(item.getReplyName()).append("</b></font>");
        }
        spanned.append("：").append(item.getContent());
        Spanned text = Html.fromHtml(spanned.toString());
        header.setText(text);


        if(mCanReply) {
            header.setOnClickListener(v ->
                    new CommentDialog(mContext, mHandler).showDialog(2, item.getArticleId(), item));
        } else {
            // A reused row could still carry an earlier reply listener, so the listener is cleared
            // explicitly.
            header.setOnClickListener(null);
        }
    }
}
