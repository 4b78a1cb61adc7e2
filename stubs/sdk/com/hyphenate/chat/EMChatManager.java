// Stand-in for the Hyphenate chat SDK's EMChatManager: conversations and their messages are kept in memory on the
// device; a sent message is stored in its conversation and marked SUCCESS at once (there is no server to deliver to).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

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

    public synchronized void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Stands in for the chat server handing this user a message: it joins its conversation and the listeners hear of it. */
    public void receive(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom(), type, true)
                .appendMessage(message);
        List<EMMessageListener> heard;
        synchronized (this) {
            heard = new ArrayList<>(listeners);
        }
        for (EMMessageListener listener : heard) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }
}
