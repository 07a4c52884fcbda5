/*
 * Runs the my tab's management and session screens as a user would and checks the backend's stored
 * users and merchants after each save. It covers branch stores, service staff and their
 * activation, work time, the password change, the alert switches and child accounts, logout, and
 * the staff maximum. Tests navigate by labels, view ids and toolbar items and read the results
 * from toasts, screen text and backend state. The shared helper logout expects the my tab with its
 * logout row and ends on the login screen, so a test that logs in again after it starts there.
 */
package com.garteno.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.garteno.customer.activity.LoginActivity;
import com.garteno.customer.activity.MainActivity;
import com.garteno.customer.activity.my.BranchStoreManageActivity;
import com.garteno.customer.activity.my.ChangePasswordActivity;
import com.garteno.customer.activity.my.CreateChildAccountActivity;
import com.garteno.customer.activity.my.CustomerServiceManageActivity;
import com.garteno.customer.activity.my.EditOrAddCustomerServiceActivity;
import com.garteno.customer.activity.my.EditOrAddStoreActivity;
import com.garteno.customer.activity.my.SettingsActivity;
import com.garteno.customer.activity.my.WorkTimeActivity;
import com.garteno.customer.app.AppSession;
import com.google.gson.JsonObject;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.view.FormEditView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The "my" tab's people and session: branch stores, service staff, work time, password, settings, logout. */
public class MyStaffJobsTest extends AppTestCase {

    @Test
    public void branchStoresAreListedAddedEditedAndDeletedWithTheirStaff() {
        login(ADMIN);
        driver.click("我的");
        driver.click("门店管理");
        driver.current(BranchStoreManageActivity.class);
        // The seeded branch's manager is listed before anything is added.
        driver.text("周店长");
        driver.menu("action_add");
        driver.current(EditOrAddStoreActivity.class);
        driver.input("fev_store_name", "康宁大药房（海淀店）");
        // The store phone becomes the manager's user key, as the users/13800000007 lookup below
        // shows.
        driver.input("fev_store_phone", "13800000007");
        driver.input("fev_store_person_name", "吴店长");
        driver.click("but_commit");
        assertEquals("添加门店成功", driver.toast());
        driver.current(BranchStoreManageActivity.class);
        driver.text("吴店长");

        // Clicking the store's name opens it for editing with the saved phone and manager filled
        // in.
        driver.click("康宁大药房（海淀店）");
        driver.current(EditOrAddStoreActivity.class);
        assertEquals("13800000007", field("fev_store_phone"));
        assertEquals("吴店长", field("fev_store_person_name"));
        driver.input("fev_store_name", "康宁大药房（西城店）");
        driver.click("but_commit");
        assertEquals("修改门店成功", driver.toast());
        driver.text("康宁大药房（西城店）");
        assertTrue(backend.state("merchants").toString().contains("康宁大药房（西城店）"));
        // Only the store name changed; the manager's user keeps its nickname.
        assertEquals("吴店长", backend.state("users/13800000007").get("nickname").getAsString());

        // Every row has a btn_delete, so the button is looked up inside the row that shows this
        // store.
        driver.click(row("康宁大药房（朝阳店）").findViewById(R.id.btn_delete));
        driver.text("删除分店，分店负责人及分店客服也将同步注销。");
        driver.click("确认");
        assertEquals("删除门店成功", driver.toast());
        assertFalse(driver.screen().contains("朝阳店"));
        String users = backend.state("users").toString();
        // Deleting the branch also removes the two accounts that belonged to it from the backend's
        // users.
        assertFalse(users.contains("13800000005") || users.contains("13800000006"));
    }

    @Test
    public void serviceStaffAreAddedEditedAndDeletedAndANewOneLogsInAfterActivation() {
        login(ADMIN);
        driver.click("我的");
        driver.click("客服管理");
        driver.current(CustomerServiceManageActivity.class);
        // The title counts staff as current/maximum: 3 of 5 as seeded, 4 after the add, 3 again
        // after the delete.
        driver.text("客服管理(3/5)");
        driver.menu("action_add");
        driver.current(EditOrAddCustomerServiceActivity.class);
        driver.input("fev_store_name", "药师小吴");
        driver.input("fev_store_phone", "13800000008");
        driver.click("but_commit");
        assertEquals("添加客服成功", driver.toast());
        driver.text("客服管理(4/5)");

        driver.click("药师小吴");
        driver.current(EditOrAddCustomerServiceActivity.class);
        assertEquals("13800000008", field("fev_store_phone"));
        driver.input("fev_store_name", "药师老吴");
        driver.click("but_commit");
        assertEquals("修改客服成功", driver.toast());
        driver.text("药师老吴");
        assertEquals("药师老吴", backend.state("users/13800000008").get("nickname").getAsString());

        // As with stores, the delete button is found inside the row that shows this staff member.
        driver.click(row("药师小李").findViewById(R.id.btn_delete));
        driver.text("确认删除该客服？");
        driver.click("确认");
        assertEquals("删除客服成功", driver.toast());
        driver.text("客服管理(3/5)");
        assertFalse(backend.state("users").toString().contains("13800000003"));

        // a new account is not active: the activation screen's SMS code sets its password, then it logs in
        driver.back();
        // Logs out so the activation screen can be reached from the login screen.
        logout();
        driver.click("激活账号");
        driver.input("et_phone", "13800000008");
        driver.click("bt_getIdentify");
        // The code is read back from the backend's record of the last SMS sent to this number.
        driver.input("et_identifying", backend.lastSmsCode("13800000008"));
        driver.input("et_password", "wu123456");
        driver.input("et_password_again", "wu123456");
        driver.click("bt_activate");
        driver.current(MainActivity.class);
        // Activation logs straight in, into the admin's merchant and as a non-admin account.
        assertEquals("1001", AppSession.getMerchantid());
        assertEquals("0", AppSession.getIsadmin());
    }

    @Test
    public void workTimeShowsTheStateAndTimesAndSavesNewOnes() {
        login(ADMIN);
        driver.click("我的");
        driver.click("工作时间");
        driver.current(WorkTimeActivity.class);
        assertEquals("在线", field("fev_online"));
        assertEquals("08:30", field("fev_start_time"));
        assertEquals("20:00", field("fev_end_time"));
        driver.click("fev_online");
        driver.click("离线");
        driver.click("fev_start_time");
        driver.time("09:00");
        // Choosing a start time resets the end field to its prompt.
        assertEquals("请选择结束时间", field("fev_end_time"));
        driver.click("fev_end_time");
        driver.time("09:00");
        // Equal times are refused too, so the end must be later than the start.
        assertEquals("开始时间不能晚于结束时间", driver.toast());
        driver.menu("action_done");
        // The refused end time was not kept, so saving reports it as missing.
        assertEquals("请选择结束时间", driver.toast());
        driver.click("fev_end_time");
        driver.time("21:30");
        driver.menu("action_done");
        assertEquals("设置成功", driver.toast());
        driver.current(MainActivity.class);
        JsonObject me = backend.state("users/" + ADMIN);
        // Offline is stored as online=2, and the one time slot keeps its seeded timeid 501 with
        // the new times.
        assertEquals("2", me.get("online").getAsString());
        assertEquals("[{\"timeid\":\"501\",\"starttime\":\"09:00\",\"endtime\":\"21:30\"}]", me.get("timelist").toString());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        login(ADMIN);
        driver.click("我的");
        driver.click("修改密码");
        driver.current(ChangePasswordActivity.class);
        // Each row gives the old password, the new password and the expected refusal; the screen
        // must stay open after each.
        String[][] cases = {
                {"", "abc12345", "请输入原密码"},
                {PASSWORD, "abc 2345", "新密码不能包含空格"},
                {PASSWORD, "abc12", "新密码至少6位"},
                {"654321", "abc12345", "原密码错误"},
        };
        for (String[] c : cases) {
            driver.input("et_old_password", c[0]);
            driver.input("et_new_password", c[1]);
            driver.click("确认修改");
            assertEquals(c[2], driver.toast());
            driver.current(ChangePasswordActivity.class);
        }
        driver.click("c_can_see");
        // The eye toggle shows the new password in clear; the field still holds abc12345 from the
        // last case, which the real change below reuses.
        assertTrue(((EditText) driver.view("et_new_password")).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        driver.input("et_old_password", PASSWORD);
        driver.click("确认修改");
        assertEquals("密码修改成功", driver.toast());
        driver.current(MainActivity.class);

        logout();
        driver.input("account", ADMIN);
        driver.input("password", PASSWORD);
        driver.click("登录");
        // The old password no longer works; only the new one logs in.
        assertEquals("密码错误", driver.toast());
        driver.input("password", "abc12345");
        driver.click("登录");
        driver.current(MainActivity.class);
    }

    /** A customer's chat message arrives; returns whether the phone has vibrated and whether it sounded. */
    private String messageArrives(List<ShadowMediaPlayer> players) {
        // Forgets earlier players so only those made for this message count; the result reads
        // "vibrated sounded", vibrated meaning the vibrator holds a pattern and sounded meaning a
        // player was started.
        players.clear();
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom("c9001");
        m.addBody(new EMTextMessageBody("在吗？"));
        EMClient.getInstance().chatManager().pushIncoming(m);
        driver.settle();
        Vibrator vibrator = (Vibrator) driver.app().getSystemService(Context.VIBRATOR_SERVICE);
        return (shadowOf(vibrator).getPattern() != null) + " " + players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void settingsKeepTheAlertSwitchesAndCreateAChildAccountThatLogsIn() {
        login(ADMIN);
        driver.click("我的");
        driver.click("设置");
        driver.current(SettingsActivity.class);
        // The sound switch starts on.
        assertTrue(((SwitchCompat) driver.view("switch_voice")).isChecked());
        driver.click("switch_voice");
        driver.click("switch_vibration");
        driver.back();
        // Reopening the settings shows that both switches were saved off.
        driver.click("设置");
        assertFalse(((SwitchCompat) driver.view("switch_voice")).isChecked());
        assertFalse(((SwitchCompat) driver.view("switch_vibration")).isChecked());
        assertFalse(AppSession.getVoiceSwitch() || AppSession.getVibrationSwitch());
        // a message vibrates only with the vibration switch on and sounds only with the sound switch on
        ((AudioManager) driver.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(600000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every player created from here on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Both off: neither; sound only: sound; vibration only: vibration.
        assertEquals("false false", messageArrives(players));
        driver.click("switch_voice");
        assertEquals("false true", messageArrives(players));
        driver.click("switch_vibration");
        driver.click("switch_voice");
        assertEquals("true false", messageArrives(players));

        driver.click("fev_create_child_account");
        driver.current(CreateChildAccountActivity.class);
        driver.input("account", "13800000009");
        driver.input("password", "child123");
        driver.click("创建子账号");
        assertEquals("账号创建成功", driver.toast());
        driver.current(SettingsActivity.class);
        JsonObject child = backend.state("users/13800000009");
        // The child account belongs to the admin's merchant and is not an admin.
        assertEquals("1001", child.get("merchantid").getAsString());
        assertEquals("0", child.get("isadmin").getAsString());
        driver.back();
        logout();
        driver.input("account", "13800000009");
        driver.input("password", "child123");
        driver.click("登录");
        driver.current(MainActivity.class);
        driver.click("我的");
        driver.click("设置");
        // The child account does not see the create-child row.
        assertFalse(driver.screen().contains("创建子账号"));
    }

    @Test
    public void logoutAsksTellsTheServerClearsTheSessionAndTheAppStartsAtLogin() {
        login(ADMIN);
        driver.click("我的");
        driver.click("退出登录");
        driver.text("确认退出？");
        driver.click("取消");
        // Cancelling the dialog leaves the session and the main screen as they were.
        driver.current(MainActivity.class);
        logout();
        // Logout empties the token stored for the account and clears the session, the cached
        // merchant and the chat login.
        assertEquals("", backend.state("users/" + ADMIN).get("token").getAsString());
        assertTrue(AppSession.getUserid() == null || AppSession.getUserid().isEmpty());
        assertNull(ACache.get().getAsString("merchant_info"));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        // A new driver starts the app again from its launcher, which must open on the login screen
        // now that the session is empty.
        driver = new AppDriver();
        driver.launch();
        driver.current(LoginActivity.class);
    }

    @Test
    public void addingStaffIsRefusedPastTheMaximumAndWorksBeforeTheListLoads() {
        String add = "{\"action\":\"ins\",\"merchantid\":\"1001\",\"custname\":\"%s\",\"custnum\":\"%s\"}";
        // Adds a staff member straight through the backend before login: 4 of 5 on the backend, so
        // one more add in the app reaches the maximum.
        backend.requestAs(ADMIN, PASSWORD, "oprcust", String.format(add, "药师小周", "13800000011"));
        MainActivity main = login(ADMIN);
        driver.click("我的");
        // "+" tapped before the list answers (here: before it is asked for, the toolbar's item laid in by hand)
        // counts with the "my" tab's number
        main.findViewById(R.id.fev_customer_service_manager).performClick();
        // The intent the tab row would start is reused to build the list screen by hand, so that
        // screen's list request stays unanswered.
        Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<CustomerServiceManageActivity> early = Robolectric.buildActivity(CustomerServiceManageActivity.class, sent)
                .create().start().postCreate(null).resume();
        early.get().getToolbar().inflateMenu(R.menu.menu_main);
        // Even before its list loads, the list screen's add item opens the add screen.
        early.get().getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        assertEquals(EditOrAddCustomerServiceActivity.class.getName(),
                shadowOf(early.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        early.pause().stop().destroy();

        driver.click("客服管理");
        driver.menu("action_add");
        driver.current(EditOrAddCustomerServiceActivity.class);
        driver.input("fev_store_name", "药师小钱");
        driver.input("fev_store_phone", "13800000013");
        driver.click("but_commit");
        // The list now shows 5 of 5, so the next add is refused and the list stays open.
        driver.text("客服管理(5/5)");
        driver.menu("action_add");
        assertEquals("无法新增更多客服,最多新增5个客服", driver.toast());
        driver.current(CustomerServiceManageActivity.class);
    }

    private void logout() {
        // Expects the my tab with its logout row; ends asserting the login screen.
        driver.click("退出登录");
        driver.click("确认");
        driver.current(LoginActivity.class);
    }

    private String field(String idName) {
        // The view must be a FormEditView on the current screen, or the cast fails.
        return ((FormEditView) driver.view(idName)).getText().toString();
    }

    /** The list row that shows this text. */
    private View row(String text) {
        // Walks up from the text's view until the parent is a RecyclerView, giving the row item; a
        // text outside any list fails the test when the walk runs out of view parents.
        View view = driver.text(text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
