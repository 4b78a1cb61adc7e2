// Stand-in for the Hyphenate chat SDK's EMMessageListener: told of the messages the chat server hands this user.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
