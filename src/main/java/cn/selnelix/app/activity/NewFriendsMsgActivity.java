package cn.selnelix.app.activity;

import android.os.Bundle;

import cn.selnelix.app.R;
import cn.selnelix.app.view.MyConversationListFragment;

/**
 * 消息：会话列表，点击进入聊天
 */
public class NewFriendsMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends_msg);
        addFragment(R.id.container, new MyConversationListFragment());
    }
}
