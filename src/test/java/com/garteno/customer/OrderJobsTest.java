/*
 * Drives the order screens through the shared test driver and checks what each screen shows
 * against the state the backend object records. Helpers log in and open tabs, find the order list
 * now on screen by walking the view tree, and read its order numbers straight from the adapter
 * rather than from drawn rows. Other helpers read stored order fields and the logged list requests
 * from backend state. Each test first calls orders(...), then taps labels or view ids, and after
 * each action compares screen texts with backend state.
 */
package com.garteno.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteno.customer.activity.ExpressDetailActivity;
import com.garteno.customer.activity.OrderDetailActivity;
import com.garteno.customer.activity.OrderSearchActivity;
import com.garteno.customer.activity.orderdetail.ModifyPriceActivity;
import com.garteno.customer.activity.orderdetail.RefundActivity;
import com.garteno.customer.activity.orderdetail.ShippingActivity;
import com.garteno.customer.adapter.GoodsAdapter;
import com.garteno.customer.adapter.stock.WaitshippingAdapter;
import com.garteno.customer.meta.resp.QryOrderListResp;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hlcjr.base.adapter.BaseAdapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The order jobs from the orders tab: lists and paging, search, detail, close, reject, price, refund, shipping. */
public class OrderJobsTest extends AppTestCase {
    /**
     * Space-separated ids of the detail screen's action buttons; texts(BUTTONS) gives the labels
     * of only the visible ones, so "[]" means the order offers no action.
     */
    private static final String BUTTONS = "btn_modifypricebtn btn_closebtn btn_shippingbtn btn_rejectbtn btn_refundbtn btn_monthlybtn";

    /** Logs in as the admin, opens the orders tab, then these tabs. */
    private void orders(String... tabs) {
        // Every test enters through here, so the admin session exists before any tab is tapped;
        // the tabs are tapped in the order given.
        login(ADMIN);
        driver.click("订单");
        for (String tab : tabs) {
            driver.click(tab);
        }
    }

    /** Taps the order's row in the shown list. */
    private void detail(String ordersn) {
        // The order must be in the adapter's list; scrolling to its index first lays its row out
        // so the click by its text can find it, and the last check makes sure the detail opened
        // for that same order.
        scrollTo(rows().indexOf(ordersn));
        driver.click(ordersn);
        driver.current(OrderDetailActivity.class);
        assertEquals(ordersn, text("tv_ordersn"));
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    private String text(String id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    /** The texts of those views that are shown. */
    private String texts(String ids) {
        // Hidden views are skipped, so the result lists only what the user sees, in the order of
        // the ids; a 待付款 order gives "[修改价格, 关闭订单]".
        List<String> out = new ArrayList<>();
        for (String id : ids.split(" ")) {
            if (driver.view(id).isShown()) {
                out.add(text(id));
            }
        }
        return out.toString();
    }

    /**
     * Reads the group's laid-out children in order, each of which must be a TextView; used for the
     * search history list.
     */
    private static String texts(ViewGroup group) {
        List<CharSequence> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText());
        }
        return out.toString();
    }

    /**
     * Ids of the five status counters, in the order the tests compare them, for example "[25, 2,
     * 2, 2, 2]".
     */
    private static final String COUNTS = "tv_waitshippingnum tv_shippingnum tv_waitdeliverynum tv_waitpaynum tv_refundnum";

    /** The order list on screen: in each pager, the page it is on (pagers scroll only when drawn here). */
    private RecyclerView list() {
        // Searches from the current activity's decor view; when nothing matches, the failure
        // message is the screen dump.
        RecyclerView found = find(driver.current().getWindow().getDecorView());
        assertTrue(driver.screen(), found != null);
        return found;
    }

    /**
     * Depth-first search for the first RecyclerView backed by a WaitshippingAdapter. Hidden
     * children are skipped, and inside a ViewPager so is each child whose page index, its left
     * edge divided by the pager width and rounded, is not the current item: with a width of 1080,
     * a child at left 2160 is page 2 and is searched only when item 2 is shown.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof WaitshippingAdapter) {
            return (RecyclerView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // && binds tighter than ||, so a child is skipped when it is hidden, or when it sits
            // in a pager on a page other than the current one.
            if (!child.isShown() || view instanceof ViewPager
                    && Math.round(child.getLeft() / (float) view.getWidth()) != ((ViewPager) view).getCurrentItem()) {
                continue;
            }
            RecyclerView found = find(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns every row the adapter holds, including rows scrolled off screen; each item must be
     * an Orderlist.
     */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (Object row : ((WaitshippingAdapter) list().getAdapter()).getList()) {
            out.add(((QryOrderListResp.Response_Body.Orderlist) row).getOrdersn());
        }
        return out;
    }

    private void scrollTo(int position) {
        // Settling after the scroll lets any page load that reaching the end starts finish before
        // the caller checks the rows.
        list().scrollToPosition(position);
        driver.settle();
    }

    private String order(String ordersn, String field) {
        // The field must exist in the stored order. Primitives come back as their plain text, such
        // as "0"; objects come back as JSON text, such as the express object.
        JsonElement e = backend.state("orders/" + ordersn).get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The pages of the 待发货 list the app asked the server for. */
    private String waitShippingPages() {
        List<String> out = new ArrayList<>();
        // Keeps only the logged requests whose JSON text has orderstatus "1", and returns their
        // page numbers in request order; after a pull refresh this reads "[1, 2, 1]".
        for (JsonElement e : backend.state("requests/qryorderlist").getAsJsonArray("qryorderlist")) {
            if (e.toString().contains("\"orderstatus\":\"1\"")) {
                out.add(e.getAsJsonObject().get("pagenum").getAsString());
            }
        }
        return out.toString();
    }

    private void pull() {
        // The pull-to-refresh gesture; the paging test expects it to reload page 1 only.
        driver.pull("recycler_view");
    }

    @Test
    public void theOrdersTabShowsEachStatusWithItsCountsAndARowOpensTheDetail() {
        orders();
        // Counters in COUNTS order; the badge checked next is their sum, 25+2+2+2+2 = 33.
        assertEquals("[25, 2, 2, 2, 2]", texts(COUNTS));
        driver.text("33"); // badge of 进行中
        // The first page holds 20 of the 25 orders.
        assertEquals(20, rows().size());
        String[][] lists = {{"发货中", "GT100027", "GT100026"}, {"待收货", "GT100028", "GT100029"},
                {"待付款", "GT100030", "GT100031"}, {"退款中", "GT100032", "GT100033"}, {"已完成", "GT100034", "GT100035"},
                {"已关闭", "GT100036", "GT100037"}, {"退款", "GT100038", "GT100039"}};
        // Each tab must list exactly its two orders, in the given order; the tab label is the
        // failure message.
        for (String[] l : lists) {
            driver.click(l[0]);
            assertEquals(l[0], List.of(l[1], l[2]), rows());
        }
        detail("GT100039");
        assertEquals("已退款", text("tv_orderstatus"));
    }

    @Test
    public void theWaitShippingListPagesByScrollingAndPullsBackToPageOne() throws Exception {
        orders();
        assertEquals(20, rows().size());
        assertEquals("[1]", waitShippingPages());
        // Reaching the last of 20 rows asks for page 2, which brings the list to all 25.
        scrollTo(rows().size() - 1);
        assertEquals(25, rows().size());
        assertEquals("[1, 2]", waitShippingPages());
        // The refresh drops back to the first 20 rows and asks for page 1 again.
        pull();
        assertEquals(20, rows().size());
        assertEquals("[1, 2, 1]", waitShippingPages());
        // The first scroll loads page 2 again; the second reaches row 25, the end of the data.
        scrollTo(rows().size() - 1);
        scrollTo(rows().size() - 1);
        assertEquals(25, rows().size());
        assertEquals("[1, 2, 1, 2]", waitShippingPages()); // all 25 loaded: no third page asked for
    }

    private void search(String keyword) {
        // Typing and then tapping is what runs a search; only a search that runs adds the keyword
        // to the history.
        driver.input("et_search", keyword);
        driver.click("btn_search");
    }

    @Test
    public void searchListsMatchingOrdersAndKeepsFiveKeywords() {
        orders();
        driver.click("tv_search");
        driver.current(OrderSearchActivity.class);
        // An empty keyword is refused with a toast and no search runs.
        driver.click("btn_search");
        assertEquals("请输入搜索内容", driver.toast());
        driver.input("et_search", "李娜"); // typed, then left without a search
        driver.back();
        driver.click("tv_search");
        driver.click("btn_search");
        assertEquals("请输入搜索内容", driver.toast());
        ListView history = (ListView) driver.view("lv_search_history");
        assertEquals(0, history.getAdapter().getCount()); // no search ran, nothing was kept
        search("李娜");
        assertEquals("[GT100001]", rows().toString());
        search("13910000274");
        assertEquals("[GT100002]", rows().toString());
        // Six searches ran in all, so the history keeps the five newest and drops 李娜, the oldest.
        for (String keyword : new String[]{"六味地黄丸", "GT10003", "张伟", "ZZZ"}) {
            search(keyword);
        }
        // ZZZ, the last search, matches nothing, so the list is empty.
        assertEquals("[]", rows().toString());
        driver.back();
        driver.click("tv_search");
        history = (ListView) driver.view("lv_search_history");
        // Newest first.
        assertEquals("[ZZZ, 张伟, GT10003, 六味地黄丸, 13910000274]", texts(history));
        // Tapping a history entry runs that search again.
        driver.click("六味地黄丸");
        assertEquals("[GT100024, GT100016]", rows().toString());
        detail("GT100016");
    }

    @Test
    public void theDetailShowsTheOrderAndItsExpressRowOpensTheTracking() throws Exception {
        orders("已完成");
        detail("GT100034");
        // The create time is built from today's date, so the order must have been made ten days
        // ago; the price rows add up as 78.00 + 8.00 - 0.00 = 86.00.
        assertEquals("[已完成, " + LocalDate.now().minusDays(10) + " 18:58, 康宁会员1238, 微信支付, 86.00元, 许晴, 13910004658, "
                + "北京市丰台区丰台北路32号5单元134室, 无, ¥78.00, ¥8.00, ¥0.00, ¥86.00]", texts("tv_orderstatus tv_createtime "
                + "tv_nickname tv_paytype tv_payfee tv_consigness tv_phone tv_address tv_remark tv_goodsprice tv_expressprice "
                + "tv_favorable_price tv_discountprice tv_payamount"));
        driver.text("电子体温计");
        RecyclerView list = (RecyclerView) driver.view("rv_goods");
        GoodsAdapter goods = (GoodsAdapter) list.getAdapter();
        // The adapter is changed and a row is bound by hand, outside the shown list, to check the
        // quantity text for an empty num.
        goods.getItem(0).num = ""; // a goods row sent without a whole quantity
        BaseAdapter.ViewHolder row = goods.onCreateViewHolder(list, 0);
        goods.onBindViewHolder(row, 0);
        assertEquals("x", ((TextView) row.itemView.findViewById(R.id.tv_num)).getText().toString());
        driver.text("中通快递");
        // A finished order shows none of the action buttons.
        assertEquals("[]", texts(BUTTONS));
        driver.click("ZT3100261327");
        ExpressDetailActivity express = driver.current(ExpressDetailActivity.class);
        // The URL the WebView last loaded is fetched directly, and the page must name the courier,
        // the number and the signer.
        String url = Shadows.shadowOf((WebView) express.findViewById(R.id.wv)).getLastLoadedUrl();
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("中通快递 ZT3100261327") && page.contains("快件已签收，签收人：许晴"));
    }

    @Test
    public void closingNeedsAReasonRejectingARefundPutsTheOrderBackAndBothRefresh() {
        orders("待付款");
        detail("GT100030");
        assertEquals("[修改价格, 关闭订单]", texts(BUTTONS));
        assertEquals("¥5.00", text("tv_favorable_price"));
        assertEquals(View.GONE, driver.view("ll_paytype").getVisibility()); // pay type "0": not paid yet
        driver.click("关闭订单");
        // Confirming without a reason is refused and the dialog stays, so a reason can then be
        // picked.
        driver.click("确认");
        assertEquals("请选择关闭原因", driver.toast());
        driver.click("缺货了");
        driver.click("确认");
        assertEquals("订单已关闭", driver.toast());
        // The stored status and close remark are joined to check both in one assertion.
        assertEquals("0 缺货了", order("GT100030", "orderstatus") + " " + order("GT100030", "closeremark"));
        assertEquals("已关闭", text("tv_orderstatus"));
        assertEquals("[]", texts(BUTTONS));
        driver.back();
        // The closed order leaves the 待付款 list.
        assertEquals("[GT100031]", rows().toString());
        driver.click("退款中");
        detail("GT100032");
        assertEquals("[驳回, 退款]", texts(BUTTONS));
        driver.click("驳回");
        driver.click("确定");
        assertEquals("请选择驳回原因", driver.toast());
        // rb_shipped is the reject reason picked.
        driver.click("rb_shipped");
        driver.click("确定");
        assertEquals("驳回成功", driver.toast());
        // Status "3" is the one shown as 待收货.
        assertEquals("3", order("GT100032", "orderstatus"));
        assertEquals("待收货", text("tv_orderstatus"));
        driver.back();
        assertEquals("[GT100033]", rows().toString());
        // After the close and the reject: 待收货 2 → 3, 待付款 2 → 1, 退款中 2 → 1.
        assertEquals("[25, 2, 3, 1, 1]", texts(COUNTS));
        driver.click("已关闭");
        // The newly closed order comes first.
        assertEquals("[GT100030, GT100036, GT100037]", rows().toString());
    }

    @Test
    public void changingThePriceRecomputesTheTotalAndSaves() {
        orders("待付款");
        detail("GT100031"); // no favorable price: its row is hidden and the editor gets "0"
        assertEquals(View.GONE, driver.view("tv_favorable_price").getVisibility());
        driver.click("修改价格");
        driver.current(ModifyPriceActivity.class);
        // The total is goods plus express less the two reductions: 55.50 + 0.00 - 0 - 0.00 =
        // 55.50.
        assertEquals("[55.50, 0.00, 0, 0.00, ¥ 55.50]",
                texts("et_goodsprice et_expressprice fev_favorable_price fev_discountprice tv_totalprice"));
        driver.input("et_goodsprice", "50");
        driver.input("et_expressprice", "6");
        // The total follows the edits as they are typed: 50 + 6 = 56.00.
        assertEquals("¥ 56.00", text("tv_totalprice"));
        driver.click("确定"); // the toolbar's action_done (its listener answers false, which driver.menu takes for "no item")
        assertEquals("修改价格成功", driver.toast());
        driver.current(OrderDetailActivity.class);
        assertEquals("[¥50.00, ¥6.00, ¥56.00]", texts("tv_goodsprice tv_expressprice tv_payamount"));
        assertEquals("56.00", order("GT100031", "payamount"));
        driver.back();
        driver.text("¥56.00");
        // Another device sets GT100030's goods and express to 0: its favorable and discount leave a total of -8.00.
        backend.requestAs(STAFF, PASSWORD, "oprorder", "{\"ordersn\":\"GT100030\",\"oprtype\":\"1\",\"goodsprice\":\"0\",\"expressprice\":\"0\"}");
        detail("GT100030");
        driver.click("修改价格");
        assertEquals("¥ -8.00", text("tv_totalprice"));
        driver.click("确定");
        // A negative total blocks the save, and the editor stays open for another try.
        assertEquals("付款总金额不能为负值，请继续调整价格!", driver.toast());
        driver.current(ModifyPriceActivity.class);
    }

    @Test
    public void aRefundIsAtMostThePaidAmountNeedsARemarkAndSaves() {
        orders("待收货");
        detail("GT100028");
        assertEquals("[退款]", texts(BUTTONS));
        driver.click("退款");
        driver.current(RefundActivity.class);
        // The limit is the order's paid amount.
        assertEquals("(最多退款¥52.00)", text("tv_maxrefundfee"));
        driver.click("btn_submit");
        assertEquals("请选择退款方式", driver.toast());
        // Opens the refund-type picker and confirms it.
        driver.click("fev_refundtype");
        driver.click("确定");
        // 52.5 is over the 52.00 limit and is refused before any request is sent.
        driver.input("et_refundfee", "52.5");
        driver.click("btn_submit");
        assertEquals("退款金额不能超过实付金额", driver.toast());
        // Zero passes the limit check, so the missing remark is reported next.
        driver.input("et_refundfee", "0");
        driver.click("btn_submit");
        assertEquals("请输入退款说明", driver.toast());
        driver.input("et_remark", "缺货，全额退款");
        driver.click("btn_submit");
        assertEquals("退款金额应大于0且不超过实付金额", driver.toast()); // the server's refusal
        driver.current(RefundActivity.class);
        driver.input("et_refundfee", "52");
        driver.click("btn_submit");
        assertEquals("退款成功", driver.toast());
        // Status -1 and the full 52.00 are stored.
        assertEquals("-1 52.00", order("GT100028", "orderstatus") + " " + order("GT100028", "refundfee"));
        assertEquals("已退款", text("tv_orderstatus"));
        driver.back();
        driver.click("退款");
        // The refunded order now heads the 退款 list.
        assertEquals("[GT100028, GT100038, GT100039]", rows().toString());
    }

    /** A QR code image holding the text, for the scanner stand-in. */
    private static File qr(String text) throws Exception {
        // The pixel loop walks row by row: i % 240 is x and i / 240 is y, so i = 241 is pixel (1,
        // 1).
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 240 * 240; i++) {
            bitmap.setPixel(i % 240, i / 240, m.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE);
        }
        // A temp file, because the caller passes its path to the scanner through a system
        // property.
        File file = File.createTempFile("express", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shippingTakesAScannedNumberAndACompanyOrNoExpress() throws Exception {
        // Set before the flow starts, so the scan in this test decodes this image.
        System.setProperty("zxing.capture.image", qr("SF1234567890").getPath());
        orders();
        detail("GT100009");
        // The buttons offered for an order waiting to be shipped.
        assertEquals("[关闭订单, 发货, 退款]", texts(BUTTONS));
        driver.click("发货");
        driver.current(ShippingActivity.class);
        assertEquals("吴婷", text("tv_consigness"));
        driver.click("确认发货");
        assertEquals("请输入快递单号", driver.toast());
        driver.click("fev_expressno");
        // A number of this form is refused by the app's own check.
        driver.input("et_express_num", "顺丰 123");
        driver.click("确定");
        assertEquals("请输入正确的快递单号", driver.toast());
        // Scanning fills the number field from the QR image set above.
        driver.click("tv_scan");
        assertEquals("SF1234567890", text("et_express_num"));
        driver.click("确定");
        driver.click("确认发货");
        // Once the number is accepted, a company is required next.
        assertEquals("请选择快递公司", driver.toast());
        driver.click("fev_expresscompany");
        driver.click("顺丰速运");
        driver.click("确定");
        driver.click("确认发货");
        assertEquals("发货成功", driver.toast());
        // The stored express is JSON holding the type, the company and the number.
        assertEquals("{\"type\":\"1\",\"company\":\"顺丰速运\",\"no\":\"SF1234567890\"}", order("GT100009", "express"));
        assertEquals("待收货", text("tv_orderstatus"));
        driver.text("SF1234567890");
        driver.back();
        // The shipped order leaves the waiting count, 25 → 24.
        assertEquals("24", text("tv_waitshippingnum"));
        detail("GT100018");
        driver.click("发货");
        // 无需物流 ships without a number or a company; type "0" is stored with status 3.
        driver.click("无需物流");
        driver.click("确认发货");
        assertEquals("发货成功", driver.toast());
        assertEquals("3 {\"type\":\"0\"}", order("GT100018", "orderstatus") + " " + order("GT100018", "express"));
    }
}
