// Stand-in for the Hyphenate chat SDK's EMGroupManager: the device knows the groups it has chatted in (kept in memory).
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMGroupManager {
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    /** The groups already live in memory: nothing to load. */
    public void loadAllGroups() {
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    synchronized void join(String groupId) {
        if (!groups.containsKey(groupId)) {
            groups.put(groupId, new EMGroup(groupId));
        }
    }
}
