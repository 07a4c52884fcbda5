/*
 * Drives the app through the "my" tab as a logged-in user and checks each screen's text and the
 * backend's stored merchant and user records. It covers the header rows per role, avatar and
 * nickname, company name, phone, the address picked on the map, profile text and pictures, taps
 * made before the merchant loads, and the QR code. Each test starts from the seeded backend that
 * the base class resets, logs in from the launcher, and opens screens by clicking labels or view
 * ids. The helpers resolve an id inside the my-tab fragment while the main screen is current,
 * because its other tabs reuse the same ids, and on the current screen otherwise. Two system
 * properties set the picker's folder and the map's location; they are cleared after every test.
 */
package com.garteno.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.garteno.customer.activity.EWMActivity;
import com.garteno.customer.activity.LoginActivity;
import com.garteno.customer.activity.MainActivity;
import com.garteno.customer.activity.MapActivity;
import com.garteno.customer.activity.my.AccountDetailActivity;
import com.garteno.customer.activity.my.CompanyNameActivity;
import com.garteno.customer.activity.my.CompanyPhoneActivity;
import com.garteno.customer.activity.my.CompanyProfileActivity;
import com.garteno.customer.activity.my.ModifyProfileActivity;
import com.garteno.customer.activity.my.NickNameActivity;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.fragment.MyFragment;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.view.FormEditView;
import com.yancy.imageselector.ImageSelectorActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The "my" tab: account, company name/phone/address/profile, QR code. */
public class MyCompanyJobsTest extends AppTestCase {
    /**
     * Holds the picture files that pictureInPicker writes; JUnit deletes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs after every test, passed or failed, so a picker folder or map location set by one test
     * cannot reach the next test in the same JVM.
     */
    @After
    public void clearSettings() {
        System.clearProperty("imageselector.dir");
        System.clearProperty("baidu.location");
    }

    private void openMyTab(String servnum) {
        // Logs in, then switches to the tab by its label, so tab, shown and visible find the
        // fragment's views.
        login(servnum);
        driver.click("我的");
    }

    /** A view of the "my" tab (the other tabs have views of the same ids). */
    private View tab(String idName) {
        // Looks only at fragments the main screen's manager holds now and takes the first
        // MyFragment; the id is looked up by name at run time so tests can pass plain strings.
        for (Fragment f : driver.current(MainActivity.class).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                // Fragment.getView is null until the fragment has created its view, so the tab
                // must have been built before this is called.
                return f.getView().findViewById(f.getResources().getIdentifier(idName, "id", f.getContext().getPackageName()));
            }
        }
        // Fails the test when the main screen holds no MyFragment.
        throw new AssertionError("no my tab");
    }

    private String shown(String idName) {
        // On the main screen the id is resolved inside the my tab; on any other screen the driver
        // resolves it on the current screen.
        return text(driver.current() instanceof MainActivity ? tab(idName) : driver.view(idName));
    }

    private static String text(View v) {
        // FormEditView rows give their text through their own getText; any other view passed here
        // must be a TextView, or the cast fails.
        return (v instanceof FormEditView ? ((FormEditView) v).getText() : ((TextView) v).getText()).toString();
    }

    private boolean visible(String idName) {
        // isShown is true only if the view and all its ancestors are visible, so a row inside a
        // hidden layout counts as not visible.
        return (driver.current() instanceof MainActivity ? tab(idName) : driver.view(idName)).isShown();
    }

    /** The colour in the middle of the loaded picture the image view shows (at the end of a cross-fade). */
    private int centreColour(View view) {
        // Settles up to 20 times while the view has no drawable or still a plain BitmapDrawable,
        // taken here as the placeholder; it stops as soon as another drawable type appears, and
        // after 20 rounds it uses whatever is shown.
        for (int i = 0; i < 20 && (((ImageView) view).getDrawable() == null || ((ImageView) view).getDrawable() instanceof BitmapDrawable); i++) {
            driver.settle(); // Glide still loading: the placeholder is shown
        }
        Drawable d = ((ImageView) view).getDrawable();
        // For a layered drawable only the last layer is sampled, not the mix of all layers.
        if (d instanceof LayerDrawable) {
            d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
        }
        // Draws into a 40 by 40 bitmap and reads pixel (20, 20): a round crop leaves the corners
        // empty but keeps the centre in the picture's colour.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 40, 40);
        d.draw(new Canvas(b));
        return b.getPixel(20, 20);
    }

    private JsonObject merchant() {
        // Read at call time, so it shows what the screens last saved.
        return backend.state("merchants/1001");
    }

    /** A picture in the folder the picker lists. */
    private void pictureInPicker(int color) throws Exception {
        // Writes one 40 by 40 PNG named photo.png, filled with the given colour, into a new
        // folder, so that colour can later be looked for on screen.
        File dir = folder.newFolder();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Points the picker at this folder; clearSettings removes the property after the test.
        System.setProperty("imageselector.dir", dir.getAbsolutePath());
    }

    /** In the picker: ticks the picture and confirms with its button. */
    private void pickFirstPicture(String submit) {
        // Fails unless the picker is the current screen; the file name serves as the picture's
        // label, and the confirm label depends on how the picker was opened.
        driver.current(ImageSelectorActivity.class);
        driver.click("photo.png");
        driver.click(submit);
    }

    @Test
    public void tabHeaderShowsTheAccountAndTheRowsOfItsRole() {
        openMyTab(ADMIN);
        assertEquals("陈店长", shown("tv_name"));
        assertEquals("管理员", shown("tv_status"));
        assertEquals("(康宁大药房（总店）)", shown("tv_store"));
        // The admin sees both the company block and the service-staff row.
        assertTrue(visible("company_layout") && visible("fev_customer_service_manager"));
        // the head store manages its branch stores
        assertTrue(driver.screen(), visible("fev_branch_store_manager"));
        // Logging out and in as another account shows that the rows follow each account rather
        // than the first login.
        driver.click("退出登录");
        driver.click("确认");
        driver.current(LoginActivity.class);

        // This branch-store account sees the service row but not the branch-store row.
        openMyTab("13800000005");
        assertEquals("(康宁大药房（朝阳店）)", shown("tv_store"));
        assertTrue(visible("fev_customer_service_manager"));
        assertTrue(driver.screen(), !visible("fev_branch_store_manager"));
        driver.click("退出登录");
        driver.click("确认");

        openMyTab(STAFF);
        assertEquals("药师小王", shown("tv_name"));
        assertEquals("客服", shown("tv_status"));
        // The staff role sees neither the company block nor the branch-store layout.
        assertTrue(!visible("company_layout") && !visible("linear_branch_store"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar is drawn round on a canvas
    public void avatarAndNicknameChangeOnTheAccountScreenAndInTheTab() throws Exception {
        // The red picture is written and the folder set before the picker is opened.
        pictureInPicker(Color.RED);
        openMyTab(ADMIN);
        driver.click("my_layout");
        driver.current(AccountDetailActivity.class);
        assertEquals("陈店长", shown("nickname"));

        // On the account screen the same header row opens the picker, confirmed with its
        // single-pick label.
        driver.click("my_layout");
        pickFirstPicture("完成");
        driver.current(AccountDetailActivity.class);
        assertEquals("修改成功", driver.toast());
        // The session's head URL is the backend's base URL plus attach?fileId= and the id the
        // backend stored for user 2001, so both the upload and the profile update must have
        // happened.
        String headid = backend.state("users/2001").get("headid").getAsString();
        assertEquals(backend.url() + "attach?fileId=" + headid, AppSession.getHeadurl());
        // A red centre shows that the uploaded picture, not the placeholder, ended up in the
        // avatar.
        assertEquals(Color.RED, centreColour(driver.view("img_avatar")));

        driver.click("nickname");
        driver.current(NickNameActivity.class);
        driver.input("edit", "陈经理");
        // The nickname screen saves through its toolbar done item.
        driver.menu("action_done");
        driver.current(AccountDetailActivity.class);
        assertEquals("陈经理", shown("nickname"));
        assertEquals("陈经理", backend.state("users/2001").get("nickname").getAsString());

        // Going back checks that the tab refreshed both the name and the round avatar.
        driver.back();
        assertEquals("陈经理", shown("tv_name"));
        assertEquals(Color.RED, centreColour(tab("img_avatar")));
    }

    @Test
    public void companyNameIsCheckedSavedAndShownInTheTab() {
        openMyTab(ADMIN);
        driver.click("company_name");
        driver.current(CompanyNameActivity.class);
        assertEquals("康宁大药房（总店）", shown("edit"));
        // Two refused inputs, an empty name and 65 copies of one character (one over the 64 in the
        // message); after each the name screen must stay open.
        String[][] refused = {{"", "请输入公司名称"}, {new String(new char[65]).replace('\0', '药'), "公司名称不能超过64个字"}};
        for (String[] c : refused) {
            driver.input("edit", c[0]);
            driver.menu("action_done");
            assertEquals(c[1], driver.toast());
            driver.current(CompanyNameActivity.class);
        }
        driver.input("edit", "康宁药房（东直门店）");
        driver.menu("action_done");
        // One save updates the account row, the tab's store line in parentheses and the backend's
        // mername field.
        assertEquals("康宁药房（东直门店）", shown("company_name"));
        assertEquals("(康宁药房（东直门店）)", shown("tv_store"));
        assertEquals("康宁药房（东直门店）", merchant().get("mername").getAsString());
    }

    @Test
    public void companyPhoneTakesDigitsOnly() {
        openMyTab(ADMIN);
        driver.click("company_phone");
        driver.current(CompanyPhoneActivity.class);
        // A dash makes the number invalid, and the screen stays open.
        driver.input("edit", "010-6500");
        driver.menu("action_done");
        assertEquals("请输入正确的联系方式", driver.toast());
        driver.current(CompanyPhoneActivity.class);
        driver.input("edit", "01065009999");
        driver.menu("action_done");
        assertEquals("01065009999", shown("company_phone"));
        assertEquals("01065009999", merchant().get("tel").getAsString());
    }

    @Test
    public void companyAddressIsPickedOnTheMap() {
        // Sets the position the map should centre on; only the latitude is checked below.
        System.setProperty("baidu.location", "39.9405,116.4174");
        openMyTab(ADMIN);
        driver.click("company_address");
        MapActivity map = driver.current(MapActivity.class);
        MapStatus status = ((MapView) driver.view("bmapView")).getMap().getMapStatus();
        assertEquals(39.9405, status.target.latitude, 1e-6);
        // The zoom must be exactly 18, hence the zero tolerance.
        assertEquals(18f, status.zoom, 0f);
        // "done" before a place was picked
        driver.menu("action_done");
        // With no place picked, done leaves the map open.
        driver.current(MapActivity.class);

        driver.input("fsv_main", "王府井");
        // The search results are posted to the main thread, so a short idle is needed before the
        // suggestion text appears.
        idle();
        assertTrue(driver.screen(), driver.screen().contains("王府井步行街"));
        // Submitting the search moves the map to the matched place and names it in a toast.
        driver.enter("fsv_main");
        assertEquals("切换至王府井步行街", driver.toast());
        MapView mapView = (MapView) driver.view("bmapView");
        assertEquals(39.917651, mapView.getMap().getMapStatus().target.latitude, 1e-6);

        driver.input("fsv_main", "火星基地");
        driver.enter("fsv_main");
        // An unknown place gives the refusal toast.
        assertEquals("请输入正确的城市或地区", driver.toast());

        driver.tap("bmapView", null, null);
        // Tapping the map shows the list of nearby places.
        assertTrue(visible("rl_list"));
        driver.click("同仁堂药店(王府井店)");
        assertEquals("东城区王府井大街136号", shown("et_text"));
        driver.click("确认");
        // The row truncates the address with an ellipsis, while the backend keeps the full address
        // and the place's coordinates as strings.
        assertEquals("东城区王府井大街13...", shown("company_address"));
        JsonObject m = merchant();
        assertEquals("东城区王府井大街136号", m.get("address").getAsString());
        assertEquals(39.917651, Double.parseDouble(m.get("latitude").getAsString()), 1e-6);
        assertEquals(116.417569, Double.parseDouble(m.get("longitude").getAsString()), 1e-6);
        // Confirming the address finishes the map screen.
        assertTrue(map.isFinishing());
    }

    /**
     * Runs what is due on the main thread (the map's search results) without waiting out the
     * location client, which reports every second while the map screen is open.
     */
    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs only what falls due within it, so
        // work scheduled later stays queued.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    @Test
    public void companyProfileTextAndPicturesAreEdited() throws Exception {
        pictureInPicker(Color.BLUE);
        openMyTab(ADMIN);
        driver.click("company_profile");
        driver.current(CompanyProfileActivity.class);
        assertEquals("康宁大药房（总店）", shown("company_name"));
        // The merchant is seeded with three pictures.
        assertEquals(3, ((RecyclerView) driver.view("recycler_image_detail")).getAdapter().getItemCount());

        driver.click("修改");
        driver.current(ModifyProfileActivity.class);
        assertEquals(3, ((RecyclerView) driver.view("recycler_view_image")).getAdapter().getItemCount());
        // A single space counts as no text.
        driver.input("et_profile", " ");
        driver.menu("action_done");
        assertEquals("请输入公司简介", driver.toast());
        driver.click("iv_add_image");
        // The picker's confirm label carries a count out of 6.
        pickFirstPicture("完成(1/6)");
        assertEquals(4, ((RecyclerView) driver.view("recycler_view_image")).getAdapter().getItemCount());
        driver.input("et_profile", "全天营业，执业药师在线解答用药问题");
        driver.menu("action_done");

        driver.current(CompanyProfileActivity.class);
        assertEquals("全天营业，执业药师在线解答用药问题", shown("company_profile"));
        assertEquals(4, ((RecyclerView) driver.view("recycler_image_detail")).getAdapter().getItemCount());
        // The saved picture ids keep the three seeded ones first, with the new one appended.
        assertTrue(merchant().get("merpic").getAsString().startsWith("31,32,33,"));
        driver.back();
        // Back on the tab, the profile is truncated with an ellipsis.
        assertEquals("全天营业，执业药师在...", shown("company_profile"));
    }

    @Test
    public void companyRowsAndTheProfileEditWaitForTheMerchantToLoad() {
        // Clearing the cache after login makes the tab and the profile screen ask the backend
        // again; the steps below run without settling, so those answers are still pending.
        MainActivity main = login(ADMIN);
        // with the cache empty (as after a logout) the tab and the profile screen ask for the merchant
        ACache.get().clear();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Built by hand instead of through the driver, so nothing settles and its merchant request
        // is still pending when its menu is used.
        ActivityController<CompanyProfileActivity> profile = Robolectric.buildActivity(CompanyProfileActivity.class)
                .create().start().postCreate(null).resume();
        // Its menu is inflated by hand so the modify item exists for performIdentifierAction.
        profile.get().getToolbar().inflateMenu(R.menu.menu_company_profile);
        // tapped before the answers come
        for (String row : new String[]{"company_name", "company_phone", "fev_customer_service_manager"}) {
            // Direct performClick calls, with no settle in between.
            tab(row).performClick();
        }
        profile.get().getToolbar().getMenu().performIdentifierAction(R.id.action_modify, 0);
        // None of the early taps may start a screen for result from the main screen.
        assertNull(Shadows.shadowOf(main).getNextStartedActivityForResult());
        // Once settled, the answers have arrived, and the phone row opens holding the loaded
        // number.
        driver.settle();
        profile.pause().stop().destroy();
        driver.click("company_phone");
        assertEquals("01065001234", shown("edit"));
    }

    @Test
    public void qrCodeHoldsTheMerchant() throws Exception {
        openMyTab(ADMIN);
        driver.click("fev_qrcode");
        driver.current(EWMActivity.class);
        assertEquals("康宁大药房（总店）", shown("tv_merchant_name"));
        // The image's pixels are decoded with ZXing's QR reader, so the check covers the code's
        // content, a JSON object with only the merchant id.
        Bitmap code = ((BitmapDrawable) ((ImageView) driver.view("iv_qrcode")).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("{\"merchantid\":\"1001\"}", text);
    }
}
