/*
 * Conversation list whose row click opens ChatActivity, passing the conversation id as userId and
 * chatType 2 for group chats or 1 otherwise. The listener is set after super.setUpView has run.
 */
package cn.selnelix.app.view;

import android.content.Intent;

import cn.selnelix.app.activity.ChatActivity;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

/**
 * 会话列表，点击进入聊天
 */
public class MyConversationListFragment extends EaseConversationListFragment {

    @Override
    protected void setUpView() {
        super.setUpView();
        setConversationListItemClickListener(conversation -> startActivity(new Intent(getActivity(), ChatActivity.class)
                .putExtra("userId", conversation.conversationId())
                .putExtra("chatType", conversation.getType() == EMConversation.EMConversationType.GroupChat ? 2 : 1)));
    }
}
