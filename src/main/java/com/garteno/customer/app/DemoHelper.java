package com.garteno.customer.app;

import android.content.Context;

import com.hlcjr.base.util.SysSharePres;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.garteno.customer.db.ChatProvider;
import com.garteno.customer.db.DemoDBManager;
import com.garteno.customer.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 环信（聊天）与 EaseUI 的初始化和全局消息处理
 */
public class DemoHelper {

    private static final String KEY_CURRENT_USER_NAME = "current_user_name";
    private static final String KEY_CURRENT_USER_AVATAR = "current_user_avatar";

    private static DemoHelper instance;

    private final DemoModel demoModel = new DemoModel();
    private Context appContext;

    /**
     * 全局唯一的消息监听：存库、通知栏提示、发送 MessageEvent
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                ChatProvider.addChatMessageToDB(appContext.getContentResolver(), message);
                if (!demoModel.getDisabledIds().contains(message.getFrom())) {
                    getNotifier().onNewMsg(message);
                    getNotifier().vibrateAndPlayTone(AppSession.getVoiceSwitch(), AppSession.getVibrationSwitch());
                }
                EventBus.getDefault().post(new MessageEvent(message));
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setAutoLogin(true);
        EaseUI.getInstance().init(context, options);
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    private EaseUser getUserInfo(String username) {
        EaseUser user = DemoDBManager.getInstance().getContactList().get(username);
        if (user == null) {
            user = new EaseUser(username);
        }
        if (username != null && username.equals(getCurrentUserName()) && user.getAvatar() == null) {
            user.setAvatar(getCurrentUserAvatar());
        }
        return user;
    }

    public EaseNotifier getNotifier() {
        return EaseUI.getInstance().getNotifier();
    }

    public DemoModel getModel() {
        return demoModel;
    }

    public void saveContact(EaseUser user) {
        DemoDBManager.getInstance().saveContact(user);
    }

    public void setCurrentUserName(String username) {
        SysSharePres.getInstance().putString(KEY_CURRENT_USER_NAME, username);
    }

    public String getCurrentUserName() {
        return SysSharePres.getInstance().getString(KEY_CURRENT_USER_NAME, null);
    }

    public void setCurrentUserAvatar(String avatar) {
        SysSharePres.getInstance().putString(KEY_CURRENT_USER_AVATAR, avatar);
    }

    public String getCurrentUserAvatar() {
        return SysSharePres.getInstance().getString(KEY_CURRENT_USER_AVATAR, null);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        SysSharePres.getInstance().remove(KEY_CURRENT_USER_NAME);
        SysSharePres.getInstance().remove(KEY_CURRENT_USER_AVATAR);
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }
}
