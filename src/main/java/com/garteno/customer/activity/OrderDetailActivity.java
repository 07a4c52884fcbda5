/*
 * Shows one order's details for the order number passed in the launching Intent's "ordersn" extra,
 * and offers the actions the server enables for it. onCreate sends the detail query and binds the
 * views. The query callback then stores the response lists in fields, refills the goods and
 * express lists shared with their adapters, and calls initData to fill the text views and pick
 * which action buttons show. Modify-price, shipping and refund open other screens with extras
 * built from the stored lists. Close and reject collect a reason in a dialog, hold it in a remark
 * field until confirmed, and send an order-operation request. After a successful operation refresh
 * events are posted, and a RefreshOrderDetailEvent makes this screen recreate itself and query
 * again.
 */
package com.garteno.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.garteno.customer.R;
import com.garteno.customer.activity.orderdetail.ModifyPriceActivity;
import com.garteno.customer.activity.orderdetail.RefundActivity;
import com.garteno.customer.activity.orderdetail.ShippingActivity;
import com.garteno.customer.adapter.ExpressAdapter;
import com.garteno.customer.adapter.GoodsAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.Oprorder;
import com.garteno.customer.meta.req.QryOrderdetail;
import com.garteno.customer.meta.resp.OprorderResp;
import com.garteno.customer.meta.resp.QryorderdetailResp;
import com.garteno.customer.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Serves as the click listener for its own action buttons. onClick and initData read the fee,
 * goods, consignee and button lists, and those fields are only set once the detail response has
 * been handled.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Compared with each button entry's isshow value: only exactly "1" makes that button visible.
     */
    private static final String ISSHOWBTN = "1";
    /**
     * The whole button bar is hidden only when all six button entries equal exactly "0".
     */
    private static final String ISNOSHOWBTN = "0";
    private TextView tvFavorablePrice;
    private TextView tvNickname, tvOrderstatus, tvConsigness, tvPhone, tvAddress, tvRemark, tvOrdersn, tvCreatetime,
            tvPaytype, tvPaytypeText;
    private TextView tvPayfee, tvGoodsprice, tvExpressprice, tvDiscountprice, tvPayamount;
    private LinearLayout llPaytype, llBtn;
    private Button btnClosebtn, btnModifypricebtn, btnShippingbtn, btnRefundbtn, btnRejectbtn, btnMonthlybtn;
    private QryorderdetailResp.Response_Body orderdetailinfo;
    /**
     * 基本信息
     */
    private List<QryorderdetailResp.Response_Body.Baseinfo> baselist;
    /**
     * 费用信息
     */
    private List<QryorderdetailResp.Response_Body.Feeinfo> feeinfoList;
    /**
     * 收货人信息
     */
    private List<QryorderdetailResp.Response_Body.Consignessinfo> consignesslist;

    /**
     * Created once in initUI and handed to the adapter; the query callback clears and refills this
     * same object instead of replacing it, then notifies the adapter.
     */
    private List<QryorderdetailResp.Response_Body.Expressinfo> expressList;

    /**
     * Like expressList, this object is given to its adapter in initUI and refilled in place on
     * each detail response.
     */
    private List<QryorderdetailResp.Response_Body.Goodsinfo> goodsList;
    /**
     * Read by position in initData: indexes 0 to 5 drive the modify price, close, shipping,
     * reject, refund and monthly buttons, so the response must carry at least six entries in that
     * order.
     */
    private List<QryorderdetailResp.Response_Body.Buttoninfo> buttonlist;
    private RecyclerView rvGoods;
    private GoodsAdapter goodsadapter;
    private RecyclerView rvExpressage;
    private ExpressAdapter expressadapter;
    /**
     * Each dialog is created on its first use and the same object is reused on later opens.
     */
    private MaterialDialog materialDialogCloseOrder, materialDialogRejectOrder;
    private TextView mTvStrfavorablePrice;
    /**
     * Close reason, written by the close dialog's radio and text listeners and read by its confirm
     * button; null means no reason yet, and it is reset to null after sending, cancelling, and
     * either callback result.
     */
    private String remarkCloseOrder = null;
    /**
     * Reject reason, kept under the same rules as remarkCloseOrder but by the reject dialog and
     * RejectOrderCallBack.
     */
    private String remarkRejectOrder = null;

    /**
     * The query callback uses goodsList, expressList, both adapters and the views that initUI sets
     * up, so the response must only be handled after initUI has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setCenterTitle(getString(R.string.order_detail));
        //网络请求
        doQryOrderDetail();
        //初始化UI
        initUI();
        // Stays up until initData dismisses it when a detail response succeeds.
        showProgressDialog();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        //线性 bottom
        llBtn = (LinearLayout) findViewById(R.id.ll_btn);
        //优惠文字
        mTvStrfavorablePrice = (TextView) findViewById(R.id.tv__strfavorable_price);
        //优惠金额
        tvFavorablePrice = (TextView) findViewById(R.id.tv_favorable_price);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvOrderstatus = (TextView) findViewById(R.id.tv_orderstatus);
        tvConsigness = (TextView) findViewById(R.id.tv_consigness);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvOrdersn = (TextView) findViewById(R.id.tv_ordersn);
        tvCreatetime = (TextView) findViewById(R.id.tv_createtime);
        tvPaytype = (TextView) findViewById(R.id.tv_paytype);
        tvPayfee = (TextView) findViewById(R.id.tv_payfee);
        tvGoodsprice = (TextView) findViewById(R.id.tv_goodsprice);
        tvExpressprice = (TextView) findViewById(R.id.tv_expressprice);
        tvDiscountprice = (TextView) findViewById(R.id.tv_discountprice);
        tvPayamount = (TextView) findViewById(R.id.tv_payamount);
        llPaytype = (LinearLayout) findViewById(R.id.ll_paytype);
        btnClosebtn = (Button) findViewById(R.id.btn_closebtn);
        btnModifypricebtn = (Button) findViewById(R.id.btn_modifypricebtn);
        btnShippingbtn = (Button) findViewById(R.id.btn_shippingbtn);
        btnRefundbtn = (Button) findViewById(R.id.btn_refundbtn);
        btnRejectbtn = (Button) findViewById(R.id.btn_rejectbtn);
        btnMonthlybtn = (Button) findViewById(R.id.btn_monthlybtn);
        rvGoods = (RecyclerView) findViewById(R.id.rv_goods);
        rvExpressage = (RecyclerView) findViewById(R.id.rv_expressage);
        // Every action button routes to onClick, which picks the action by view id.
        btnClosebtn.setOnClickListener(this);
        btnModifypricebtn.setOnClickListener(this);
        btnShippingbtn.setOnClickListener(this);
        btnRefundbtn.setOnClickListener(this);
        btnRejectbtn.setOnClickListener(this);
        btnMonthlybtn.setOnClickListener(this);
        expressList = new ArrayList<>();
        goodsList = new ArrayList<>();
        // Both lists sit inside a scrolling page, so each gets a vertical LinearLayoutManager with
        // nested scrolling off; their adapters hold the field lists, which stay empty until the
        // query callback fills them.
        rvExpressage.setHasFixedSize(true);
        rvExpressage.setLayoutManager(new LinearLayoutManager(this));
        rvExpressage.setNestedScrollingEnabled(false);
        expressadapter = new ExpressAdapter(this, expressList);
        rvExpressage.setAdapter(expressadapter);
        rvGoods.setHasFixedSize(true);
        rvGoods.setLayoutManager(new LinearLayoutManager(this));
        rvGoods.setNestedScrollingEnabled(false);
        goodsadapter = new GoodsAdapter(this, goodsList);
        rvGoods.setAdapter(goodsadapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Called only from the query callback after every list field is set. It reads element 0 of
        // baselist, consignesslist, feeinfoList and expressList, so each needs at least one entry,
        // and buttonlist needs six.
        dismissProgressDialog();
        //快递
        if (!StringUtil.isEmpty(expressList.get(0).getExpressurl())) {
            // Rows open ExpressDetailActivity with that row's expressurl and a title, but the
            // listener is attached only when entry 0 has a URL, so entry 0 alone decides whether
            // any row is clickable.
            expressadapter.setItemClickLister(new BaseAdapter.OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    intent.setClass(OrderDetailActivity.this, ExpressDetailActivity.class);
                    intent.putExtra("url", expressadapter.getItem(position).getExpressurl());
                    intent.putExtra("title", OrderDetailActivity.this.getString(R.string.express_detail));
                    startActivity(intent);
                }
            });
        }
        //订单编号
        tvOrdersn.setText((!StringUtil.isEmpty(baselist.get(0).getOrdersn())) ? baselist.get(0).getOrdersn() : " ");
        //创建时间
        tvCreatetime.setText((!StringUtil.isEmpty(baselist.get(0).getCreatetime())) ? DateUtils.timedate(baselist.get(0).getCreatetime()) : " ");
        //客户账号
        tvNickname.setText((!StringUtil.isEmpty(baselist.get(0).getNickname())) ? baselist.get(0).getNickname() : " ");
        //支付方式
        tvPaytype.setText((StringUtil.isEmpty(baselist.get(0).getPaytype()) || "0".equals(baselist.get(0).getPaytype())) ? " " : baselist.get(0).getPaytype());
        //实付金额
        tvPayfee.setText((!StringUtil.isEmpty(baselist.get(0).getPayee())) ? baselist.get(0).getPayee() + "元" : " ");
        //收货人
        tvConsigness.setText((!StringUtil.isEmpty(consignesslist.get(0).getConsigness())) ? consignesslist.get(0).getConsigness() : "");
        //电话
        tvPhone.setText((!StringUtil.isEmpty(consignesslist.get(0).getPhone())) ? consignesslist.get(0).getPhone() : "");
        //地址
        tvAddress.setText((!StringUtil.isEmpty(consignesslist.get(0).getAddress())) ? consignesslist.get(0).getAddress() : " ");
        //备注
        tvRemark.setText((!StringUtil.isEmpty(consignesslist.get(0).getRemark())) ? consignesslist.get(0).getRemark() : "无");
        //商品金额
        tvGoodsprice.setText((!StringUtil.isEmpty(feeinfoList.get(0).getGoodsprice())) ? "¥" + feeinfoList.get(0).getGoodsprice() : " ");
        //优惠金额
        tvFavorablePrice.setText((!StringUtil.isEmpty(feeinfoList.get(0).getFavorable_price())) ? "¥" + feeinfoList.get(0).getFavorable_price() : " ");
        //运费
        tvExpressprice.setText((!StringUtil.isEmpty(feeinfoList.get(0).getExpressprice())) ? "¥" + feeinfoList.get(0).getExpressprice() : " ");
        //差额
        tvDiscountprice.setText((!StringUtil.isEmpty(feeinfoList.get(0).getDiscountprice())) ? "¥" + feeinfoList.get(0).getDiscountprice() : " ");
        //商品总金额
        tvPayamount.setText((!StringUtil.isEmpty(feeinfoList.get(0).getPayamount())) ? "¥" + feeinfoList.get(0).getPayamount() : " ");
        // The setters above show blank fields as " " ("" for consignee and phone, "无" for remark),
        // prefix fees with "¥" and suffix the paid amount with "元", e.g. goodsprice "30.00" shows
        // "¥30.00". For pay type, "0" hides the whole row; empty or null also shows " " but keeps
        // the row, since "0".equals(null) is false.
        llPaytype.setVisibility(("0".equals(baselist.get(0).getPaytype())) ? View.GONE : View.VISIBLE);
        // With no favorable price, both its label and value are hidden; nothing here shows them
        // again, and only recreate rebuilds them from the layout.
        if (StringUtil.isEmpty(feeinfoList.get(0).getFavorable_price())) {
            mTvStrfavorablePrice.setVisibility(View.GONE);
            tvFavorablePrice.setVisibility(View.GONE);
        }
        //状态
        switch (baselist.get(0).getOrderstatus()) {
            // Maps the status code string to a fixed label; a code not listed leaves tvOrderstatus
            // unchanged, and a null status throws because a String switch calls hashCode on it.
            case "4":
                tvOrderstatus.setText("待付款");
                break;
            case "1":
                tvOrderstatus.setText("待发货");
                break;
            case "-1":
                tvOrderstatus.setText("已退款");
                break;
            case "5":
                tvOrderstatus.setText("退款中");
                break;
            case "2":
                tvOrderstatus.setText("发货中");
                break;
            case "3":
                tvOrderstatus.setText("待收货");
                break;
            case "99":
                tvOrderstatus.setText("已完成");
                break;
            case "0":
                tvOrderstatus.setText("已关闭");
                break;
        }
        //按钮：修改价格、关闭订单、发货、驳回订单、退款、月结
        if (ISSHOWBTN.equals(buttonlist.get(0).getIsshow())) {
            // Each button is only ever switched to VISIBLE here, when its entry is exactly "1";
            // any other value leaves that button as the layout set it.
            btnModifypricebtn.setVisibility(View.VISIBLE);
        }
        if (ISSHOWBTN.equals(buttonlist.get(1).getIsshow())) {
            btnClosebtn.setVisibility(View.VISIBLE);
        }
        if (ISSHOWBTN.equals(buttonlist.get(2).getIsshow())) {
            btnShippingbtn.setVisibility(View.VISIBLE);
        }
        if (ISSHOWBTN.equals(buttonlist.get(3).getIsshow())) {
            btnRejectbtn.setVisibility(View.VISIBLE);
        }
        if (ISSHOWBTN.equals(buttonlist.get(4).getIsshow())) {
            btnRefundbtn.setVisibility(View.VISIBLE);
        }
        if (ISSHOWBTN.equals(buttonlist.get(5).getIsshow())) {
            btnMonthlybtn.setVisibility(View.VISIBLE);
        }
        // All six must be exactly "0" to hide the bar. Example: values "0","0","0","0","0",null
        // make no button visible above, yet llBtn stays visible.
        if (ISNOSHOWBTN.equals(buttonlist.get(0).getIsshow()) &&
                ISNOSHOWBTN.equals(buttonlist.get(1).getIsshow()) &&
                ISNOSHOWBTN.equals(buttonlist.get(2).getIsshow()) &&
                ISNOSHOWBTN.equals(buttonlist.get(3).getIsshow()) &&
                ISNOSHOWBTN.equals(buttonlist.get(4).getIsshow()) &&
                ISNOSHOWBTN.equals(buttonlist.get(5).getIsshow())) {
            llBtn.setVisibility(View.GONE);
        }
        //快递单号为空就隐藏快递列表
        if (StringUtil.isEmpty(expressList.get(0).getExpressno())) {
            // Hidden when entry 0 has no tracking number; later entries are not checked.
            rvExpressage.setVisibility(View.GONE);
        }
    }

    /**
     * Close and reject open reason dialogs, while modify price, shipping and refund start other
     * screens; every branch keys the order by the "ordersn" extra this screen was started with.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_closebtn:
                showDialogClosedOrder();
                break;
            case R.id.btn_modifypricebtn:
                // Each fee goes out as a String extra, with empty or null replaced by "0". The
                // Serializable cast makes the ternary's type Serializable, so putExtra(String,
                // Serializable) is the overload chosen. Example: goodsprice "" sends "0", and
                // "45.00" sends "45.00".
                Intent intent = new Intent();
                intent.setClass(OrderDetailActivity.this, ModifyPriceActivity.class);
                //商品金额
                intent.putExtra("goodsprice", StringUtil.isEmpty(feeinfoList.get(0).getGoodsprice()) ? "0" : (Serializable) feeinfoList.get(0).getGoodsprice());
                //运费
                intent.putExtra("expressprice", StringUtil.isEmpty(feeinfoList.get(0).getExpressprice()) ? "0" : (Serializable) feeinfoList.get(0).getExpressprice());
                //优惠金额
                intent.putExtra("favorable_price", StringUtil.isEmpty(feeinfoList.get(0).getFavorable_price()) ? "0" : (Serializable) feeinfoList.get(0).getFavorable_price());
                //折扣金额
                intent.putExtra("discountprice", StringUtil.isEmpty(feeinfoList.get(0).getDiscountprice()) ? "0" : (Serializable) feeinfoList.get(0).getDiscountprice());
                //应付金额
                intent.putExtra("payamount", StringUtil.isEmpty(feeinfoList.get(0).getPayamount()) ? "0" : (Serializable) feeinfoList.get(0).getPayamount());
                //订单编号
                intent.putExtra("ordersn", getIntent().getStringExtra("ordersn"));
                startActivity(intent);
                break;
            case R.id.btn_shippingbtn:
                Intent shippingIntent = new Intent();
                shippingIntent.setClass(OrderDetailActivity.this, ShippingActivity.class);
                shippingIntent.setAction("action");
                shippingIntent.putExtra("ordersn", getIntent().getStringExtra("ordersn"));
                // The goods and consignee lists travel as Serializable extras, so their elements
                // are serialized into the Intent together with the list.
                shippingIntent.putExtra("goods", (Serializable) goodsList);
                shippingIntent.putExtra("consigness", (Serializable) consignesslist);
                startActivity(shippingIntent);
                break;
            case R.id.btn_rejectbtn:
                showDialogRejectOrder();
                break;

            case R.id.btn_refundbtn:
                Intent reFundIntent = new Intent();
                reFundIntent.setClass(OrderDetailActivity.this, RefundActivity.class);
                reFundIntent.setAction("action");
                reFundIntent.putExtra("ordersn", getIntent().getStringExtra("ordersn"));
                reFundIntent.putExtra("goods", (Serializable) goodsList);
                // Unlike the modify-price extras, payamount is passed as stored with no "0"
                // fallback, so an empty value reaches RefundActivity unchanged.
                reFundIntent.putExtra("payamount", feeinfoList.get(0).getPayamount());
                startActivity(reFundIntent);
                break;
        }
    }


    /**
     * Builds the detail request from the session's user id and the launching Intent's "ordersn"
     * extra; QryOrderDetailCallBack handles the reply.
     */
    private void doQryOrderDetail() {
        QryOrderdetail req = new QryOrderdetail();
        req.setCustid(AppSession.getUserid());
        req.setOrdersn(getIntent().getStringExtra("ordersn"));
        doRequest(req, new QryOrderDetailCallBack(this));
    }

    /**
     * Only success is overridden here, so a failed detail query gets just ApiCallback's handling
     * and initData is not run.
     */
    public class QryOrderDetailCallBack extends ApiCallback<QryorderdetailResp> {

        public QryOrderDetailCallBack(Context activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // baseinfo, feeinfo, consignessinfo and buttoninfo are kept by reference, while goods
            // and express rows are copied into the lists the adapters already hold; initData runs
            // last because it reads all of them.
            QryorderdetailResp resp = (QryorderdetailResp) response.body();
            orderdetailinfo = resp.getResponse_body();
            baselist = resp.getResponse_body().baseinfo;
            feeinfoList = resp.getResponse_body().feeinfo;
            consignesslist = resp.getResponse_body().consignessinfo;
            buttonlist = resp.getResponse_body().buttoninfo;
            goodsList.clear();
            goodsList.addAll(resp.getResponse_body().goodsinfo);
            goodsadapter.notifyDataSetChanged();
            expressList.clear();
            expressList.addAll(resp.getResponse_body().expressinfo);
            expressadapter.notifyDataSetChanged();
            //填充数据
            initData();
        }
    }

    /**
     * Sends an Oprorder of type "2" for this order with the given reason; the progress dialog
     * shown here is dismissed by CloseOrderCallBack on either outcome.
     */
    private void doCloseOrder(String remark) {
        showProgressDialog();
        Oprorder req = new Oprorder();
        req.setCustid(AppSession.getUserid());
        req.setOprtype("2");
        req.setOrdersn(getIntent().getStringExtra("ordersn"));
        req.setRemark(remark);
        doRequest(req, new CloseOrderCallBack(this));
    }


    public class CloseOrderCallBack extends ApiCallback<OprorderResp> {

        public CloseOrderCallBack(Context activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            dismissProgressDialog();
            CustomToast.shortShow(getString(R.string.close_succeed));
            //清零
            remarkCloseOrder = null;
            //刷新订单列表
            EventBus.getDefault().post(new RefreshOrderEvent());
            // The detail event reaches onOrderDetailEvent on the main thread, which recreates this
            // activity so it shows the order's new state; the first event is for the order list's
            // subscribers.
            EventBus.getDefault().post(new RefreshOrderDetailEvent());
        }

        /**
         * Calls super first for the default failure handling, then dismisses the progress dialog
         * and clears the reason so the next dialog starts without a stale remark.
         */
        @Override
        public void onResponseFailure(String errorCode, String errorMsg) {
            super.onResponseFailure(errorCode, errorMsg);
            dismissProgressDialog();
            //清零
            remarkCloseOrder = null;
        }
    }


    /**
     * The dialog object is reused, but its content view is inflated fresh on every call, so radio
     * choices and typed text never carry over; only remarkCloseOrder could, and every exit path
     * resets it.
     */
    private void showDialogClosedOrder() {
        if (materialDialogCloseOrder == null) {
            materialDialogCloseOrder = new MaterialDialog(OrderDetailActivity.this);
        }
        View view = LayoutInflater.from(OrderDetailActivity.this)
                .inflate(R.layout.dialog_close_order, null);
        RadioGroup RGMain = (RadioGroup) view.findViewById(R.id.RG_main);
        final RadioButton rbStockout = (RadioButton) view.findViewById(R.id.rb_stockout);
        final RadioButton rbDonotwant = (RadioButton) view.findViewById(R.id.rb_donotwant);
        final RadioButton rbOther = (RadioButton) view.findViewById(R.id.rb_other);
        final EditText etOther = (EditText) view.findViewById(R.id.et_other);
        // A preset choice writes its fixed reason and hides the text box; choosing other clears
        // the reason and shows the box, so the user must type something before confirming.
        RGMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == rbStockout.getId()) {
                    etOther.setVisibility(View.GONE);
                    remarkCloseOrder = "缺货了";
                }
                if (checkedId == rbDonotwant.getId()) {
                    etOther.setVisibility(View.GONE);
                    remarkCloseOrder = "不想要了";
                }
                if (checkedId == rbOther.getId()) {
                    remarkCloseOrder = null;
                    etOther.setVisibility(View.VISIBLE);
                }
            }
        });
        etOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only non-empty text is stored, so erasing all typed text keeps the last
                // non-empty value. Example: typing "ab" then deleting both letters stores "a"
                // after the first deletion and keeps "a" once the box is empty.
                if (!StringUtil.isEmpty(s)) {
                    remarkCloseOrder = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //取消 确定
        materialDialogCloseOrder.setView(view);
        //确定按钮
        materialDialogCloseOrder.setPositiveButton("确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends only when a reason exists; the remark is passed to doCloseOrder
                        // before the field is cleared, so the request still gets the text. With no
                        // reason, the dialog stays open and a prompt toast appears.
                        if (!StringUtil.isEmpty(remarkCloseOrder)) {
                            materialDialogCloseOrder.dismiss();
                            doCloseOrder(remarkCloseOrder);
                            remarkCloseOrder = null;
                        } else {
                            CustomToast.shortShow(getString(R.string.close_reason));
                        }
                    }
                });
        //取消按钮
        materialDialogCloseOrder.setNegativeButton("取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling drops any reason already chosen or typed.
                        materialDialogCloseOrder.dismiss();
                        remarkCloseOrder = null;
                    }
                });
        materialDialogCloseOrder.show();
    }

    /**
     * Same flow as doCloseOrder, but with oprtype "5" and RejectOrderCallBack handling the reply.
     */
    private void doRejectOrder(String remark) {
        showProgressDialog();
        Oprorder req = new Oprorder();
        req.setOrdersn(getIntent().getStringExtra("ordersn"));
        req.setOprtype("5");
        req.setCustid(AppSession.getUserid());
        req.setRemark(remark);
        doRequest(req, new RejectOrderCallBack(this));
    }

    /**
     * Mirrors CloseOrderCallBack: success shows a toast, resets the reason and posts both refresh
     * events; failure runs the default handling, dismisses the progress dialog and resets the
     * reason.
     */
    public class RejectOrderCallBack extends ApiCallback<OprorderResp> {

        public RejectOrderCallBack(Context activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            dismissProgressDialog();
            CustomToast.shortShow(getString(R.string.reject_succeed));
            remarkRejectOrder = null;
            EventBus.getDefault().post(new RefreshOrderEvent());
            EventBus.getDefault().post(new RefreshOrderDetailEvent());
        }

        @Override
        public void onResponseFailure(String errorCode, String errorMsg) {
            super.onResponseFailure(errorCode, errorMsg);
            dismissProgressDialog();
            remarkRejectOrder = null;
        }
    }


    /**
     * Same reuse pattern as showDialogClosedOrder with the reject layout; here the text box is
     * hidden explicitly before any choice is made.
     */
    private void showDialogRejectOrder() {
        if (materialDialogRejectOrder == null) {
            materialDialogRejectOrder = new MaterialDialog(OrderDetailActivity.this);
        }
        View view = LayoutInflater.from(OrderDetailActivity.this)
                .inflate(R.layout.dialog_reject_order, null);
        RadioGroup RGMain = (RadioGroup) view.findViewById(R.id.RG_main);
        final RadioButton rbShipped = (RadioButton) view.findViewById(R.id.rb_shipped);
        final RadioButton rbOther = (RadioButton) view.findViewById(R.id.rb_other);
        final EditText etOther = (EditText) view.findViewById(R.id.et_other);
        etOther.setVisibility(View.GONE);
        RGMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The shipped option sets a fixed reason; other clears it and reveals the text
                // box.
                if (checkedId == rbShipped.getId()) {
                    etOther.setVisibility(View.GONE);
                    remarkRejectOrder = "已发货,不在退款";
                }
                if (checkedId == rbOther.getId()) {
                    remarkRejectOrder = null;
                    etOther.setVisibility(View.VISIBLE);
                }
            }
        });
        etOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // As in the close dialog, empty text is never stored, so erased text leaves its
                // last non-empty value in remarkRejectOrder.
                if (!StringUtil.isEmpty(s)) {
                    remarkRejectOrder = s.toString();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //取消 确定
        materialDialogRejectOrder.setView(view);
        //确定按钮
        materialDialogRejectOrder.setPositiveButton(R.string.action_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gating as closing: sends only with a reason and clears it after passing it
                // on, else shows a prompt.
                if (!StringUtil.isEmpty(remarkRejectOrder)) {
                    materialDialogRejectOrder.dismiss();
                    doRejectOrder(remarkRejectOrder);
                    remarkRejectOrder = null;
                } else {
                    CustomToast.shortShow(getString(R.string.reject_reason));
                }
            }
        });
        //取消按钮
        materialDialogRejectOrder.setNegativeButton(R.string.action_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialogRejectOrder.dismiss();
                remarkRejectOrder = null;
            }
        });
        materialDialogRejectOrder.show();
    }

    /**
     * 订单详情-更新订单详情-刷新订单详情
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderDetailEvent(RefreshOrderDetailEvent event) {
        // Rebuilding the activity reruns onCreate, which shows the progress dialog and queries the
        // detail again with the same Intent and its "ordersn" extra.
        recreate();
    }
}
