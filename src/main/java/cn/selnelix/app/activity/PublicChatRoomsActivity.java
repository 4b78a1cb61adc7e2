/*
 * Opens the chat room screen and fills it with the conversation list.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;

import cn.selnelix.app.R;
import cn.selnelix.app.view.MyConversationListFragment;

public class PublicChatRoomsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        // Runs after setContentView so that the fl container exists when BaseActivity's
        // addFragment places the list fragment.
        addFragment(R.id.fl, new MyConversationListFragment());
    }

}
