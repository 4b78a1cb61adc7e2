// Stand-in for the Hyphenate chat SDK's EMContactManager: the contact list and black list are kept in memory on the
// device. With no other side to answer a friend request, a request adds the contact at once.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private final List<String> contacts = new ArrayList<>();
    private final List<String> blackList = new ArrayList<>();

    public synchronized void addContact(String username, String reason) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser().isEmpty()) {
            throw new HyphenateException("User is not logged in");
        }
        if (!contacts.contains(username)) {
            contacts.add(username);
        }
    }

    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser().isEmpty()) {
            throw new HyphenateException("User is not logged in");
        }
        return new ArrayList<>(contacts);
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }
}
