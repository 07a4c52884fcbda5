package com.garteno.customer.app;

import com.hlcjr.base.BaseConfig;
import com.hlcjr.base.Session;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.SysSharePres;
import com.hyphenate.easeui.domain.EaseUser;
import com.garteno.customer.db.DemoDBManager;
import com.garteno.customer.db.datautil.UserDataUtil;
import com.garteno.customer.meta.resp.UserLoginResp;

/**
 * 会话信息
 */
public class AppSession extends Session {

    /**
     * 用户信息数据
     */
    public static UserLoginResp.Response_Body sUserInfo = new UserLoginResp.Response_Body();

    /**
     * 获取用户数据
     */
    public static UserLoginResp.Response_Body getUserLoginResp() {
        // Always returns a non-null body: it rebuilds from the user DB when the in-memory copy has
        // no user id.
        if (null == sUserInfo) {
            sUserInfo = new UserLoginResp.Response_Body();
        }

        if (StringUtil.isEmpty(sUserInfo.getUserid())) {
            // The DB may have no stored user, hence the second null check below.
            sUserInfo = UserDataUtil.getUserDB().getUserInfo();
        }

        if (null == sUserInfo) {
            sUserInfo = new UserLoginResp.Response_Body();
        }

        return sUserInfo;
    }

    /**
     * 设置当前用户信息
     */
    public static void setUserLoginResp(UserLoginResp.Response_Body userInfo) {
        // Assigned first so getUserid() below reads the new user's id as the DB key; userInfo must
        // not be null.
        sUserInfo = userInfo;

        //存储用户信息
        UserDataUtil.getUserDB().updateUser(getUserid(), userInfo);
        setSessionUserid(userInfo.getUserid());
        setSessionServnum(userInfo.getServnum());
        setSessionToken(userInfo.getToken());
    }

    /**
     * 返回用户id
     */
    public static String getUserid() {
        return getUserLoginResp().getUserid();
    }

    /**
     * 设置用户id
     */
    public static void setUserid(String pUserid) {
        // Updates memory and the session only, not the user DB.
        getUserLoginResp().setUserid(pUserid);
        setSessionUserid(pUserid);
    }

    /**
     * 获取令牌
     */
    public static String getToken() {
        return getUserLoginResp().getToken();
    }

    /**
     * 修改或添加令牌信息
     */
    public static void setToken(String token) {
        getUserLoginResp().setToken(token);
        // DB row is keyed by the current user id, so set the user before the token.
        UserDataUtil.getUserDB().updateUser(getUserid(), "token", token);
        setSessionToken(token);
    }

    /**
     * 获取服务电话
     */
    public static String getServnum() {
        return getUserLoginResp().getServnum();
    }

    /**
     * 设置服务电话
     */
    public static void setServnum(String pServnum) {
        getUserLoginResp().setServnum(pServnum);
        UserDataUtil.getUserDB().updateUser(getUserid(), "servnum", pServnum);
        setSessionServnum(pServnum);
    }

    /**
     * 获取头像id
     */
    public static String getHeadid() {
        return getUserLoginResp().getHeadid();
    }

    /**
     * 设置头像id
     */
    public static void setHeadid(String headpic) {
        getUserLoginResp().setHeadid(headpic);
        UserDataUtil.getUserDB().updateUser(getUserid(), "headid", headpic);

        EaseUser easeUser = new EaseUser(getUserid()) ;
        // Avatar URL is built from the file id, e.g. headpic "77" gives ATTACH_URL + "?fileId=77".
        easeUser.setAvatar(BaseConfig.ATTACH_URL + "?fileId=" + headpic);
        // Keeps the chat contact's avatar for the current user in step with the new head id.
        DemoDBManager.getInstance().saveContact(easeUser);

    }

    /**
     * 获取头像地址
     */
    public static String getHeadurl() {
        return getUserLoginResp().getHeadurl();
    }

    /**
     * 设置头像地址
     */
    public static void setHeadurl(String headurl) {
        getUserLoginResp().setHeadurl(headurl);
        UserDataUtil.getUserDB().updateUser(getUserid(), "headurl", headurl);

        EaseUser easeUser = new EaseUser(getUserid()) ;
        easeUser.setAvatar(headurl);
        DemoDBManager.getInstance().saveContact(easeUser);

    }


    /**
     * 获取昵称
     */
    public static String getNickname() {
        return getUserLoginResp().getNickname();
    }

    /**
     * 设置昵称
     */
    public static void setNickname(String nickname) {
        getUserLoginResp().setNickname(nickname);
        UserDataUtil.getUserDB().updateUser(getUserid(), "nickname", nickname);
    }

    /**
     * 获取商户号
     */
    public static String getMerchantid() {
        return getUserLoginResp().getMerchantid();
    }

    /**
     * 设置商户号
     */
    public static void setMerchantid(String pMerchantid) {
        getUserLoginResp().setMerchantid(pMerchantid);
        UserDataUtil.getUserDB().updateUser(getUserid(), "merchantid", pMerchantid);
    }

    /**
     * 是否是管理员
     */
    public static String getIsadmin() {
        return getUserLoginResp().getIsadmin();
    }

    /**
     * 设置是否是管理员
     */
    public static void setIsadmin(String pIsadmin) {
        getUserLoginResp().setIsadmin(pIsadmin);
        UserDataUtil.getUserDB().updateUser(getUserid(), "isadmin", pIsadmin);
    }

    /**
     * 环信账号
     */
    private static String imaccount = "";

    /**
     * 环信账号返回
     */
    public static String getImaccount() {
        // An empty in-memory value falls back to the stored preference, so the account survives a
        // process restart.
        return StringUtil.isEmpty(imaccount) ? SysSharePres.getInstance().getString(SharePresCode.SP_CODE_IMACCT) : imaccount;
    }

    /**
     * 环信账号存储
     */
    public static void setImaccount(String pImacct) {
        imaccount = pImacct;
        SysSharePres.getInstance().putString(SharePresCode.SP_CODE_IMACCT, pImacct);
    }

    /**
     * 环信密码
     */
    private static String imrandomcode = "";

    /**
     * 环信密码返回
     */
    public static String getImrandomcode() {
        return StringUtil.isEmpty(imrandomcode) ? SysSharePres.getInstance().getString(SharePresCode.SP_CODE_IMPWD) : imrandomcode;
    }

    /**
     * 环信密码存储
     */
    public static void setImrandomcode(String imrandomcode) {
        AppSession.imrandomcode = imrandomcode;
        SysSharePres.getInstance().putString(SharePresCode.SP_CODE_IMPWD, imrandomcode);
    }

    /**
     * 客服账号
     */
    private static String serAccount = "";

    /**
     * 客服账号返回
     */
    public static String getSerAccount() {
        return StringUtil.isEmpty(serAccount) ? SysSharePres.getInstance().getString(SharePresCode.SP_CODE_SER_ACCOUNT) : serAccount;
    }

    /**
     * 客服账号存储
     */
    public static void setSerAccount(String serAccount) {
        AppSession.serAccount = serAccount;
        SysSharePres.getInstance().putString(SharePresCode.SP_CODE_SER_ACCOUNT, serAccount);
    }

    /**
     * 客服密码
     */
    private static String serPassword = "";

    /**
     * 客服密码返回
     */
    public static String getSerPassword() {
        return StringUtil.isEmpty(serPassword) ? SysSharePres.getInstance().getString(SharePresCode.SP_CODE_SER_PASSWORD) : serPassword;
    }

    /**
     * 客服密码存储
     */
    public static void setSerPassword(String serPassword) {
        AppSession.serPassword = serPassword;
        SysSharePres.getInstance().putString(SharePresCode.SP_CODE_SER_PASSWORD, serPassword);
    }

    /**
     * 新手指引版本号
     */
    private static int guideVersion = 0;

    /**
     * 获取新手指引版本号
     */
    public static int getGuideVersion() {
        // Read from preferences only; 0 when never saved.
        return SysSharePres.getInstance().getInt(SharePresCode.SP_CODE_GUIDE_VERSION, 0);
    }


    /**
     * 保存新手指引版本号
     */
    public static void setGuideVersion(int guideVersion) {
        AppSession.guideVersion = guideVersion;
        SysSharePres.getInstance().putInt(SharePresCode.SP_CODE_GUIDE_VERSION, guideVersion);
    }

    /**
     * 数据字典版本号
     */
    private static int dictitemVersion = 0;

    /**
     * 获取数据字典版本号
     */
    public static int getDictitemVersion() {
        return SysSharePres.getInstance().getInt(SharePresCode.SP_CODE_DICTITEM_VERSION, 0);
    }


    /**
     * 保存数据字典版本号
     */
    public static void setDictitemVersion(int version) {
        AppSession.dictitemVersion = version;
        SysSharePres.getInstance().putInt(SharePresCode.SP_CODE_DICTITEM_VERSION, version);
    }

    /**
     * 声音开开记录
     */
    private static boolean voiceSwitch = true;

    public static boolean getVoiceSwitch() {
        // Defaults to true (sound on) when never saved.
        return SysSharePres.getInstance().getBoolean(SharePresCode.SP_CODE_VOICE_SWITCH, true);
    }


    /**
     * 声音开开记录
     */
    public static void setVoiceSwitch(boolean pVoiceSwitch) {
        SysSharePres.getInstance().putBoolean(SharePresCode.SP_CODE_VOICE_SWITCH, pVoiceSwitch);
    }

    /**
     * 震动开开记录
     */
    private static boolean vibrationSwitch = true;

    public static boolean getVibrationSwitch() {
        // Defaults to true (vibration on) when never saved.
        return SysSharePres.getInstance().getBoolean(SharePresCode.SP_CODE_VIBRATION_SWITCH, true);
    }


    /**
     * 震动开开记录
     */
    public static void setVibrationSwitch(boolean pVibrationSwitch) {
        SysSharePres.getInstance().putBoolean(SharePresCode.SP_CODE_VIBRATION_SWITCH, pVibrationSwitch);
    }

    /**
     * 清除用户信息
     */
    public static void clearUserInfo() {
        clearSystemInfo();

        // A fresh empty body has no user id, so isLogining() turns false once the DB row is
        // deleted.
        sUserInfo = new UserLoginResp.Response_Body();

        UserDataUtil.getUserDB().deleteUserInfo();

        // Empty values are also written to preferences, so the getters' fallback finds nothing.
        setImaccount("");
        setImrandomcode("");
        setSerAccount("");
        setSerPassword("");
    }

    /**
     * 判断当前是否登录
     */
    public static boolean isLogining() {
        // An empty in-memory user id triggers a DB reload, so a stored login still counts.
        return StringUtil.isNotEmpty(getUserid());
    }


}
