/**
 * Stand-in for the Hyphenate chat SDK: client options. The in-process replacement has no server, no contacts and
 * no stored session, so these options have nothing to change.
 */
package com.hyphenate.chat;

public class EMOptions {

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
    }

    public void setAutoLogin(boolean autoLogin) {
    }
}
