/*
 * Holds a login or logout flag together with an integer action code and an event name, as a plain
 * mutable value that callers build and read back through getters and setters.
 */
package com.garteno.customer.event;

/**
 * 用户登录登出事件 Event
 * 
 */
public class LoginEvent {
    private boolean isLogin;// 是否已经登录
    private String eventName;// 事件名称 ，用于区分事件
    /**
     * The action codes 0 to 7 are distinct ints, but the constructor and setEventCode accept any
     * int and do not check it against them.
     */
    public static final int ACTION_CODE_LOGOUT = 0;
    public static final int ACTION_CODE_MY_PROBLEMS = 1;
    public static final int ACTION_CODE_MY_INFO = 2;
    public static final int ACTION_CODE_AUTH = 3;
    public static final int ACTION_CODE_QUESTION = 4;
    public static final int ACTION_CODE_LOGIN = 5;
    public static final int ACTION_CODE_IDENTIFICATION = 6;
    public static final int ACTION_CODE_OTHER_LOGIN = 7;
    private int eventCode;
    
    /**
     * isLogin is a Boolean that is unboxed into the primitive field, so passing null throws
     * NullPointerException; setLogin behaves the same way.
     */
    public LoginEvent(Boolean isLogin, int eventCode, String eventName) {
        this.isLogin = isLogin;
        this.eventName = eventName;
        this.eventCode = eventCode;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(Boolean login) {
        isLogin = login;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }
    
}
