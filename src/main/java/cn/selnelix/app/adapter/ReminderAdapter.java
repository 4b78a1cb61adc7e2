/*
 * Binds each ReminderBean into an item_reminder row. It fills the title, description and content
 * texts, and shows the audio link and photo only when the bean has them. The ring and reply counts
 * are coloured inside one summary line. Tapping detail or edit opens CreateReminderActivity for a
 * result, passing the bean and any case set through setCase; tapping delete hands the bean to
 * delListener, and the audio and photo taps open playback and enlarged-picture dialogs.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CreateReminderActivity;
import cn.selnelix.app.bean.ReminderBean;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.widget.ShowBigPicDialog;
import cn.selnelix.app.widget.ShowPlayAudioDialog;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import com.walid.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示已经创建的闹钟内容
 */

public class ReminderAdapter extends BaseRecyclerAdapter<ReminderBean> {

    /**
     * Optional case passed on to the edit screen; while it is null the edit bundle simply has no
     * "case" entry.
     */
    private Case mCase;

    public void setCase(Case c) {
        mCase = c;
    }

    /**
     * Set by the owner to handle the delete icon; while it is null, delete taps do nothing.
     */
    public OnDelListener delListener;

    public interface OnDelListener{
        void onDelete(ReminderBean bean);
    }

    private int blueColor;
    private int greenColor;

    public ReminderAdapter(Context mContext, List<ReminderBean> mDatas) {
        super(mContext, mDatas, R.layout.item_reminder);

        // Both colours are resolved once here, so each bind reuses them instead of reading
        // resources per row.
        blueColor = mContext.getResources().getColor(R.color.base_blue);
        greenColor = mContext.getResources().getColor(R.color.btn_green_noraml);
    }

    @Override
    public void converItemView(RecyclerViewHolder helper, ReminderBean bean, int position) {
        if (bean == null) {
            return;
        }

        AutoUtils.autoInitParams(helper.getRootView());

        TextView title = helper.getView(R.id.tv_reminder_title);
        ImageView edit = helper.getView(R.id.iv_edit);
        ImageView delete = helper.getView(R.id.iv_delete);
        TextView tip1 = helper.getView(R.id.tv_tip1);
        TextView desc = helper.getView(R.id.tv_reminder_desc);
        TextView audio1 = helper.getView(R.id.tv_listener_recorder);
        ImageView pic1 = helper.getView(R.id.iv_photo);
        View divider4 = helper.getView(R.id.view_divider4);
        TextView feedback = helper.getView(R.id.tv_feedback);
        TextView detail = helper.getView(R.id.tv_view_detail);

        title.setText(bean.title);
        tip1.setText(bean.description);
        desc.setText(bean.content);
        // Visibility is set in both directions because a recycled row keeps whatever state the
        // bean it last showed left behind.
        audio1.setVisibility(TextUtils.isEmpty(bean.audio1) ? View.GONE : View.VISIBLE);
        if(TextUtils.isEmpty(bean.pic1)) {
            pic1.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
        } else {
            GlideUtils.load(mContext, pic1, LoadParams.get(getPhotoUrl(bean.pic1)).setPlaceHolder(R.mipmap.img_square_default));
            pic1.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
        }

        // With ringtimes "3" and replytimes "3" the text is 已提醒3次, 反馈3次. indexOf finds the ring
        // count at index 3, right after the three-character prefix, and lastIndexOf below finds
        // the reply count at index 9, so each number gets its own colour even when the two are
        // equal.
        String content = "已提醒" + bean.ringtimes + "次, 反馈" + bean.replytimes + "次";
        int ringStart = content.indexOf(bean.ringtimes);
        SpannableString styled = new SpannableString(content);
        styled.setSpan(new ForegroundColorSpan(blueColor), ringStart, ringStart + bean.ringtimes.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 反馈次数位于末尾，从后往前找，避免与提醒次数相同时定位错误
        int replyStart = content.lastIndexOf(bean.replytimes);
        styled.setSpan(new ForegroundColorSpan(greenColor), replyStart, replyStart + bean.replytimes.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedback.setText(styled);

        View.OnClickListener toEdit = v -> {
            Bundle b = new Bundle();
            b.putParcelable("reminder", bean);
            if(mCase != null) {
                b.putSerializable("case", mCase);
            }
            // The bundle carries the bean under "reminder" and, when set, the case under "case".
            BaseActivity.JumpActivityForResult(CreateReminderActivity.class, 666, b);
        };
        detail.setOnClickListener(toEdit);
        edit.setOnClickListener(toEdit);


        audio1.setOnClickListener(v -> showPlayAudioDialog(bean.audio1));

        delete.setOnClickListener(v -> {
            if(delListener != null) {
                delListener.onDelete(bean);
            }
        });

        pic1.setOnClickListener(v -> showPic(bean.pic1));
    }

    private void showPic(String url) {
        ShowBigPicDialog dialog = new ShowBigPicDialog(mContext);
        List<String> list = new ArrayList<>();
        list.add(url.startsWith("http") ? url : (Constant.BaseImgUrl + url));
        dialog.showPicDialog(list, 0);
    }

    private String getPhotoUrl(String url) {
        // A URL starting with http is used as-is; anything else is treated as a path under
        // Constant.BaseImgUrl, the same rule showPic applies.
        return url.startsWith("http") ? url : (Constant.BaseImgUrl + url);
    }

    private void showPlayAudioDialog(String url) {
        // The audio path is always prefixed with Constant.BaseImgUrl, with no http check as the
        // photo helpers have.
        String audioUrl = Constant.BaseImgUrl + url;
        ShowPlayAudioDialog showPlayAudioDialog = new ShowPlayAudioDialog(mContext);
        showPlayAudioDialog.showDialog(audioUrl);
    }
}
