/*
 * Lists Hyphenate conversations whose ids start with doctorcase and that have a last message,
 * newest first, with a name and a message digest for each row. The list is rebuilt in every
 * onResume. Tapping a row looks up the linked case on the server, then opens FollowUpChatActivity
 * with the conversation id, the case id and the shown name.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.HeaderSignaturePreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 随访会话列表：与患者（环信id以 doctorcase 开头）的会话，最新的在前
 */
public class FollowUpChatListActivity extends BaseActivity {
    private ListView list_chat;
    /**
     * conversations and rows are parallel lists: index i of each describes the same list row, and
     * the click handler depends on that.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    private List<Map<String, String>> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_chat_list);
        list_chat = getView(R.id.list_chat);
        list_chat.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "msg"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // The row and the conversation id are read before the request starts. The lambda captures
        // them, so the chat opens for the tapped row even if onResume rebuilds the lists in the
        // meantime.
        list_chat.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, String> row = rows.get(position);
            String userId = conversations.get(position).conversationId();
            // 会话对应的病历：与 ModifyPlanActivity 一样按随访id查
            Map<String, String> params = new HashMap<>();
            params.put("ytag", "4");
            // The Hyphenate user name is mapped back to the app's user id before the query.
            params.put("xtag", HeaderSignaturePreferenceUtil.getInstance(this).getUserIdFromHxUserName(userId));
            MyHttpUtils.post("api/get-doctorcase.do", params, new MyCommonCallBack() {
                @Override
                public void onResponse(HttpResponse response, int id) {
                    if (!response.isSuccess()) {
                        ToastUtil.show(response.getMessage());
                        return;
                    }
                    // The value parameter is parsed into a Case, and only its id is passed on, as
                    // a string.
                    Case caseInfo = JSONObject.parseObject(response.getParam("value"), Case.class);
                    startActivity(new Intent(FollowUpChatListActivity.this, FollowUpChatActivity.class)
                            .putExtra("userId", userId)
                            .putExtra("caseId", caseInfo.getId() + "")
                            .putExtra("user_name", row.get("name")));
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.show(e.getMessage());
                }
            });
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without a last message are dropped, because the sort and the digest
            // below read it directly.
            if (conversation.conversationId().startsWith("doctorcase") && conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        // Sorts newest first: the arguments are compared as (b, a), so a message at 2000 ms comes
        // before one at 1000 ms.
        Collections.sort(conversations, (a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        rows.clear();
        for (EMConversation conversation : conversations) {
            Map<String, String> row = new HashMap<>();
            EaseUser user = EaseUserUtils.getUserInfo(conversation.conversationId());
            // Falls back to the raw conversation id when no user info is known.
            row.put("name", user != null ? user.getNick() : conversation.conversationId());
            row.put("msg", EaseCommonUtils.getMessageDigest(conversation.getLastMessage()));
            rows.add(row);
        }
        ((SimpleAdapter) list_chat.getAdapter()).notifyDataSetChanged();
        // The empty hint shows only when no conversation qualified.
        getView(R.id.tv_no_data).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
