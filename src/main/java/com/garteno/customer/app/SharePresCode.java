package com.garteno.customer.app;

import com.hlcjr.base.util.SysSharePresCode;

/**
 * 系统sharePreference记录
 *
 */
public class SharePresCode extends SysSharePresCode {

    /**
     * 环信账号代码
     */
    public final static String SP_CODE_IMACCT = "sp_code_imacct";

    /**
     * 环信密码代码
     */
    public final static String SP_CODE_IMPWD = "sp_code_impwd";

    /**
     * 客服账号代码
     */
    public final static String SP_CODE_SER_ACCOUNT = "ser_account";

    /**
     * 客服密码代码
     */
    public final static String SP_CODE_SER_PASSWORD = "ser_password";

    /**
     * 新手指引版本号
     */
    public final static String SP_CODE_GUIDE_VERSION = "guide_version";

    /**
     * 数据字典版本号
     */
    public final static String SP_CODE_DICTITEM_VERSION = "dictitem_version";

    /**
     * 声音开关
     */
    public final static String SP_CODE_VOICE_SWITCH = "voice_switch";

    /**
     * 震动开关
     */
    public final static String SP_CODE_VIBRATION_SWITCH = "vibration_switch";


}
