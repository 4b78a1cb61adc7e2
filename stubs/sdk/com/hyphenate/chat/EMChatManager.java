// Stand-in for the Hyphenate chat SDK's EMChatManager: conversations and their messages are kept in memory on the
// device; a sent message is stored in its conversation and marked SUCCESS at once (there is no server to deliver to).
// deliverMessage plays the chat server's part: a message from another user reaching this device.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    /** The conversations already live in memory: nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
            if (type == EMConversation.EMConversationType.GroupChat) {
                EMClient.getInstance().groupManager().join(id);
            }
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public void sendMessage(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        if (message.getBody() instanceof EMFileMessageBody) {
            ((EMFileMessageBody) message.getBody()).keepOnDevice();
        }
        getConversation(message.getTo(), type, true).appendMessage(message);
        message.setStatus(EMMessage.Status.SUCCESS);
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The chat server's part: stores a received message, unread, in the sender's (or the group's) conversation and tells the listeners. */
    public void deliverMessage(EMMessage message) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        getConversation(group ? message.getTo() : message.getFrom(),
                group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true).appendMessage(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }
}
