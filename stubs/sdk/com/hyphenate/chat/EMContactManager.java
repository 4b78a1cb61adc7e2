// Stand-in for the Hyphenate chat SDK's EMContactManager: the contact list and black list are kept in memory on the
// device. A friend request this user sends waits on the "server" (sentRequests) for the other side; one that reaches
// this device (deliverInvitation, the chat server's part) goes to the contact listener, and accepting it adds the contact.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    private final List<String> contacts = new ArrayList<>();
    private final List<String> blackList = new ArrayList<>();
    private final Map<String, String> sentRequests = new LinkedHashMap<>();
    private final List<String> invitedBy = new ArrayList<>();
    private EMContactListener contactListener;

    private void checkLoggedIn() throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser().isEmpty()) {
            throw new HyphenateException("User is not logged in");
        }
    }

    /** Sends a friend request: the other user becomes a contact once it accepts. */
    public synchronized void addContact(String username, String reason) throws HyphenateException {
        checkLoggedIn();
        sentRequests.put(username, reason);
    }

    public synchronized void acceptInvitation(String username) throws HyphenateException {
        checkLoggedIn();
        if (!invitedBy.remove(username)) {
            throw new HyphenateException("No friend request from " + username);
        }
        if (!contacts.contains(username)) {
            contacts.add(username);
        }
    }

    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        checkLoggedIn();
        return new ArrayList<>(contacts);
    }

    /**
     * Nothing in this stub adds to the black list, so this always returns an empty list; in the
     * SDK it holds the users blocked through it.
     */
    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }

    EMContactListener getContactListener() {
        return contactListener;
    }

    /** The chat server's view: the friend requests this user sent (user name → reason), not yet answered. */
    public synchronized Map<String, String> sentRequests() {
        return new LinkedHashMap<>(sentRequests);
    }

    /** The chat server's part: another user's friend request reaches this device. */
    public void deliverInvitation(String from, String reason) {
        synchronized (this) {
            invitedBy.add(from);
        }
        if (contactListener != null) {
            contactListener.onContactInvited(from, reason);
        }
    }
}
