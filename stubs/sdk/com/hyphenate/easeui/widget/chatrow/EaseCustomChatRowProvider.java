// Stand-in for the EaseUI kit's EaseCustomChatRowProvider: lets the app give its own rows for some messages.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /** How many custom row types the app has. */
    int getCustomChatRowTypeCount();

    /** The message's custom row type, from 1 to the count; 0 for none. */
    int getCustomChatRowType(EMMessage message);

    /** The row for the message, or null for the kit's own row. */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
