/*
 * Tests the service tab and the chat end to end. Each test logs in, drives the screens through
 * `driver`, and seeds or reads the server's consultation records through `backend`. Results are
 * checked against the rows laid out in the RecyclerViews of ServiceFragment's child fragments. The
 * helpers find a row by its tv_name text and read a field only from a visible TextView, so an
 * expected "" passes for both an empty field and a hidden one. list() needs MainActivity to be on
 * screen, so each test logs in before it looks at a list.
 */
package com.garteno.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.customer.activity.ChatActivity;
import com.garteno.customer.activity.ChatHistoryActivity;
import com.garteno.customer.activity.ChatHistoryLocalActivity;
import com.garteno.customer.activity.MainActivity;
import com.garteno.customer.activity.TransferServiceActivity;
import com.garteno.customer.db.ChatProvider;
import com.garteno.customer.fragment.ServiceFragment;
import com.garteno.customer.fragment.service.ChildServiceFragment;
import com.garteno.customer.fragment.service.ChildServicedFragment;
import com.garteno.customer.fragment.service.ChildUnserviceFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The service tab and the chat: consultation lists, claiming, chatting, transfer, history, invite evaluation. */
public class ServiceJobsTest extends AppTestCase {

    @Test
    public void serviceListsShowTheirRowsAndLoadTheNextPage() {
        // These 18 consultations join whatever the backend already holds; the assertions below
        // need at least 21 unserved consultations in all.
        for (int i = 0; i < 18; i++) {
            backend.customerAsks("1001", "顾客" + i, "问题" + i);
        }
        login(ADMIN);
        RecyclerView unserved = list(ChildUnserviceFragment.class);
        // The first page holds 20 rows. Scrolling to its last row (index 19) loads the next page,
        // and the count becomes 21.
        assertEquals(20, unserved.getAdapter().getItemCount());
        unserved.scrollToPosition(19);
        driver.settle();
        assertEquals(21, unserved.getAdapter().getItemCount());
        // find() only sees rows that are laid out as RecyclerView children, so the 21st row must
        // be scrolled into view before it can be found.
        unserved.scrollToPosition(20);
        driver.settle();
        View row = row(unserved, "王阿姨");
        assertEquals("网页", text(row, "tv_servant"));
        assertEquals("我在店附近", text(row, "tv_message"));
        assertFalse(text(row, "tv_time").isEmpty());
        // Unserved rows show the reply button, while rows in the serving list (72) hide it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_reply).getVisibility());
        assertTrue(((ImageView) row.findViewById(R.id.img_avatar)).getDrawable() != null);

        driver.click("正在服务");
        row = row(list(ChildServiceFragment.class), "赵女士");
        assertEquals("APP", text(row, "tv_servant"));
        assertEquals("5岁", text(row, "tv_message"));
        assertEquals(View.GONE, row.findViewById(R.id.btn_reply).getVisibility());
        driver.click("会话记录");
        assertEquals("太好了", text(row(list(ChildServicedFragment.class), "周女士"), "tv_message"));
        // The history list holds exactly one consultation.
        assertEquals(1, list(ChildServicedFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void aConsultationWithNoMessageYetShowsNoOtherOnesMessage() {
        login(ADMIN);
        // The consultation is created after the list has loaded, so it appears only after the
        // pull-to-refresh at 82. Its empty question gives a tv_message of "", which text() also
        // returns if that view is hidden.
        backend.customerAsks("1001", "钱先生", "");
        driver.pull("recycler_view");
        assertEquals("", text(row(list(ChildUnserviceFragment.class), "钱先生"), "tv_message"));
    }

    @Test
    public void claimingOpensTheChatWithTheQuestionAndAClaimedOneReloadsTheList() {
        login(STAFF);
        // Tapping a row's reply button claims the consultation and opens its chat with the
        // customer's question.
        driver.click(row(list(ChildUnserviceFragment.class), "李女士").findViewById(R.id.btn_reply));
        driver.current(ChatActivity.class);
        driver.text("请问孕妇可以吃感冒灵颗粒吗？");
        JsonObject c = backend.state("consultations/3001");
        // On the server, a claim sets status "1" and records the claiming account (2002 for STAFF,
        // the same id that appears as senderid at 118) as bizcustid.
        assertEquals("1", c.get("status").getAsString());
        assertEquals("2002", c.get("bizcustid").getAsString());
        driver.back();
        driver.current(MainActivity.class);
        // After returning from the chat, the claimed consultation has moved from the unserved list
        // to the serving list.
        assertNull(find(list(ChildUnserviceFragment.class), "李女士"));
        row(list(ChildServiceFragment.class), "李女士");

        // A different account claims 3002 on the server first. STAFF's tap then opens no chat,
        // shows a toast, drops the row, and leaves the server's bizcustid at 2003.
        backend.requestAs("13800000003", PASSWORD, "confirmserv", "{\"bizservid\":\"3002\"}");
        driver.click(row(list(ChildUnserviceFragment.class), "张先生").findViewById(R.id.btn_reply));
        driver.current(MainActivity.class);
        assertEquals("该咨询已被其他客服接单", driver.toast());
        assertNull(find(list(ChildUnserviceFragment.class), "张先生"));
        assertEquals("2003", backend.state("consultations/3002").get("bizcustid").getAsString());
    }

    @Test
    public void chatSendsAndReceivesAndAMessageForAClosedChatIsCountedAndNotified() {
        login(STAFF);
        driver.click("正在服务");
        driver.click(row(list(ChildServiceFragment.class), "刘先生"));
        driver.current(ChatActivity.class);
        send("建议服用川贝枇杷膏");
        driver.text("建议服用川贝枇杷膏");
        JsonObject last = lastMessage("3004");
        assertEquals("建议服用川贝枇杷膏", last.get("content").getAsString());
        assertEquals("2002", last.get("senderid").getAsString());

        // A message that arrives while its chat is open is shown in the chat. It posts no
        // notification and leaves no unread count or tab dot once the chat is left.
        backend.customerMessage("3004", "好的，谢谢");
        driver.settle();
        driver.text("好的，谢谢");
        assertEquals(0, notifications());
        driver.back();
        assertEquals("", text(row(list(ChildServiceFragment.class), "刘先生"), "tv_newmsgnum"));
        assertFalse(dotShown());

        // The same message sent after the chat is closed gives the row an unread count of 1 and
        // updates its last-message text. It also shows the dot and posts one notification.
        // Reopening the chat and going back clears both the count and the dot.
        backend.customerMessage("3004", "一天吃几次？");
        driver.settle();
        View row = row(list(ChildServiceFragment.class), "刘先生");
        assertEquals("1", text(row, "tv_newmsgnum"));
        assertEquals("一天吃几次？", text(row, "tv_message"));
        assertTrue(dotShown());
        assertEquals(1, notifications());
        driver.click(row);
        driver.text("一天吃几次？");
        driver.back();
        assertEquals("", text(row(list(ChildServiceFragment.class), "刘先生"), "tv_newmsgnum"));
        assertFalse(dotShown());
    }

    @Test
    public void transferHandsTheConsultationToAColleagueAndClosesTheChat() {
        login(STAFF);
        driver.click("正在服务");
        driver.click(row(list(ChildServiceFragment.class), "刘先生"));
        popup("客服转接");
        driver.current(TransferServiceActivity.class);
        driver.text("陈店长");
        // The transfer list shows 陈店长 but leaves out 药师小王.
        assertNull(find((RecyclerView) driver.view("recycler_view"), "药师小王"));
        driver.click(row((RecyclerView) driver.view("recycler_view"), "药师小李").findViewById(R.id.btn_transfer));
        assertEquals("问题已成功转交给：药师小李", driver.toast());
        driver.current(MainActivity.class);
        // The server now lists the chosen colleague (2003) as bizcustid. The chat has closed back
        // to MainActivity, and the row is gone from the serving list.
        assertEquals("2003", backend.state("consultations/3004").get("bizcustid").getAsString());
        assertNull(find(list(ChildServiceFragment.class), "刘先生"));
    }

    @Test
    public void aConsultationHandedToMeJoinsTheServingListWithoutDroppingAnother() {
        login(STAFF);
        // ADMIN hands 3005 to STAFF on the server. The follow-up message then brings 3005 (赵女士)
        // into the serving list with an unread count of 1, and 刘先生's row stays.
        backend.requestAs(ADMIN, PASSWORD, "transerv", "{\"bizservid\":\"3005\",\"nextbizcustid\":\"2002\"}");
        backend.customerMessage("3005", "在吗？");
        driver.settle();
        RecyclerView serving = list(ChildServiceFragment.class);
        assertEquals("1", text(row(serving, "赵女士"), "tv_newmsgnum"));
        row(serving, "刘先生");
    }

    @Test
    public void aLocallyKnownConsultationKeepsItsDetailsWhenClaimedAndJoinsTheServingListWithoutDroppingAnother() {
        login(STAFF);
        // These local rows start with status "10" (see localEvent), so the assertion at 178 can
        // show which columns a claim rewrites.
        localEvent("3001");
        localEvent("3005");
        driver.click(row(list(ChildUnserviceFragment.class), "李女士").findViewById(R.id.btn_reply));
        driver.current(ChatActivity.class);
        Cursor c = driver.app().getContentResolver().query(Uri.withAppendedPath(ChatProvider.EVENT_URI, "3001"), null, null, null, null);
        assertTrue(c.moveToFirst());
        // The claim changes only status, from "10" to "20". The seeded time, type "1" and
        // ser_event_id "s3001" are kept.
        assertEquals("20 2026-01-05 09:20:00 1 s3001", c.getString(c.getColumnIndex("status")) + " " + c.getString(c.getColumnIndex("time"))
                + " " + c.getString(c.getColumnIndex("type")) + " " + c.getString(c.getColumnIndex("ser_event_id")));
        c.close();
        driver.back();

        backend.requestAs(ADMIN, PASSWORD, "transerv", "{\"bizservid\":\"3005\",\"nextbizcustid\":\"2002\"}");
        backend.customerMessage("3005", "在吗？");
        driver.settle();
        RecyclerView serving = list(ChildServiceFragment.class);
        // The three rows are 刘先生, the just-claimed 李女士, and the handed-over 3005, so neither a
        // local row nor the handover drops an existing row.
        assertEquals(3, serving.getAdapter().getItemCount());
        row(serving, "刘先生");
        row(serving, "李女士");
    }

    @Test
    public void historyShowsTheServersMessagesPagedAndAFinishedConsultationItsLocalOnesReadOnly() {
        login(STAFF);
        driver.click("正在服务");
        driver.click(row(list(ChildServiceFragment.class), "刘先生"));
        // Sending 16 messages pushes the server's history past one page, so the history screen
        // shows 20 rows and then 21 after scrolling to index 19.
        for (int i = 1; i <= 16; i++) {
            send("第" + i + "条");
        }
        popup("历史记录");
        driver.current(ChatHistoryActivity.class);
        RecyclerView history = (RecyclerView) driver.view("recycler_view");
        assertEquals(20, history.getAdapter().getItemCount());
        driver.text("咳嗽三天了，吃什么药好？");
        history.scrollToPosition(19);
        driver.settle();
        assertEquals(21, history.getAdapter().getItemCount());
        driver.back();
        // The live chat has exactly one visible input; the read-only history screen below has none
        // (225).
        assertEquals(1, inputs().size());
        driver.back();

        // Once the server ends 3004, it leaves the serving list, and its history screen shows the
        // messages stored on the device.
        backend.endConsultation("3004");
        driver.settle();
        assertNull(find(list(ChildServiceFragment.class), "刘先生"));
        driver.click("会话记录");
        driver.click(row(list(ChildServicedFragment.class), "刘先生"));
        driver.current(ChatHistoryLocalActivity.class);
        driver.text("第1条");
        ListView messages = listView(driver.current().getWindow().getDecorView());
        // There are 17 items, 16 of which are the messages sent at 197.
        assertEquals(17, messages.getCount());
        // Selecting the last item lays it out, so 第16条 can be found on screen.
        messages.setSelection(16);
        driver.settle();
        driver.text("第16条");
        driver.text("本次咨询已结束");
        assertTrue(inputs().isEmpty());
    }

    @Test
    public void inviteEvaluationIsSentOnceAndATypeFourMessageGetsNoRow() {
        login(STAFF);
        driver.click("正在服务");
        driver.click(row(list(ChildServiceFragment.class), "刘先生"));
        popup("邀请评价");
        assertEquals("邀请评价成功", driver.toast());
        // The first invitation sets evalinvited to "1" on the server; a second one gets a
        // different toast and no new invitation.
        assertEquals("1", backend.state("consultations/3004").get("evalinvited").getAsString());
        popup("邀请评价");
        assertEquals("已邀请过该客户评价", driver.toast());

        // A message carrying the type attribute "4" for 3004 is pushed into the chat client's
        // incoming path. The ordinary message pushed after it shows, but the type-4 body never
        // appears on screen.
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom("c9004");
        m.addBody(new EMTextMessageBody("（不显示）"));
        m.setAttribute("biz_serv_id", "3004");
        m.setAttribute("type", "4");
        EMClient.getInstance().chatManager().pushIncoming(m);
        backend.customerMessage("3004", "收到");
        driver.settle();
        driver.text("收到");
        // The screen dump is the assertion's failure message.
        assertTrue(driver.screen(), !driver.screen().contains("（不显示）"));
    }

    // ---- helpers: what a user sees and taps

    private RecyclerView list(Class<? extends Fragment> page) {
        // Searches only the child fragments of ServiceFragment and matches by exact class, so a
        // subclass of `page` would not match. When nothing matches, the failure message includes
        // the screen dump.
        MainActivity main = driver.current(MainActivity.class);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child.getClass() == page) {
                        return (RecyclerView) child.getView().findViewById(R.id.recycler_view);
                    }
                }
            }
        }
        throw new AssertionError("no " + page.getSimpleName() + "\n" + driver.screen());
    }

    /**
     * Only rows currently laid out as children are checked, and the first match is returned. If no
     * row matches, the result is null, which lets tests assert absence.
     */
    private static View find(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), "tv_name"))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Unlike find(), this fails at once with the screen dump, so a missing row is reported where
     * it was expected.
     */
    private View row(RecyclerView list, String name) {
        View row = find(list, name);
        if (row == null) {
            throw new AssertionError("no row " + name + "\n" + driver.screen());
        }
        return row;
    }

    private static String text(View row, String id) {
        // The view id is looked up by name at runtime. A view that is hidden, or that is not a
        // TextView, yields "".
        View v = row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()));
        return v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** Taps a row of the chat's popup menu. */
    private void popup(String title) {
        // Opens the chat's overflow menu through the action_more item, then taps the entry whose
        // text is `title`.
        driver.menu("action_more");
        driver.click(title);
    }

    private static ListView listView(View v) {
        // All children are searched before `v` itself, depth first, so a ListView nested inside
        // another ListView is returned ahead of the outer one.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView hit = listView(((ViewGroup) v).getChildAt(i));
            if (hit != null) {
                return hit;
            }
        }
        return v instanceof ListView ? (ListView) v : null;
    }

    /**
     * Gathers the EditTexts that are visible in the current window.
     */
    private List<EditText> inputs() {
        List<EditText> out = new ArrayList<>();
        collectInputs(driver.current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collectInputs(View v, List<EditText> out) {
        // A hidden view hides its whole subtree, so no EditText under it is counted.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof EditText) {
            out.add((EditText) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectInputs(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void send(String text) {
        // Types into the frame_layout input and taps the button labelled 发送.
        driver.input("frame_layout", text);
        driver.click("发送");
    }

    private JsonObject lastMessage(String bizservid) {
        JsonArray msgs = backend.state("consultations/" + bizservid).getAsJsonArray("messages");
        // Takes the last entry of the consultation's messages array; an empty array makes get(-1)
        // throw.
        return msgs.get(msgs.size() - 1).getAsJsonObject();
    }

    /** A consultation row in the app's local chat store. */
    private void localEvent(String bizservid) {
        ContentValues v = new ContentValues();
        v.put("event_id", bizservid);
        v.put("description", "问题" + bizservid);
        v.put("time", "2026-01-05 09:20:00");
        v.put("type", "1");
        v.put("ser_event_id", "s" + bizservid);
        // Stored as "10" so that the change to "20" made by a claim can be seen (178).
        v.put("status", "10");
        driver.app().getContentResolver().insert(ChatProvider.EVENT_URI, v);
    }

    private int notifications() {
        NotificationManager nm = (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts every notification that Robolectric's shadow NotificationManager has recorded.
        return shadowOf(nm).getAllNotifications().size();
    }

    /** The dot on the 正在服务 tab and on the service tab's icon. */
    private boolean dotShown() {
        // The dot is reached by its position: the second tab of s_tab_layout, then that tab's
        // label, then the label's second child.
        ViewGroup strip = (ViewGroup) ((ViewGroup) driver.view("s_tab_layout")).getChildAt(0);
        ViewGroup label = (ViewGroup) ((ViewGroup) strip.getChildAt(1)).getChildAt(0);
        boolean tabDot = label.getChildAt(1).getVisibility() == View.VISIBLE;
        ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) driver.view("c_tab_layout")).getChildAt(0)).getChildAt(0);
        int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
        // Every call also asserts that the service tab's icon shows the dot drawable exactly when
        // the tab dot is visible, so the two indicators cannot drift apart unnoticed.
        assertEquals(tabDot, res == R.drawable.ic_service_selected_dot);
        return tabDot;
    }
}
