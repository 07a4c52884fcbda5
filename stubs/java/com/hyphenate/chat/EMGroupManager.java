/** Stand-in for the Hyphenate chat SDK: group manager. The in-process replacement has no groups to load. */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
