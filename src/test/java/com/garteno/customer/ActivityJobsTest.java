/*
 * Drives the merchant's activity screens, the upgrade download, the in-app web pages and crash
 * reporting against the scripted backend. The helpers find the activity list by walking the view
 * tree for the RecyclerView whose adapter is an ActivityAdapter. They scroll a titled row into
 * view and flatten that row into one comparable string. stored filters the backend's JSON state,
 * and fetch reads any of its URLs. Dates are relative to today, so expected values are built with
 * md and LocalDate rather than fixed.
 */
package com.garteno.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garteno.customer.activity.ActivityDetailActivity;
import com.garteno.customer.activity.AddActivityActivity;
import com.garteno.customer.activity.ExpressDetailActivity;
import com.garteno.customer.activity.MainActivity;
import com.garteno.customer.activity.WebActivity;
import com.garteno.customer.adapter.ActivityAdapter;
import com.garteno.customer.meta.resp.QryDiscoveryResp.Response_Body.Discovery;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Shop activities (list, delete, add, edit, detail, web page), the upgrade, the web pages and the crash report. */
public class ActivityJobsTest extends AppTestCase {
    private static final String SHOP = "康宁大药房（总店）";

    /** Logs in as the admin and opens the activities tab. */
    private void activities() {
        login(ADMIN);
        driver.click("活动");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> cls, Predicate<T> test) {
        if (cls.isInstance(view) && test.test((T) view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private RecyclerView list() {
        // Looked up afresh on each call, because the current activity and its list can change
        // between steps.
        return find(driver.current().getWindow().getDecorView(), RecyclerView.class, r -> r.getAdapter() instanceof ActivityAdapter);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Object d : ((ActivityAdapter) list().getAdapter()).getList()) {
            out.add(((Discovery) d).getTitle());
        }
        return out;
    }

    /** The row of that activity, scrolled on screen. */
    private View row(String title) {
        int i = titles().indexOf(title);
        // The failure message is the driver's screen text, shown when the title is not listed.
        assertTrue(driver.screen(), i >= 0);
        list().scrollToPosition(i);
        // Settling lets layout run after the scroll; findViewHolderForAdapterPosition returns null
        // for rows not laid out.
        driver.settle();
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the view with that id on screen. */
    private String t(String id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Merchant, approval label, dates (MM-dd~MM-dd), which of edit/poster/info are shown. */
    private String describe(String title) {
        View r = row(title);
        // For example, a pending activity that starts and ends tomorrow reads
        // shop|label|MM-dd~MM-dd|false,true,false: edit hidden, poster shown, info hidden.
        return text(r, R.id.tv_name) + "|" + text(r, R.id.tv_approveinfo) + "|" + text(r, R.id.tv_start_month) + "-"
                + text(r, R.id.tv_start_day) + "~" + text(r, R.id.tv_end_month) + "-" + text(r, R.id.tv_end_day) + "|"
                + shown(r, R.id.edit) + "," + shown(r, R.id.img_poster) + "," + shown(r, R.id.iv_info);
    }

    private static String md(int days) {
        // LocalDate prints yyyy-MM-dd, so dropping the first five characters leaves MM-dd, as the
        // rows show it.
        return LocalDate.now().plusDays(days).toString().substring(5);
    }

    /** The server's elements of that collection whose field has that value. */
    private List<JsonObject> stored(String collection, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : backend.state(collection).getAsJsonArray(collection)) {
            // Matches on the element's JSON text, so only string values compared exactly are
            // found; a numeric field, written without quotes, never matches.
            if (e.toString().contains("\"" + field + "\":\"" + value + "\"")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private String fetch(String url) throws Exception {
        // readAllBytes on an InputStream needs Java 9 or later; the body is decoded as UTF-8.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Picks a date in the date dialog that the view opens. */
    private void date(String id, int days) {
        driver.click(id);
        // The date is passed in the yyyy-MM-dd form that LocalDate prints.
        driver.date(LocalDate.now().plusDays(days).toString());
    }

    @Test
    public void theTabListsTheShopsActivitiesWithDatesMerchantPosterAndApproval() {
        activities();
        assertEquals("[会员日全场九折, 买二送一, 春季感冒预防健康讲座, 免费测血压血糖, 中药代煎服务上线]", titles().toString());
        // Pending rows hide edit and info. Approved rows show edit. Refused rows show both edit
        // and the info icon. Every row checked shows the poster.
        assertEquals(SHOP + "|待审核|" + md(1) + "~" + md(1) + "|false,true,false", describe("会员日全场九折"));
        assertEquals(SHOP + "|审核通过|" + md(-2) + "~" + md(5) + "|true,true,false", describe("春季感冒预防健康讲座"));
        assertEquals(SHOP + "|审核不通过|" + md(-1) + "~" + md(6) + "|true,true,true", describe("买二送一"));
        View refused = row("买二送一");
        // The refused label is drawn in the orange color resource.
        assertEquals(ContextCompat.getColor(driver.app(), R.color.primary_orange),
                ((TextView) refused.findViewById(R.id.tv_approveinfo)).getCurrentTextColor());
        // The info icon opens the refusal reason sent by the server.
        driver.click(refused.findViewById(R.id.iv_info));
        driver.text("审核不通过原因");
        driver.text("活动图片不清晰，请重新上传");
        // The first list request carries merchant 1001, query type 1 and page 1.
        JsonObject asked = backend.state("requests/qrydiscovery").getAsJsonArray("qrydiscovery").get(0).getAsJsonObject();
        assertEquals("1001 1 1", asked.get("merchantid").getAsString() + " " + asked.get("qrytype").getAsString() + " "
                + asked.get("pagenum").getAsString());
    }

    @Test
    public void deleteAsksFirstAndRemovesThatActivity() {
        activities();
        driver.click(row("春季感冒预防健康讲座").findViewById(R.id.delete));
        driver.text("确认删除活动信息？");
        // Cancelling the confirmation leaves all five rows. Confirming removes the row both from
        // the list and from the server, which keeps four records.
        driver.click("取消");
        assertEquals(5, titles().size());
        driver.click(row("春季感冒预防健康讲座").findViewById(R.id.delete));
        driver.click("确认");
        assertEquals("删除成功", driver.toast());
        assertEquals("[会员日全场九折, 买二送一, 免费测血压血糖, 中药代煎服务上线]", titles().toString());
        assertTrue(stored("discoveries", "title", "春季感冒预防健康讲座").isEmpty());
        assertEquals(4, backend.state("discoveries").getAsJsonArray("discoveries").size());
    }

    @Test
    public void addingChecksTheFormUploadsTheCoverAndListsTheActivityForReview() throws Exception {
        // A temporary pictures folder gets cover.png, downloaded from the backend's attachment 51.
        // Its path goes into the imageselector.dir property before the app starts, so the picker
        // step at iv_cover can offer that file.
        File pictures = Files.createTempDirectory("pictures").toFile();
        Files.write(new File(pictures, "cover.png").toPath(), new URL(backend.url() + "attach?fileId=51").openStream().readAllBytes());
        System.setProperty("imageselector.dir", pictures.getPath());
        activities();
        driver.menu("action_add");
        driver.current(AddActivityActivity.class);
        driver.text("发布活动");
        // Submitting checks the title first, then the start date, then that the end date is not
        // before the start. Here the end is 2 days out against a start 3 days out.
        driver.menu("action_done");
        assertEquals("请输入活动标题", driver.toast());
        driver.input("et_title", "夏季防暑讲座");
        driver.menu("action_done");
        assertEquals("请选择开始日期", driver.toast());
        date("tv_start_date", 3);
        date("tv_end_date", 2);
        driver.menu("action_done");
        assertEquals("结束日期不能早于开始日期", driver.toast());
        date("tv_end_date", 4);
        driver.input("et_maintext", "药师讲解防暑降温常识。");
        driver.click("iv_cover");
        driver.click("cover.png");
        // The picker is confirmed through the button labelled with its count, one of one.
        driver.click("完成(1/1)");
        driver.menu("action_done");
        assertEquals("提交成功", driver.toast());
        driver.current(MainActivity.class);
        assertEquals("夏季防暑讲座", titles().get(0));
        assertEquals(SHOP + "|待审核|" + md(3) + "~" + md(4) + "|false,true,false", describe("夏季防暑讲座"));
        JsonObject d = stored("discoveries", "title", "夏季防暑讲座").get(0);
        // The server keeps the start date with a midnight time, as yyyy-MM-dd 00:00:00.
        assertEquals("1001 药师讲解防暑降温常识。 " + LocalDate.now().plusDays(3) + " 00:00:00", d.get("merchantid").getAsString()
                + " " + d.get("maintext").getAsString() + " " + d.get("pubstarttime").getAsString());
        // The cover id of the new record is the file id of the attachment uploaded with type 9001.
        assertEquals(d.get("coverid").getAsString(), stored("attachments", "type", "9001").get(0).get("fileid").getAsString());
    }

    @Test
    public void editingKeepsThePicturesAndSendsTheActivityBackToReview() {
        activities();
        driver.click(row("免费测血压血糖").findViewById(R.id.edit));
        driver.current(AddActivityActivity.class);
        driver.text("编辑活动");
        // The form opens filled with the activity's title and its dates, 6 days ago and 20 days
        // ahead, plus its two detail pictures.
        assertEquals("免费测血压血糖 " + LocalDate.now().plusDays(-6) + " " + LocalDate.now().plusDays(20),
                t("et_title") + " " + t("tv_start_date") + " " + t("tv_end_date"));
        assertEquals(2, ((RecyclerView) driver.view("recycler_view_detail")).getAdapter().getItemCount());
        driver.input("et_title", "免费测血压血糖（每周三）");
        driver.menu("action_done");
        assertEquals("提交成功", driver.toast());
        assertEquals(SHOP + "|待审核|" + md(-6) + "~" + md(20) + "|false,true,false", describe("免费测血压血糖（每周三）"));
        JsonObject d = backend.state("discoveries/4004");
        // After the edit, the record keeps cover 55 and pictures 56 and 52 and has status 0, and
        // its row shows the pending label again.
        assertEquals("免费测血压血糖（每周三） 55 56,52 0", d.get("title").getAsString() + " " + d.get("coverid").getAsString()
                + " " + d.get("fileid").getAsString() + " " + d.get("status").getAsString());
    }

    @Test
    public void aRowOpensItsDetailOrItsWebPageWhereLinksStayInsideAndBackWalksTheHistory() throws Exception {
        activities();
        // Tapping the title of this row opens the native detail screen, while the lecture row
        // below opens a web page.
        driver.click(row("免费测血压血糖").findViewById(R.id.tv_title));
        driver.current(ActivityDetailActivity.class);
        assertEquals("免费测血压血糖 " + md(-6) + "~" + md(20), t("tv_title") + " " + t("tv_start_month") + "-" + t("tv_start_day")
                + "~" + t("tv_end_month") + "-" + t("tv_end_day"));
        driver.text("每周三上午，店内药师为老人免费测量血压、血糖。");
        assertEquals(4, ((RecyclerView) driver.view("recycler_view")).getAdapter().getItemCount()); // cover, text, 2 pictures
        View cover = driver.view("imgv");
        // The cover spans at least half the window width; the message gives both widths when it
        // fails.
        assertTrue(cover.getWidth() + " of " + cover.getRootView().getWidth(), cover.getWidth() * 2 >= cover.getRootView().getWidth());
        driver.back();

        driver.click(row("春季感冒预防健康讲座").findViewById(R.id.tv_title));
        driver.current(WebActivity.class);
        driver.text("活动详情");
        WebView web = (WebView) driver.view("wv");
        ShadowWebView shadow = shadowOf(web);
        // The web screen loads the backend's page for activity 4001.
        assertEquals(backend.url() + "page?id=4001", shadow.getLastLoadedUrl());
        String link = "https://www.example.com/kangning/lecture";
        assertTrue(fetch(shadow.getLastLoadedUrl()).contains("<a href=\"" + link + "\">阅读原文</a>"));
        // The shadow's history is filled by hand, so that back has an entry to return to.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        // The client returns true and loads the link in the same WebView, so links stay inside the
        // app.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(link);
        // The first back steps back in the WebView, counted as one goBack call. The second back
        // leaves for the main screen.
        driver.back();
        driver.current(WebActivity.class);
        assertEquals(1, shadow.getGoBackInvocations());
        driver.back();
        driver.current(MainActivity.class);

        // the express tracking of an order: its page, and its link to the consignment details, in the app
        driver.click("订单");
        driver.click("待收货");
        // An order in the to-receive tab leads, through its tracking number, to the express page;
        // that page's link to page 2 is loaded in the same WebView.
        driver.click("GT100028");
        driver.click("YD3100213813");
        web = (WebView) driver.current(ExpressDetailActivity.class).findViewById(R.id.wv);
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("韵达快递 YD3100213813") && page.contains("page=2\">查看运单详情"));
        String details = backend.url() + "express?no=YD3100213813&page=2";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, details));
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("运单详情"));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstallerOnce() throws Exception {
        backend.setUpgrade("versioncode", 2);
        File dir = driver.app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apk = new File(dir == null ? driver.app().getCacheDir() : dir, "app.apk");
        // A folder at the apk's path stops the first download from being stored: the failure toast
        // shows and driver.external stays empty.
        assertTrue(apk.mkdirs()); // a folder in the way: the download cannot be stored
        login(ADMIN);
        driver.text("发现新版本 1.1");
        driver.click("立即更新");
        assertEquals("更新失败，请稍后重试", driver.toast());
        assertTrue(driver.external.isEmpty());

        // offered again when the main screen comes back to the front
        driver.click("活动");
        // Opening the add screen and coming back brings the main screen to the front again, which
        // offers the upgrade a second time.
        driver.menu("action_add");
        driver.back();
        driver.current(MainActivity.class);
        driver.text("发现新版本 1.1");
        driver.click("立即更新");
        assertEquals(1, driver.external.size());
        Intent install = driver.external.get(0);
        // The installer intent is a VIEW of the apk MIME type on the file's path. By then the path
        // holds a file whose bytes start with PK, the zip signature an apk carries.
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive " + apk.getPath(),
                install.getAction() + " " + install.getType() + " " + install.getData().getPath());
        assertTrue(apk.isFile() && new String(Files.readAllBytes(apk.toPath()), StandardCharsets.ISO_8859_1).startsWith("PK"));
    }

    @Test
    public void aCaughtCrashIsSentAs9002AtTheNextStart() throws Exception {
        login(ADMIN);
        assertTrue(stored("attachments", "type", "9002").isEmpty());
        // An exception left uncaught on a worker thread is written to crash.log in the files
        // folder; join waits until the thread has died.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        }, "crash-worker");
        worker.start();
        worker.join();
        File crash = new File(driver.app().getFilesDir(), "crash.log");
        assertTrue(crash.isFile());

        driver = new AppDriver();
        driver.launch();
        driver.current(MainActivity.class);
        // The next start uploads exactly one 9002 attachment and deletes the log. The attachment's
        // text names the thread, the exception with its message, and this test class from the
        // stack.
        List<JsonObject> sent = stored("attachments", "type", "9002");
        assertEquals(1, sent.size());
        String report = fetch(backend.url() + "attach?fileId=" + sent.get(0).get("fileid").getAsString());
        assertTrue(report, report.contains("crash-worker") && report.contains("java.lang.IllegalStateException: 测试崩溃")
                && report.contains("ActivityJobsTest"));
        assertFalse(crash.exists());
    }
}
