// Stand-in for the Hyphenate chat SDK's EMContactListener: told of the friend requests that reach this device.
package com.hyphenate;

public interface EMContactListener {
    void onContactInvited(String username, String reason);
}
