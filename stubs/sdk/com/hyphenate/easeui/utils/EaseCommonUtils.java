// Stand-in for the EaseUI kit's EaseCommonUtils: the short text of a message and the conversation type of a chat type.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    public static String getMessageDigest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VIDEO:
                return "[视频]";
            case VOICE:
                return "[语音]";
            // Any other type, location included, is read as a file body here; EaseUI gives
            // location messages their own label.
            default:
                return "[文件] " + ((EMFileMessageBody) message.getBody()).getFileName();
        }
    }

    public static EMConversation.EMConversationType getConversationType(int chatType) {
        return chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
    }
}
