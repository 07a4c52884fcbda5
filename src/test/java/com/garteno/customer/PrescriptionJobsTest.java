/*
 * Runs the prescription screens under native graphics, with picture files and QR codes drawn by
 * AWT and ZXing and passed to the app through system properties. Before each test three
 * solid-colour PNGs are written to a temporary folder for the picker; after each test both
 * properties are cleared. Helpers open a prescription from today's list, tick pictures, pick
 * dates, and read record fields, attachment counts and the picture grid's size from backend state.
 * The upload tests stall the upload client's OkHttp dispatcher by reflection, or point
 * BaseConfig.UPLOAD_URL elsewhere, to check cancelling, retries and that no picture is sent twice.
 */
package com.garteno.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garteno.customer.activity.MainActivity;
import com.garteno.customer.activity.PrescriptionActivity;
import com.garteno.customer.activity.PrescriptionDetailActivity;
import com.garteno.customer.activity.PrescriptionSearchActivity;
import com.garteno.customer.activity.PrescroptionListActivity;
import com.garteno.customer.activity.TestDetailActivity;
import com.garteno.customer.adapter.PrescriptionAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.dialog.UploadDialog;
import com.garteno.customer.meta.resp.QueryMedicalRecordsResp.Response_Body.Services;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hlcjr.base.BaseConfig;
import com.hlcjr.base.activity.ImageShowActivity;
import com.hlcjr.base.upload.UploadHelper;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Prescriptions (处方笺): scan, view, pictures, skip, edit, search. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrescriptionJobsTest extends AppTestCase {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, together with every
     * picture and QR file written into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void pictures() throws Exception {
        // Writes p0.png to p2.png with red 0, 40 and 80, so pick(n, max) can tick them by file
        // name.
        for (int i = 0; i < 3; i++) {
            png(new File(tmp.getRoot(), "p" + i + ".png"), new Color(40 * i, 120, 200));
        }
        // Points the picture picker at this folder; the property must be set before any picker
        // opens.
        System.setProperty("imageselector.dir", tmp.getRoot().getPath());
    }

    @After
    public void settingsOff() {
        System.clearProperty("imageselector.dir");
        System.clearProperty("zxing.capture.image");
    }

    private static void png(File f, Color c) throws Exception {
        // A 64×64 image filled with a single colour.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 64, 64);
        ImageIO.write(img, "png", f);
    }

    private File qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // Dark modules become black (0), light ones white (0xFFFFFF), at the matrix's own size.
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Created in the temporary folder, so it is deleted with it.
        File f = tmp.newFile();
        ImageIO.write(img, "png", f);
        return f;
    }

    private String text(String id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    private int grid() {
        // The number of pictures in the prescription's grid.
        return ((RecyclerView) driver.view("recycler_view_detail")).getAdapter().getItemCount();
    }

    private JsonObject record(String id) {
        // The stored record for this id.
        return backend.state("records/" + id);
    }

    private static String s(JsonObject o, String key) {
        // The key must exist and hold a primitive, or this throws.
        return o.get(key).getAsString();
    }

    private int attachments() {
        // Tests take this count before and after a submit to learn how many pictures were really
        // sent.
        return backend.state("attachments").getAsJsonArray("attachments").size();
    }

    /** Logs in and opens today's prescription with this id from the 处方笺 tab of the service page. */
    private void open(String serviceid) {
        login(ADMIN);
        driver.click("处方笺");
        // The list must hold only today's records; 3006 is dated yesterday.
        assertFalse(driver.screen().contains("腰膝酸软")); // 3006, yesterday's, is not on today's list
        driver.click(serviceid);
        driver.current(PrescriptionActivity.class);
        // Makes sure the screen opened for the id that was tapped.
        assertEquals(serviceid, text("tv_order_num"));
    }

    /** Ticks the first n pictures of the picker (which allows max) and confirms. */
    private void pick(int n, int max) {
        driver.current(ImageSelectorActivity.class);
        // Pictures are ticked by file name, and the done button's label carries the count and the
        // limit: pick(2, 7) taps "完成(2/7)".
        for (int i = 0; i < n; i++) {
            driver.click("p" + i + ".png");
        }
        driver.click("完成(" + n + "/" + max + ")");
    }

    private void date(String field, LocalDate d) {
        driver.click(field);
        // LocalDate.toString gives the ISO form, such as 2026-11-30.
        driver.date(d.toString());
    }

    @Test
    public void scanningAPrescriptionCodeOnTheOrdersTabOpensIt() throws Exception {
        login(ADMIN);
        driver.click("订单");
        // A path with no file and a code that is not JSON both end in the same toast, and the main
        // screen stays.
        for (String bad : new String[]{tmp.getRoot() + "/none.png", qr("hello").getPath()}) {
            System.setProperty("zxing.capture.image", bad);
            driver.menu("action_edit");
            assertEquals("解析二维码失败", driver.toast());
            driver.current(MainActivity.class);
        }
        // A JSON code whose serviceId is a known record opens that record.
        System.setProperty("zxing.capture.image", qr("{\"serviceId\":\"3007\"}").getPath());
        driver.menu("action_edit");
        driver.current(PrescriptionActivity.class);
        assertEquals("3007", text("tv_order_num"));
        assertEquals("周父", text("tv_customer_name"));
        assertEquals(1, grid());
    }

    @Test
    public void aScannedCodeOfNoKnownPrescriptionHasNothingToSubmitOrEdit() throws Exception {
        login(ADMIN);
        driver.click("订单");
        System.setProperty("zxing.capture.image", qr("{\"serviceId\":\"3999\"}").getPath());
        driver.menu("action_edit");
        // With no record, neither the submit nor the edit item leaves the screen or asks anything.
        driver.click("提交");
        driver.click("编辑"); // toolbar item action_jump
        driver.current(PrescriptionActivity.class);
        assertEquals("", text("tv_order_num"));
        assertFalse(driver.screen().contains("是否跳过处方笺的图片上传？"));
    }

    @Test
    public void theTestDetailsAskForTheSignedInUsersRecord() {
        login(ADMIN);
        // The screen is started directly with only the id, so the user id in the request has to
        // come from the session.
        driver.start(new Intent(driver.app(), TestDetailActivity.class).putExtra("serviceId", "3005"), -1);
        assertEquals("3005", text("tv_order_num"));
        JsonArray asked = backend.state("requests/querymedicalrecords").getAsJsonArray("querymedicalrecords");
        // The newest logged request is the one this screen sent.
        assertEquals(AppSession.getUserid(), s(asked.get(asked.size() - 1).getAsJsonObject(), "userid"));
    }

    @Test
    public void aRowShowsATreatTimeThatIsAPlainDate() {
        // A full date-time row and a date-only row.
        Services full = new Services();
        full.setTreattime("2026-12-01 09:00:00");
        Services day = new Services();
        day.setTreattime("2026-11-30");
        PrescriptionAdapter adapter = new PrescriptionAdapter(Arrays.asList(full, day), login(ADMIN));
        RecyclerView list = new RecyclerView(driver.current());
        list.setLayoutManager(new LinearLayoutManager(driver.current()));
        PrescriptionAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        // Binding the date-only record last checks that its text replaces the earlier one.
        adapter.onBindViewHolder(row, 1); // the row recycled for the next record
        // A plain date is shown as it is.
        assertEquals("2026-11-30", ((TextView) row.itemView.findViewById(R.id.tv_looking_time)).getText().toString());
    }

    @Test
    public void theTabListsTodaysPrescriptionsAndOneShowsEveryFieldAndItsPictures() {
        open("3004");
        JsonObject r = record("3004");
        // Each entry pairs a view suffix with a record key; the view tv_<suffix> must show that
        // key's value, and the pair is the failure message.
        String[] fields = {"customer_name customername", "content content", "customer_phone cuserphone",
                "doctor_name doctorname", "medicalhistory medicalhistory", "tongue tongue", "pulsecondition pulsecondition",
                "prescription prescription", "doctorremark doctorremark", "dosage dosage", "preparationname preparationname",
                "decoctionmethod decoctionmethod", "showedresponse showedresponse", "other other",
                "expresscompany expresscompany", "expressnumber expressnumber"};
        for (String f : fields) {
            assertEquals(f, s(r, f.split(" ")[1]), text("tv_" + f.split(" ")[0]));
        }
        // Only the date part, the first ten characters, is shown.
        assertEquals(s(r, "treattime").substring(0, 10), text("tv_looking_time"));
        assertEquals(2, grid());
        // a picture opens the viewer; deleting it there updates the grid, and 提交 keeps the one left
        driver.click(((RecyclerView) driver.view("recycler_view_detail")).getChildAt(0));
        driver.current(ImageShowActivity.class);
        // The viewer counts the two pictures.
        driver.text("1/2");
        driver.menu("base_action_delete");
        driver.back();
        driver.current(PrescriptionActivity.class);
        assertEquals(1, grid());
        driver.click("提交");
        driver.text("已成功修改处方图片信息！");
        driver.click("知道了");
        driver.current(MainActivity.class);
        // Only 42 is left, so the deleted picture was the one with id 41.
        assertEquals("42", s(record("3004"), "mrecordspicids"));
    }

    @Test
    public void addedPicturesAreUploadedWithProgressAndSavedAfterTheOldOnes() {
        open("3004");
        driver.click("tv_pre_pic");
        // 3004 already has two pictures, so the grid shows 2 + 2 = 4.
        pick(2, 7);
        driver.current(PrescriptionActivity.class);
        assertEquals(4, grid());
        int before = attachments();
        // performClick, with no settle yet, leaves the upload work unrun, so the dialog still
        // reads the first of two.
        driver.view("tv_submit_button").performClick();
        assertEquals("正在上传...1/2", text("tv_progress"));
        driver.settle();
        driver.click("知道了");
        driver.current(MainActivity.class);
        // The old ids 41 and 42 stay first, and the two new ones follow.
        String[] ids = s(record("3004"), "mrecordspicids").split(",");
        assertEquals(4, ids.length);
        assertEquals("41", ids[0]);
        assertEquals("42", ids[1]);
        assertEquals(before + 2, attachments());
        // The newest attachment is stored with type 9001.
        assertEquals("9001", s(backend.state("attachments/" + ids[3]), "type"));
    }

    /**
     * Submits and presses Back on the upload dialog while the picture's upload waits in the upload client's queue
     * behind a call no one answers, as on a slow network; the upload goes on once Back has been handled and, when
     * given, this button of the confirmation tapped.
     */
    private void submitAndPressBack(String... answer) throws Exception {
        // The upload client is a private static field, read by reflection so its dispatcher can be
        // throttled.
        Field field = UploadHelper.class.getDeclaredField("CLIENT");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        Dispatcher dispatcher = client.dispatcher();
        // Saved so the finally block can restore it for later tests.
        int max = dispatcher.getMaxRequests();
        // A loopback socket with a backlog of 1 that never accepts: the call connects but gets no
        // answer, so it keeps the dispatcher's only slot busy.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // With one request allowed at a time, the picture upload queues behind the silent
            // call.
            dispatcher.setMaxRequests(1);
            okhttp3.Call slow = client.newCall(new Request.Builder()
                    .url("http://localhost:" + silent.getLocalPort() + "/").build());
            slow.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                }
            });
            driver.view("tv_submit_button").performClick();
            // Back goes to the upload dialog while the upload is still queued.
            ShadowDialog.getLatestDialog().onBackPressed();
            // Runs the main looper so Back, and each tap below, is handled before the upload can
            // move.
            shadowOf(Looper.getMainLooper()).idle();
            for (String button : answer) {
                driver.text(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Cancelling the silent call frees the slot, and the queued upload is sent.
            slow.cancel();
        } finally {
            dispatcher.setMaxRequests(max);
        }
        // Lets the freed upload and whatever follows it finish.
        driver.settle();
    }

    @Test
    public void cancellingAnUploadAsksFirst() throws Exception {
        open("3005");
        driver.click("tv_pre_pic");
        pick(2, 8);
        // Back prompts for confirmation instead of stopping the upload.
        submitAndPressBack();
        driver.text("是否确定取消上传？");
        // 取消 lets the upload go on.
        driver.click("取消");
        driver.click("知道了");
        // The record had one picture and gained two: 1 + 2 = 3.
        assertEquals(3, s(record("3005"), "mrecordspicids").split(",").length);
        // 确认 stops the upload and closes the screen; the record keeps its pictures
        driver.click("3005");
        driver.click("tv_pre_pic");
        pick(1, 6);
        submitAndPressBack();
        driver.click("确认");
        driver.current(MainActivity.class);
        // The upload stopped, so the one picture picked was never saved.
        assertEquals(3, s(record("3005"), "mrecordspicids").split(",").length);
    }

    @Test
    public void theUploadDialogAsksBeforeCancellingOnAnyScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity shows the dialog is not tied to the upload screens.
        new UploadDialog(screen).setAndShowDialogIfNot("正在上传...1/1", true);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back leaves a dialog showing, and that dialog now asks to confirm.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("是否确定取消上传？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_message))
                .getText().toString());
    }

    @Test
    public void goingOnWithAnUploadStillInFlightSendsEachPictureOnce() throws Exception {
        open("3005");
        driver.click("tv_pre_pic");
        pick(2, 8);
        int before = attachments();
        submitAndPressBack("取消");
        driver.click("知道了");
        driver.current(MainActivity.class);
        // Going on after Back sends the two pictures once each, not again.
        assertEquals(before + 2, attachments());
        assertEquals(3, s(record("3005"), "mrecordspicids").split(",").length);
    }

    @Test
    public void aFailedUploadIsResubmittedWithoutSendingAPictureTwice() {
        open("3004");
        driver.click("tv_pre_pic");
        // Three new pictures on top of the record's two.
        pick(3, 7);
        int before = attachments();
        String upload = BaseConfig.UPLOAD_URL;
        try {
            driver.view("tv_submit_button").performClick();
            // the network drops after the first picture went out
            BaseConfig.UPLOAD_URL = "http://localhost:1/upload";
            driver.settle();
            assertEquals("上传附件失败，请重试", driver.toast());
        } finally {
            BaseConfig.UPLOAD_URL = upload;
        }
        // One picture got through, and the record keeps its two old ids.
        assertEquals(before + 1, attachments());
        assertEquals("41,42", s(record("3004"), "mrecordspicids"));
        driver.click("提交");
        driver.click("知道了");
        // The resubmit sends only the two that failed: before + 1 + 2, and 2 + 3 = 5 ids.
        assertEquals(before + 3, attachments());
        assertEquals(5, s(record("3004"), "mrecordspicids").split(",").length);
    }

    /** Submits while the upload is answered without an attachment id (a 404), then again as usual. */
    private void submitWhileUploadsAreRefused(int pictures, String... confirm) {
        String upload = BaseConfig.UPLOAD_URL;
        try {
            // Any button texts given are tapped after 提交, for screens that ask first.
            BaseConfig.UPLOAD_URL = BaseConfig.ATTACH_URL;
            driver.click("提交");
            for (String c : confirm) {
                driver.click(c);
            }
            assertEquals("上传附件失败，请重试", driver.toast());
        } finally {
            BaseConfig.UPLOAD_URL = upload;
        }
        // A refused upload leaves the record's ids as they were.
        assertEquals(pictures, s(record("3004"), "mrecordspicids").split(",").length);
        driver.click("提交");
        for (String c : confirm) {
            driver.click(c);
        }
        driver.click("知道了");
        // The retry saves the one picture added.
        assertEquals(pictures + 1, s(record("3004"), "mrecordspicids").split(",").length);
    }

    @Test
    public void anUploadAnsweredWithoutItsIdFailsAndIsSentAgain() {
        open("3004");
        driver.click("tv_pre_pic");
        pick(1, 7);
        // The record goes from 2 pictures to 3.
        submitWhileUploadsAreRefused(2);
        driver.click("3004");
        // The second round goes through the skip-and-edit flow, which asks for 确认 on submit; 3
        // pictures go to 4.
        driver.click("编辑"); // toolbar item action_jump
        driver.click("确认");
        driver.click("tv_pre_pic");
        pick(1, 6);
        submitWhileUploadsAreRefused(3, "确认");
    }

    @Test
    public void skippingPicturesOpensTheDetailsWhichSaveWithoutAnExaminedPerson() {
        open("3004");
        driver.click("编辑"); // toolbar item action_jump
        driver.click("确认");
        driver.current(PrescriptionDetailActivity.class);
        assertEquals("刘建国", text("et_cuser_name"));
        assertEquals("13911110004", text("tv_phone"));
        // Record 3004 shows no 受检人 fields.
        assertFalse(driver.screen().contains("受检人"));
        driver.input("et_conten", "咳嗽减轻");
        driver.click("提交");
        driver.click("确认");
        driver.click("知道了");
        driver.current(MainActivity.class);
        JsonObject r = record("3004");
        assertEquals("咳嗽减轻", s(r, "content"));
        assertEquals("M", s(r, "cusergender"));
        // Skipping pictures keeps the record's old ids.
        assertEquals("41,42", s(r, "mrecordspicids"));
    }

    @Test
    public void editingTheDetailsSavesThePatientAndTheExaminedPerson() {
        open("3005");
        driver.click("编辑"); // toolbar item action_jump
        driver.click("确认");
        driver.current(PrescriptionDetailActivity.class);
        assertEquals("赵小宝", text("et_customer_name"));
        driver.input("et_cuser_name", "赵丽华");
        driver.click("et_cuser_sex");
        driver.click("男");
        // A short id card number, to make the submit fail.
        driver.input("et_cuser_id_card", "12345");
        driver.input("et_customer_name", "赵宝");
        driver.input("et_customer_id_card", "110105201903150027");
        driver.click("提交");
        driver.click("确认");
        assertEquals("身份证号格式不正确", driver.toast());
        // The failed submit saved nothing, so the stored name is still the old one.
        assertEquals("赵丽", s(record("3005"), "cusername"));
        driver.input("et_cuser_id_card", "110105198807210036");
        driver.click("提交");
        driver.click("确认");
        driver.click("知道了");
        driver.current(MainActivity.class);
        JsonObject r = record("3005");
        // The record keeps its one picture id, 43.
        assertEquals("赵丽华 M 110105198807210036 赵宝 110105201903150027 43",
                String.join(" ", s(r, "cusername"), s(r, "cusergender"), s(r, "cuseridcard"), s(r, "customername"),
                        s(r, "customeridcard"), s(r, "mrecordspicids")));
    }

    @Test
    public void searchListsTheMatchingRecordsAndARowOpensIt() {
        login(ADMIN);
        driver.click("处方笺");
        driver.click("搜索处方");
        driver.current(PrescriptionSearchActivity.class);
        LocalDate today = LocalDate.now();
        // The range is the two days before today, which takes in yesterday's 3006.
        date("tv_start_time", today.minusDays(2));
        date("tv_end_time", today.minusDays(1));
        driver.click("确定"); // toolbar item action_done
        driver.current(PrescroptionListActivity.class);
        driver.text("3006");
        for (JsonElement e : backend.state("requests/querymedicalrecords").getAsJsonArray("querymedicalrecords")) {
            // Every logged request asked for page 1.
            assertEquals("1", s(e.getAsJsonObject(), "pagenum")); // both records come in the first page
        }
        driver.click("3007");
        driver.current(PrescriptionActivity.class);
        assertEquals("13911110007", text("tv_customer_phone"));
        driver.back();
        // Two Backs return to the search form, where the fields below narrow the next search.
        driver.back();
        // phone, name and order id narrow the list
        driver.input("et_phone", "13911110006");
        driver.input("et_name", "孙");
        driver.input("et_order_id", "3006");
        driver.click("确定"); // toolbar item action_done
        driver.text("3006");
        assertFalse(driver.screen().contains("3007"));
    }

    @Test
    public void searchChecksThePhoneAndTheDateRange() {
        login(ADMIN);
        driver.click("处方笺");
        driver.click("搜索处方");
        // The end date cannot be picked before a start date.
        driver.click("tv_end_time");
        assertEquals("请先选择时间", driver.toast());
        LocalDate today = LocalDate.now();
        date("tv_start_time", today);
        // An end date before the start is refused, and the field goes back to its placeholder
        // text.
        date("tv_end_time", today.minusDays(1));
        assertEquals("开始时间不能晚于结束时间", driver.toast());
        assertEquals("结束时间", text("tv_end_time"));
        // Ten digits, one short, so the phone check fails and the search does not run.
        driver.input("et_phone", "1391111000");
        driver.click("确定"); // toolbar item action_done
        assertEquals("请输入正确的手机号码", driver.toast());
        driver.current(PrescriptionSearchActivity.class);
    }
}
