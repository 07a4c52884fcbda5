/**
 * Stand-in for the Hyphenate chat SDK: the chat client, with no server. Login accepts any non-empty user name and
 * password and keeps the user as the current one until logout; logout also drops the in-memory conversations.
 * The state changes at once; login/logout callbacks run on a worker thread, as the real client's do.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final int ERROR_INVALID_LOGIN = 101;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: there is no connection and no stored session. */
    public void init(Context context, EMOptions options) {
    }

    public void login(String user, String pwd, final EMCallBack callback) {
        final boolean valid = !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd);
        if (valid) {
            currentUser = user;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (valid) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_INVALID_LOGIN, "user name or password is empty");
                }
            }
        });
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
        chatManager.clear();
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        logout(unbindToken);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    private static void runInBackground(Runnable task) {
        new Thread(task, "EMClient-callback").start();
    }
}
