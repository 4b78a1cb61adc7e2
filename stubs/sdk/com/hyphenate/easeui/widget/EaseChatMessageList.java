// Stand-in for the EaseUI kit's EaseChatMessageList: a ListView of one conversation's messages, built in code. Rows
// come from the app's custom row provider when it gives one, else from the kit's own row (text, or a picture).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends FrameLayout {
    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private EMConversation conversation;
    private EaseCustomChatRowProvider customChatRowProvider;
    private EaseChatFragment.EaseChatFragmentHelper helper;

    /**
     * Only a Context constructor exists here, so this list can be built in code but not inflated
     * from a layout file, unlike the kit's list, which also has the AttributeSet constructors used
     * for layout inflation.
     */
    public EaseChatMessageList(Context context) {
        super(context);
        setBackgroundColor(0xFFF2F2F2);
        listView = new ListView(context);
        listView.setDivider(null);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        this.customChatRowProvider = customChatRowProvider;
        conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    /** The app's helper that hears clicks on avatars and bubbles. */
    public void setItemClickListener(EaseChatFragment.EaseChatFragmentHelper helper) {
        this.helper = helper;
    }

    public void refresh() {
        adapter.messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        listView.setSelection(adapter.getCount() - 1);
    }

    private class MessageAdapter extends BaseAdapter {
        List<EMMessage> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return customChatRowProvider == null ? 1 : customChatRowProvider.getCustomChatRowTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return customChatRowProvider == null ? 0 : Math.max(customChatRowProvider.getCustomChatRowType(getItem(position)), 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = (EaseChatRow) convertView;
            if (row == null && getItemViewType(position) > 0) {
                row = customChatRowProvider.getCustomChatRow(message, position, this);
            }
            if (row == null) {
                row = new DefaultRow(getContext(), message, position, this);
            }
            row.setUpView(message, position, helper);
            return row;
        }
    }

    /** The kit's own row: the message's text, or the picture of an image or video message. */
    private static class DefaultRow extends EaseChatRow {
        private TextView contentView;
        private ImageView imageView;

        DefaultRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflateView() {
            contentView = new TextView(context);
            contentView.setTextSize(16);
            contentView.setTextColor(0xFF333333);
            bubbleLayout.addView(contentView);
            int size = (int) (120 * getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(size);
            imageView.setMaxHeight(size);
            bubbleLayout.addView(imageView);
        }

        @Override
        protected void onFindViewById() {
        }

        @Override
        protected void onSetUpView() {
            String picture = null;
            if (message.getBody() instanceof EMImageMessageBody) {
                picture = ((EMImageMessageBody) message.getBody()).getLocalUrl();
            } else if (message.getBody() instanceof EMVideoMessageBody) {
                picture = ((EMVideoMessageBody) message.getBody()).getLocalThumb();
            }
            contentView.setText(EaseCommonUtils.getMessageDigest(message));
            contentView.setVisibility(picture == null ? VISIBLE : GONE);
            imageView.setVisibility(picture == null ? GONE : VISIBLE);
            if (picture != null) {
                Glide.with(context).load(picture).into(imageView);
            }
        }

        /**
         * A bubble click that the helper leaves to the row does nothing here, while the kit's own
         * image and video rows open the picture or play the video.
         */
        @Override
        protected void onBubbleClick() {
        }
    }
}
