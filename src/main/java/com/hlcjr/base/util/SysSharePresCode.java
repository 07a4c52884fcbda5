package com.hlcjr.base.util;

/**
 * Keys of the library's values in {@link SysSharePres}; apps extend it with their own keys.
 */
public class SysSharePresCode {
    public static final String SP_CODE_USERID = "sp_code_userid";
    public static final String SP_CODE_SERVNUM = "sp_code_servnum";
    public static final String SP_CODE_TOKEN = "sp_code_token";
}
