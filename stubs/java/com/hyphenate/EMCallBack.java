/** Stand-in for the Hyphenate chat SDK: the result callback of a chat operation (login, logout, sending). */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
