package com.hlcjr.base;

import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.SysSharePres;
import com.hlcjr.base.util.SysSharePresCode;

/**
 * The signed-in session: user id, account and token are kept in memory and in the shared
 * preferences; the device id only in memory.
 */
public class Session {
    private static String sUserid = "";
    private static String sServnum = "";
    private static String sToken = "";
    private static String sImei = "";

    public static String getSessionUserid() {
        return StringUtil.isEmpty(sUserid) ? stored(SysSharePresCode.SP_CODE_USERID) : sUserid;
    }

    public static void setSessionUserid(String userid) {
        sUserid = userid;
        store(SysSharePresCode.SP_CODE_USERID, userid);
    }

    public static String getSessionServnum() {
        return StringUtil.isEmpty(sServnum) ? stored(SysSharePresCode.SP_CODE_SERVNUM) : sServnum;
    }

    public static void setSessionServnum(String servnum) {
        sServnum = servnum;
        store(SysSharePresCode.SP_CODE_SERVNUM, servnum);
    }

    public static String getSessionToken() {
        return StringUtil.isEmpty(sToken) ? stored(SysSharePresCode.SP_CODE_TOKEN) : sToken;
    }

    public static void setSessionToken(String token) {
        sToken = token;
        store(SysSharePresCode.SP_CODE_TOKEN, token);
    }

    public static String getSessionImei() {
        return sImei;
    }

    public static void setSessionImei(String imei) {
        sImei = imei;
    }

    /**
     * Forgets the user id, account and token, in memory and stored; the device id stays.
     */
    public static void clearSystemInfo() {
        sUserid = "";
        sServnum = "";
        sToken = "";
        SysSharePres prefs = SysSharePres.getInstance();
        if (prefs != null) {
            prefs.remove(SysSharePresCode.SP_CODE_USERID);
            prefs.remove(SysSharePresCode.SP_CODE_SERVNUM);
            prefs.remove(SysSharePresCode.SP_CODE_TOKEN);
        }
    }

    private static String stored(String key) {
        SysSharePres prefs = SysSharePres.getInstance();
        return prefs == null ? "" : prefs.getString(key);
    }

    private static void store(String key, String value) {
        SysSharePres prefs = SysSharePres.getInstance();
        if (prefs == null) {
            return;
        }
        if (value == null) {
            prefs.remove(key);
        } else {
            prefs.putString(key, value);
        }
    }
}
