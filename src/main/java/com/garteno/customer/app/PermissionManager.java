package com.garteno.customer.app;

import android.app.Activity;
import android.content.Intent;

import com.garteno.customer.activity.LoginActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 权限管理
 *
 */
public class PermissionManager {

    /**
     * 切换角色
     */
    public static final int PERMISSION_CHANGE_ROLE = 0;
    /**
     * 切换至服务者角色
     */
    public static final int PERMISSION_ROLE_SERVICE = 1;
    /**
     * 服务者加载认证失败
     */
    public static final int PERMISSION_ROLE_CERTIFIED_FAIL = 2;
    /**
     * One shared mutable set; initPermissions() clears and returns this same instance for callers
     * to fill.
     */
    public static Set<Integer> permissions = new HashSet<>();

    public static Set<Integer> initPermissions() {
        permissions.clear();
        return permissions;
    }

    public static Set<Integer> getPermissions() {
        return permissions;
    }

    /**
     * 是否具有权限
     *
     * @param permission 权限key
     * @return true表示有权限
     */
    public static boolean isHadPermission(int permission) {
        return permissions.contains(permission);
    }

    /**
     * 当前操作是否需要登录，未登录且eventCode非0时跳转登录页
     */
    public static boolean isNotNeedLogin(Activity activity, int eventCode, String eventName) {
        // Returns true when logged in; otherwise false.
        if (AppSession.isLogining()) {
            return true;
        } else {
            // eventCode 0 means a silent check; any other code opens login carrying the event name
            // and code as extras.
            if (0 != eventCode) {
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                loginIntent.putExtra("eventName", eventName);
                loginIntent.putExtra("eventCode", eventCode);
                activity.startActivity(loginIntent);
            }

            return false;
        }
    }
}
