// Stand-in for the EaseUI kit's EaseChatRow: one message row of the chat list, built in code: time, avatar, nick and
// a bubble that the subclass fills (onInflateView puts its views into bubbleLayout).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;

public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected TextView usernickView;
    protected FrameLayout bubbleLayout;
    private final LinearLayout row;
    private final LinearLayout column;
    private EaseChatFragment.EaseChatFragmentHelper helper;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        setPadding(dp(10), dp(5), dp(10), dp(5));
        timeStampView = new TextView(context);
        timeStampView.setTextSize(12);
        timeStampView.setGravity(Gravity.CENTER);
        addView(timeStampView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        row = new LinearLayout(context);
        userAvatarView = new ImageView(context);
        userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        userAvatarView.setBackgroundColor(0xFFDDDDDD);
        row.addView(userAvatarView, dp(40), dp(40));
        column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setPadding(dp(8), 0, dp(8), 0);
        usernickView = new TextView(context);
        usernickView.setTextSize(12);
        column.addView(usernickView);
        bubbleLayout = new FrameLayout(context);
        bubbleLayout.setPadding(dp(10), dp(8), dp(10), dp(8));
        column.addView(bubbleLayout);
        row.addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bubbleLayout.setOnClickListener(v -> {
            if (helper == null || !helper.onMessageBubbleClick(this.message)) {
                onBubbleClick();
            }
        });
        bubbleLayout.setOnLongClickListener(v -> {
            if (helper != null) {
                helper.onMessageBubbleLongClick(this.message);
            }
            return true;
        });
        userAvatarView.setOnClickListener(v -> {
            if (helper != null) {
                helper.onAvatarClick(this.message.getFrom());
            }
        });
        userAvatarView.setOnLongClickListener(v -> {
            if (helper != null) {
                helper.onAvatarLongClick(this.message.getFrom());
            }
            return true;
        });
        // In the kit, onInflateView inflates the whole row's layout and the base row then finds
        // the time, avatar, nick and bubble in it by id; here those are built in code before this
        // runs, so a subclass that inflated a full row layout would nest it inside the bubble.
        onInflateView();
        onFindViewById();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Shows the message (rows are reused for other messages of the same type). */
    public void setUpView(EMMessage message, int position, EaseChatFragment.EaseChatFragmentHelper helper) {
        this.message = message;
        this.position = position;
        this.helper = helper;
        boolean send = message.direct() == EMMessage.Direct.SEND;
        // The kit picks a separate sent or received layout for each row; this row serves both
        // directions, so each setUpView moves the avatar to the right end for a sent message and
        // back to the left for a received one.
        row.removeView(userAvatarView);
        row.addView(userAvatarView, send ? 1 : 0);
        column.setGravity(send ? Gravity.END : Gravity.START);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(dp(6));
        bubble.setColor(send ? 0xFFB2E281 : 0xFFFFFFFF);
        bubbleLayout.setBackground(bubble);
        EMMessage previous = position > 0 ? (EMMessage) adapter.getItem(position - 1) : null;
        if (previous == null || message.getMsgTime() - previous.getMsgTime() > DateUtils.MINUTE_IN_MILLIS) {
            timeStampView.setText(DateUtils.formatDateTime(context, message.getMsgTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            timeStampView.setVisibility(VISIBLE);
        } else {
            timeStampView.setVisibility(GONE);
        }
        EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
        usernickView.setText(message.getStringAttribute("nick", user != null ? user.getNick() : message.getFrom()));
        String avatar = message.getStringAttribute("header", user != null ? user.getAvatar() : null);
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(context).load(avatar).into(userAvatarView);
        }
        onSetUpView();
    }

    /** Puts the row's own views into bubbleLayout. */
    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /** Shows {@link #message} in the row's own views. */
    protected abstract void onSetUpView();

    /** The bubble was clicked and the app's helper left it to the row. */
    protected abstract void onBubbleClick();
}
