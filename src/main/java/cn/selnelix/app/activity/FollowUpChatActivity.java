/*
 * Hosts a FollowUpChatFragment in the container view. It passes the userId, caseId and user_name
 * extras on as fragment arguments and fixes the chat type to single chat.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;

import cn.selnelix.app.R;
import cn.selnelix.app.view.FollowUpChatFragment;

import com.hyphenate.easeui.utils.EaseCommonUtils;

/**
 * 与患者的随访会话：extras userId ("doctorcase"+id)、caseId、user_name 交给 FollowUpChatFragment
 */
public class FollowUpChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Bundle args = new Bundle();
        args.putString("userId", getIntent().getStringExtra("userId"));
        args.putString("caseId", getIntent().getStringExtra("caseId"));
        args.putString("user_name", getIntent().getStringExtra("user_name"));
        args.putInt("chatType", EaseCommonUtils.CHATTYPE_SINGLE);
        FollowUpChatFragment chatFragment = new FollowUpChatFragment();
        chatFragment.setArguments(args);
        // The arguments are attached before the fragment is added, so they are available when the
        // fragment is created.
        addFragment(R.id.container, chatFragment);
    }
}
