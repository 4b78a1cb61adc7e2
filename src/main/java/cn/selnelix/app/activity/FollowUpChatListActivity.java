package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.selnelix.app.R;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 随访会话列表：与患者（环信id以 doctorcase 开头）的会话，最新的在前
 */
public class FollowUpChatListActivity extends BaseActivity {
    private ListView list_chat;
    private List<EMConversation> conversations = new ArrayList<>();
    private List<Map<String, String>> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_chat_list);
        list_chat = getView(R.id.list_chat);
        list_chat.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "msg"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list_chat.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, String> row = rows.get(position);
            startActivity(new Intent(this, FollowUpChatActivity.class)
                    .putExtra("userId", conversations.get(position).conversationId())
                    .putExtra("user_name", row.get("name")));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.conversationId().startsWith("doctorcase") && conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, (a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        rows.clear();
        for (EMConversation conversation : conversations) {
            Map<String, String> row = new HashMap<>();
            EaseUser user = EaseUserUtils.getUserInfo(conversation.conversationId());
            row.put("name", user != null ? user.getNick() : conversation.conversationId());
            row.put("msg", EaseCommonUtils.getMessageDigest(conversation.getLastMessage()));
            rows.add(row);
        }
        ((SimpleAdapter) list_chat.getAdapter()).notifyDataSetChanged();
        getView(R.id.tv_no_data).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
