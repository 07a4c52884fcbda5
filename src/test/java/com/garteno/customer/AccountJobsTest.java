/*
 * Drives the app's account flows end to end on Robolectric. The driver starts activities, types,
 * clicks and reads toasts. The backend scripts the server: it makes single calls fail, raises the
 * upgrade or guide version and exposes the SMS codes it sent. A fresh AppDriver followed by launch
 * stands for the next app start, so state kept in preferences, the session or the local dictionary
 * carries over between starts within one test.
 */
package com.garteno.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garteno.customer.activity.ActivateActivity;
import com.garteno.customer.activity.GetBackPasswordActivity;
import com.garteno.customer.activity.GuideActivity;
import com.garteno.customer.activity.LoginActivity;
import com.garteno.customer.activity.MainActivity;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.db.datautil.DictitemDataUtil;
import com.hlcjr.base.util.SysSharePres;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Shadows;

/** Start, guide, login, activation, password recovery. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void startLoadsTheDictionaryAndOpensLogin() {
        driver.launch();
        driver.current(LoginActivity.class);
        // The dictionary loaded at start maps channel type code 1 to its display name.
        assertEquals("微信", DictitemDataUtil.getDictitem().getItemname("CLIENT_CHANNEL_TYPE", "1"));
    }

    @Test
    public void loginOpensMainWithItsThreeTabsAndStoresTheUserAndMerchant() {
        MainActivity main = login(ADMIN);
        assertEquals("2001", AppSession.getUserid());
        assertEquals("1", AppSession.getIsadmin());
        driver.text("服务");
        driver.text("订单");
        driver.text("我的");
        // Login also caches the merchant's details under the merchant_info key.
        assertTrue(com.hlcjr.base.util.ACache.get().getAsString("merchant_info").contains("康宁大药房"));
        assertNotNull(main);
    }

    @Test
    public void startWithAStoredAccountLogsInByItselfAlsoAfterTheGuide() {
        login(STAFF);
        // The stored password is not the plain one that was typed.
        assertNotEquals(PASSWORD, SysSharePres.getInstance().getString("ser_password", ""));
        driver = new AppDriver();
        driver.launch();
        driver.current(MainActivity.class);
        assertEquals("2002", AppSession.getUserid());
        // Raising the server's guide version makes the next start show the guide first; the stored
        // account is logged in only after the guide closes.
        backend.setUpgrade("versionguidecode", 1);
        driver = new AppDriver();
        driver.launch();
        driver.current(GuideActivity.class);
        ((ViewPager) driver.view("vp_guide")).setCurrentItem(2);
        driver.click("btn_close");
        driver.current(MainActivity.class);
    }

    @Test
    public void aFailedUpgradeCheckOrDictionaryLoadStillOpensLoginAndTheNextStartLoadsTheDictionary() {
        // The first start fails the upgrade check and the second fails the dictionary load. Both
        // still reach login, and the third start fills the dictionary.
        backend.failNext("upgrade");
        driver.launch();
        driver.current(LoginActivity.class);
        backend.failNext("querydictionarydata");
        driver = new AppDriver();
        driver.launch();
        driver.current(LoginActivity.class);
        driver = new AppDriver();
        driver.launch();
        driver.current(LoginActivity.class);
        assertEquals("微信", DictitemDataUtil.getDictitem().getItemname("CLIENT_CHANNEL_TYPE", "1"));
    }

    @Test
    public void noNetworkShowsItsDialog() {
        ConnectivityManager cm = (ConnectivityManager) driver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the shadow reporting no active network, the start shows the no-network dialog, and
        // cancelling it ends the activity.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        driver.launch();
        driver.text("当前网络不可用，请检查网络设置");
        driver.click("取消");
        assertTrue(driver.current() == null || driver.current().isFinishing());
    }

    @Test
    public void guideIsShownWhenTheServerHasANewerOneAndClosesOnItsLastPage() {
        backend.setUpgrade("versionguidecode", 1);
        driver.launch();
        GuideActivity guide = driver.current(GuideActivity.class);
        // Closing on the first page keeps the guide open; after paging to index 2 it closes.
        driver.click("btn_close");
        driver.current(GuideActivity.class);
        ((ViewPager) driver.view("vp_guide")).setCurrentItem(2);
        driver.click("btn_close");
        driver.current(LoginActivity.class);
        assertEquals(1, AppSession.getGuideVersion());
        // shown once per guide version
        driver = new AppDriver();
        driver.launch();
        driver.current(LoginActivity.class);
        // The guide from the first start is finished by now.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        driver.launch();
        // Each row holds the account, the password and the expected toast. The rows break the
        // checks one at a time, in the order the screen runs them; the last row passes them all
        // and is refused by the server.
        String[][] cases = {
                {"", "123456", "请输入正确的手机号码"},
                {"1380000", "123456", "手机号码格式不正确"},
                {ADMIN, "", "请输入密码"},
                {ADMIN, "12345", "密码至少6位"},
                {ADMIN, "123 456", "密码不能包含空格"},
                {ADMIN, "654321", "密码错误"},
        };
        for (String[] c : cases) {
            driver.input("account", c[0]);
            driver.input("password", c[1]);
            driver.click("登录");
            // The screen stays on login after each refusal, so the loop types into the same
            // fields.
            assertEquals(c[2], driver.toast());
            driver.current(LoginActivity.class);
        }
    }

    @Test
    public void activationSetsThePasswordAndLogsIn() {
        driver.launch();
        driver.click("激活账号");
        driver.current(ActivateActivity.class);
        driver.input("et_phone", "13800000004");
        driver.click("bt_getIdentify");
        assertEquals("验证码已发送", driver.toast());
        // The code button turns into a countdown label ending in the resend text.
        assertTrue(((Button) driver.view("bt_getIdentify")).getText().toString().endsWith("秒后重发"));
        // The code is read back from the fake server's record of sent SMS.
        driver.input("et_identifying", backend.lastSmsCode("13800000004"));
        driver.input("et_password", "abc12345");
        driver.input("et_password_again", "abc12345");
        driver.click("bt_activate");
        driver.current(MainActivity.class);
        assertEquals("2004", AppSession.getUserid());
    }

    @Test
    public void passwordRecoverySetsANewPasswordThatLogsIn() {
        driver.launch();
        driver.click("忘记密码");
        driver.current(GetBackPasswordActivity.class);
        driver.input("et_phone", STAFF);
        driver.click("get_code");
        driver.input("et_code", backend.lastSmsCode(STAFF));
        driver.input("et_new_password", "new12345");
        driver.input("et_new_password_again", "new12345");
        driver.click("重置密码");
        assertEquals("密码重置成功，请重新登录", driver.toast());
        driver.current(LoginActivity.class);
        driver.input("account", STAFF);
        driver.input("password", "new12345");
        driver.click("登录");
        driver.current(MainActivity.class);
    }

    @Test
    public void aLoginElsewhereLogsThisDeviceOutAtItsNextRequest() {
        login(STAFF);
        driver.click("我的");
        driver.click("change_password");
        // Logging the same account in directly on the server starts a second session. The password
        // change sent next is then refused with the logged-elsewhere dialog, and the stored user
        // id is cleared; confirming the dialog returns to login.
        backend.request("userlogin", "{\"servnum\":\"" + STAFF + "\",\"password\":\"" + PASSWORD + "\"}");
        driver.input("et_old_password", PASSWORD);
        driver.input("et_new_password", "abcdef1");
        driver.click("确认修改");
        driver.current(MainActivity.class);
        driver.text("该账号已经在其他设备登录");
        assertEquals("", AppSession.getUserid() == null ? "" : AppSession.getUserid());
        driver.click("确定");
        driver.current(LoginActivity.class);
    }
}
