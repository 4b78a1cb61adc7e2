/*
 * Hosts the chat fragment. On first creation it copies the userId and chatType extras into a
 * Bundle and adds a new EaseChatFragment to the container; after recreation it adds nothing.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;

import cn.selnelix.app.R;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;

/**
 * 聊天页面：extra userId 为对方（或群组）的环信id，chatType 1 单聊 2 群聊
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        if (savedInstanceState != null) {
            return; // 重建时聊天页由 FragmentManager 恢复
        }
        Bundle args = new Bundle();
        args.putString("userId", getIntent().getStringExtra("userId"));
        // A missing chatType extra falls back to single chat.
        args.putInt("chatType", getIntent().getIntExtra("chatType", EaseCommonUtils.CHATTYPE_SINGLE));
        EaseChatFragment chatFragment = new EaseChatFragment();
        chatFragment.setArguments(args);
        addFragment(R.id.container, chatFragment);
    }
}
