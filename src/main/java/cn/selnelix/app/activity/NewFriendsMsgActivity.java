/*
 * Shows pending friend requests above a conversation list. The list fragment is added only on
 * first creation. The request rows are rebuilt on every onResume from DemoHelper's invitation map.
 * Accepting a request runs on a worker thread, removes it from that map and rebuilds the rows on
 * the UI thread.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.hx.DemoHelper;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.view.MyConversationListFragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Map;

/**
 * 消息：收到的好友申请（可同意），下面是会话列表，点击进入聊天
 */
public class NewFriendsMsgActivity extends BaseActivity {
    private LinearLayout ll_requests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends_msg);
        ll_requests = getView(R.id.ll_requests);
        if (savedInstanceState == null) {
            addFragment(R.id.container, new MyConversationListFragment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRequests();
    }

    private void showRequests() {
        // Old rows are removed first so repeated resumes do not stack duplicate rows.
        ll_requests.removeAllViews();
        // Iterates a copy of the entries, so accept removing a key from the map cannot disturb
        // this loop.
        for (Map.Entry<String, String> request : new ArrayList<>(DemoHelper.getInstance().getInvitations().entrySet())) {
            View row = View.inflate(this, R.layout.item_add_user, null);
            ((TextView) row.findViewById(R.id.name)).setText(request.getKey() + "：" + request.getValue());
            Button accept = row.findViewById(R.id.indicator);
            accept.setText("同意");
            accept.setOnClickListener(v -> accept(request.getKey()));
            ll_requests.addView(row);
        }
    }

    private void accept(String username) {
        // acceptInvitation is a blocking network call, so it runs off the UI thread; the rows
        // refresh whether it succeeds or throws.
        new Thread(() -> {
            try {
                EMClient.getInstance().contactManager().acceptInvitation(username);
                DemoHelper.getInstance().getInvitations().remove(username);
                ToastUtil.show("已添加 " + username + " 为好友");
            } catch (HyphenateException e) {
                ToastUtil.show(e.getMessage());
            }
            runOnUiThread(this::showRequests);
        }).start();
    }
}
