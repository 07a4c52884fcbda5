/*
 * Ships one order. It shows the consignee and goods passed in as Intent extras, lets the user
 * choose between normal express and no logistics, and for express collects a tracking number
 * (typed or scanned) and a courier company through two dialogs. onCreate first fires a
 * courier-list request, whose asynchronous result fills expressList, then builds the UI; the
 * company dialog and the company check in doSubmit both depend on that list having arrived.
 * Submitting derives the shipping mode from which fields are visible, validates, and sends an
 * Oprorder request; on success the screen closes and posts order refresh events.
 */
package com.garteno.customer.activity.orderdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.view.FormEditView;
import com.garteno.customer.R;
import com.garteno.customer.activity.RefreshOrderDetailEvent;
import com.garteno.customer.activity.RefreshOrderEvent;
import com.garteno.customer.adapter.GoodsAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.Oprorder;
import com.garteno.customer.meta.req.QryExpress;
import com.garteno.customer.meta.resp.OprorderResp;
import com.garteno.customer.meta.resp.QryExpressResp;
import com.garteno.customer.meta.resp.QryorderdetailResp;
import com.garteno.customer.util.ChineseUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * 订单发货
 */
public class ShippingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values sent as the express type: "1" when both express fields are visible at submit, "0"
     * otherwise.
     */
    private static final String  ISNEEDEXPRESS  = "1";
    private static final String  ISNONEEDEXPRESS= "0";
    /**
     * Request code for the scanner activity; onActivityResult only handles results carrying this
     * code.
     */
    private static int SCANREQUESTCODE = 777;
    private Button         btnSubmit;
    private List<QryorderdetailResp.Response_Body.Consignessinfo> consignessList;
    private EditText       etExpressNum;
    private List<QryExpressResp.Response_Body.Expresslist> expressList;
    private FormEditView   fevExpresscompany;
    private FormEditView   fevExpressno;
    private List<QryorderdetailResp.Response_Body.Goodsinfo> goodsList;
    private GoodsAdapter   goodsadapter;
    private ImageView      ivNoExpress;
    private ImageView      ivNormalExpress;
    private MaterialDialog materialDialogExpressCompany;
    private MaterialDialog materialDialogExpressNo;
    private RecyclerView   rvGoods;
    private TextView       tvAddress;
    private TextView       tvConsigness;
    private TextView       tvNoExpress;
    private TextView       tvNormalExpress;
    private TextView       tvPhone;
    private View           vDivider;
    /**
     * Empty until the first submit tap sets it to one of the two constants.
     */
    private String hasExpress = "";
    /**
     * Mirrors the tracking-number dialog's text through its TextWatcher: trimmed, or "" when the
     * field is empty.
     */
    private String expressNum = "";
    private String ordersn;
    /**
     * Last courier name tapped in the company dialog. It is null until one is tapped, is reset to
     * "" by Cancel, and survives between openings of the dialog.
     */
    private String  expressCompany = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_shipping);
        setCenterTitle(R.string.shipping);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if ("action".equals(this.getIntent().getAction())) {
            ordersn = getIntent().getStringExtra("ordersn");
            goodsList = (List<QryorderdetailResp.Response_Body.Goodsinfo>) getIntent().getSerializableExtra("goods");
            consignessList = (List<QryorderdetailResp.Response_Body.Consignessinfo>) getIntent().getSerializableExtra("consigness");

        }
        // The courier list request is sent before the UI is built and answers asynchronously, so
        // expressList can still be null when the user first opens the company dialog or submits.
        doExpress();
        initUI();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    private void initUI() {

        tvConsigness = (TextView) findViewById(R.id.tv_consigness);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvNormalExpress = (TextView) findViewById(R.id.tv_normal_express);
        ivNormalExpress = (ImageView) findViewById(R.id.iv_normal_express);
        tvNoExpress = (TextView) findViewById(R.id.tv_no_express);
        ivNoExpress = (ImageView) findViewById(R.id.iv_no_express);
        fevExpressno = (FormEditView) findViewById(R.id.fev_expressno);
        fevExpresscompany = (FormEditView) findViewById(R.id.fev_expresscompany);
        rvGoods = (RecyclerView) findViewById(R.id.rv_goods);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        vDivider = findViewById(R.id.v_divider_express);
        tvNormalExpress.setOnClickListener(this);
        tvNoExpress.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        fevExpressno.setEditable(false);
        fevExpressno.setEtHint("请输入快递单号");
        fevExpressno.setOnClickListener(this);
        fevExpresscompany.setEditable(false);
        fevExpresscompany.setEtHint("请选择");
        fevExpresscompany.setOnClickListener(this);
        rvGoods.setHasFixedSize(true);
        rvGoods.setLayoutManager(new LinearLayoutManager(this));
        rvGoods.setNestedScrollingEnabled(false);
        goodsadapter = new GoodsAdapter(this, goodsList);
        rvGoods.setAdapter(goodsadapter);
        initData();
    }

    private void initData() {

        // Needs consignessList to hold at least one entry; only the first is shown, and an empty
        // name, phone or address is shown as a single space.
        tvConsigness.setText(StringUtil.isEmpty(consignessList.get(0).getConsigness()) ? " " : consignessList.get(0).getConsigness());
        tvPhone.setText(StringUtil.isEmpty(consignessList.get(0).getPhone()) ? " " : consignessList.get(0).getPhone());
        tvAddress.setText(StringUtil.isEmpty(consignessList.get(0).getAddress()) ? " " : consignessList.get(0).getAddress());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {

        // The two mode taps only toggle the check images, the divider and the two express fields.
        // No mode flag is stored here, because btn_submit later reads the mode back from the
        // fields' visibility.
        switch (v.getId()) {
            case R.id.tv_normal_express:    //普通快递
                ivNormalExpress.setVisibility(View.VISIBLE);
                ivNoExpress.setVisibility(View.GONE);
                vDivider.setVisibility(View.VISIBLE);
                fevExpresscompany.setVisibility(View.VISIBLE);
                fevExpressno.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_no_express://无需物流
                ivNoExpress.setVisibility(View.VISIBLE);
                ivNormalExpress.setVisibility(View.GONE);
                fevExpresscompany.setVisibility(View.GONE);
                fevExpressno.setVisibility(View.GONE);
                vDivider.setVisibility(View.GONE);
                break;
            case R.id.fev_expressno:
                showDialogExpressNo();
                break;
            case R.id.fev_expresscompany:
                showExpressCompany();
                break;
            case R.id.btn_submit:
                // Express mode only when both the number and company fields are visible; any other
                // combination sends "0".
                hasExpress = fevExpressno.getVisibility() == View.VISIBLE && fevExpresscompany.getVisibility() == View.VISIBLE ? ISNEEDEXPRESS : ISNONEEDEXPRESS;
                doSubmit();
                break;
            default:
                break;
        }
    }

    private void doSubmit() {

        // hasExpress only ever holds one of the constants above, so comparing references matches
        // ISNEEDEXPRESS.
        if (hasExpress == ISNEEDEXPRESS) {
            // In express mode a tracking number is always required. The company is required only
            // when the courier list has loaded with at least one entry, so if expressList is null
            // or empty, a shipment with a number but no company passes.
            if (StringUtil.isEmpty(fevExpressno.getText().toString().trim())) {
                CustomToast.shortShow(getString(R.string.choose_expressnum));
                return;
            } else {
                if (expressList != null && expressList.size() != 0 && StringUtil.isEmpty(fevExpresscompany.getText().toString().trim())) {
                    CustomToast.shortShow(getString(R.string.input_express_company));
                    return;
                }
            }
        }
        doShippingOrder();
    }

    private void doShippingOrder() {

        showProgressDialog();
        Oprorder req = new Oprorder();
        req.setCustid(AppSession.getUserid());
        // Operation type "3" is the value this screen sends; the refund screen sends "4" on the
        // same request type.
        req.setOprtype("3");
        req.setOrdersn(getIntent().getStringExtra("ordersn"));
        if (hasExpress == ISNEEDEXPRESS) {
            req.setExpressno(fevExpressno.getText().toString().trim());
            req.setExpresscompany(fevExpresscompany.getText().toString().trim());
        }
        // Tracking number and company are attached only in express mode; the mode itself, "1" or
        // "0", is always sent.
        req.setExpresstype(hasExpress);
        doRequest(req, new ShippingCallBack(this));
    }

    private void doExpress() {

        QryExpress req = new QryExpress();
        req.setCustid(AppSession.getUserid());
        doRequest(req, new QryExpressCallBack(this));
    }

    /**
     * Fills expressList from the courier query; it does not touch the progress dialog because
     * doExpress never shows one.
     */
    public class QryExpressCallBack extends ApiCallback<QryExpressResp> {

        public QryExpressCallBack(Context activity) {

            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {

            super.onResponseSuccess(response);
            QryExpressResp resp = (QryExpressResp) response.body();
            // Only a successful response assigns expressList, so after a failed query it stays
            // null and the company dialog opens with no choices.
            expressList = resp.getResponsebody().getExpresslist();
        }
    }

    public class ShippingCallBack extends ApiCallback<OprorderResp> {

        public ShippingCallBack(Context activity) {

            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {

            super.onResponseSuccess(response);
            dismissProgressDialog();
            CustomToast.shortShow(ShippingActivity.this.getString(R.string.shipping_success));
            // finish() does not stop this method, so both refresh events are still posted.
            finish();
            EventBus.getDefault().post(new RefreshOrderEvent());
            EventBus.getDefault().post(new RefreshOrderDetailEvent());
        }

        @Override
        public void onResponseFailure(String errorCode, String errorMsg) {

            super.onResponseFailure(errorCode, errorMsg);
            dismissProgressDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == SCANREQUESTCODE && data != null) {
            // The scanner reports result_type 1 with the decoded text in result_string, or 2 when
            // decoding failed; other values are ignored.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    // etExpressNum belongs to the number dialog, the only place the scan is
                    // started here; setting its text fires the TextWatcher, so expressNum is
                    // updated too.
                    etExpressNum.setText(result.trim());
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.shortShow(getString(R.string.analysis_failure));
                }

            }
        }
    }

    @SuppressWarnings("deprecation")
    private void showDialogExpressNo() {

        if (materialDialogExpressNo == null) {
            materialDialogExpressNo = new MaterialDialog(this);
        }
        // The content view is inflated anew on each opening and etExpressNum is repointed at its
        // field, so scan results go to the dialog currently shown.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_express_num, null);
        etExpressNum = (EditText) view.findViewById(R.id.et_express_num);
        TextView tvScan = (TextView) view.findViewById(R.id.tv_scan);
        tvScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ShippingActivity.this, CaptureActivity.class);
                startActivityForResult(intent, SCANREQUESTCODE);
            }
        });
        // Attached before the pre-fill below, so copying the existing number into the field also
        // sets expressNum.
        etExpressNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!StringUtil.isEmpty(s)) {
                    expressNum = s.toString().trim();
                } else {
                    expressNum = "";
                }
            }
        });
        // Pre-fills with the number already accepted, letting the user edit it instead of retyping
        // it.
        if (!StringUtil.isEmpty(fevExpressno.getText().toString().trim())) {
            etExpressNum.setText(fevExpressno.getText().toString().trim());
        }
        materialDialogExpressNo.setView(view);
        materialDialogExpressNo.setPositiveButton(R.string.action_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // OK keeps the dialog open and shows a toast while the number is empty, contains
                // blanks or fails the Chinese-character check; otherwise the number is copied into
                // the form field. Cancel leaves the form field unchanged.
                if (StringUtil.isEmpty(expressNum) || StringUtil.hasBlank(expressNum) || ChineseUtil.isIncludeChinese(expressNum)) {
                    CustomToast.shortShow(getString(R.string.right_express_num));
                } else {
                    materialDialogExpressNo.dismiss();
                    fevExpressno.setText(expressNum);
                }
            }
        }).setNegativeButton(R.string.action_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                materialDialogExpressNo.dismiss();
            }
        });
        materialDialogExpressNo.show();
    }

    @SuppressWarnings("deprecation")
    private void showExpressCompany() {

        if (materialDialogExpressCompany == null) {
            materialDialogExpressCompany = new MaterialDialog(this);
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_express_company, null);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.RG_main);
        // One radio button per courier, added to a freshly inflated group; the null check in the
        // loop condition leaves the group empty when the list has not loaded.
        for (int i = 0; expressList != null && i < expressList.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
        	RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	// Margins are in pixels; the text size of 17 uses the default scaled-pixel unit.
        	lp.setMargins(8, 8, 8, 8);
        	radioButton.setPadding(0, 0, 0, 0);
            radioButton.setTextSize(17);
            radioButton.setText(expressList.get(i).getName());
            radioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping a button stores its trimmed name; the group's checked state is never
                    // read.
                    expressCompany = radioButton.getText().toString().trim();
                }
            });
            radioGroup.addView(radioButton, lp);
        }
        materialDialogExpressCompany.setView(view);
        materialDialogExpressCompany.setPositiveButton(R.string.action_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Because expressCompany carries over from earlier openings, OK can succeed
                // without a new tap if a name was picked before and not cancelled.
                if (StringUtil.isEmpty(expressCompany)) {
                    CustomToast.shortShow(getString(R.string.choose_express_company));
                } else {
                    materialDialogExpressCompany.dismiss();
                    fevExpresscompany.setText(expressCompany);
                }
            }
        }).setNegativeButton(R.string.action_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                materialDialogExpressCompany.dismiss();
                // Clearing the pending pick means the next OK needs a fresh tap; the form field
                // keeps its previous value.
                expressCompany = "";
            }
        });
        materialDialogExpressCompany.show();
    }

}
