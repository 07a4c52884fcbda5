/**
 * Stand-in for EaseUI: shows a chat user's avatar and nickname from the app's EaseUI profile provider.
 * Avatars are http(s) URLs loaded with Glide or drawable resource ids written as a string.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * Any avatar that is neither an http(s) URL nor a number, or none at all, shows the platform app
 * icon here, while EaseUI shows its own default avatar and hands other strings, such as file
 * paths, to Glide.
 */
public class EaseUserUtils {

    private static final int DEFAULT_AVATAR = android.R.drawable.sym_def_app_icon;

    private EaseUserUtils() {
    }

    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(username);
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        EaseUser user = getUserInfo(username);
        String avatar = user == null ? null : user.getAvatar();
        if (avatar != null && (avatar.startsWith("http://") || avatar.startsWith("https://"))) {
            Glide.with(context).load(avatar).placeholder(DEFAULT_AVATAR).error(DEFAULT_AVATAR).into(imageView);
            return;
        }
        int resId = DEFAULT_AVATAR;
        if (avatar != null) {
            try {
                resId = Integer.parseInt(avatar.trim());
            } catch (NumberFormatException e) {
                resId = DEFAULT_AVATAR;
            }
        }
        Glide.with(context).load(resId).error(DEFAULT_AVATAR).into(imageView);
    }

    public static void setUserNick(String username, TextView textView) {
        EaseUser user = getUserInfo(username);
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            textView.setText(user.getNickname());
        } else {
            textView.setText(username);
        }
    }
}
