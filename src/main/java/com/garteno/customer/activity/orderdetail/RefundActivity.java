/*
 * Lets the user request a refund on one order. The screen lists the order's goods, a
 * refund-destination field filled from a confirmation dialog, a refund amount capped by the paid
 * amount, and a remark. The order number, paid amount and goods list arrive as Intent extras.
 * Submitting runs the checks in doSubmit in a fixed order and, only when all pass, sends an
 * Oprorder request through doRequest. On success the callback closes the screen and posts events
 * so order list and order detail screens can refresh; on failure it only hides the progress
 * dialog.
 */
package com.garteno.customer.activity.orderdetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.garteno.customer.meta.resp.OprorderResp;
import com.garteno.customer.meta.resp.QryorderdetailResp;
import com.garteno.customer.util.CashierInputFilter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * 订单退款
 */
public class RefundActivity extends BaseActivity {

    private Button btnSubmit;
    private EditText etRefundfee;
    private EditText etRemark;
    private FormEditView fevRefundtype;
    /**
     * Read from the "goods" extra only when the Intent action is "action"; otherwise it stays null
     * and is handed to GoodsAdapter as it is.
     */
    private List<QryorderdetailResp.Response_Body.Goodsinfo> goodsList;
    private GoodsAdapter goodsadapter;
    private MaterialDialog materialDialog;
    private RecyclerView rvGoods;
    private TextView tvMaxrefundfee;
    private String ordersn;
    /**
     * Paid amount as a string from the "payamount" extra; it is shown as the refund cap and parsed
     * with Double.valueOf when checking the entered fee.
     */
    private String payamount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_refund);
        setCenterTitle("订单退款");
        if ("action".equals(this.getIntent().getAction())) {
            goodsList = (List<QryorderdetailResp.Response_Body.Goodsinfo>) getIntent().getSerializableExtra("goods");
        }
        initUI();
    }

    private void initUI() {

        ordersn = getIntent().getStringExtra("ordersn");
        payamount = getIntent().getStringExtra("payamount");
        rvGoods = (RecyclerView) findViewById(R.id.rv_goods);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        fevRefundtype = (FormEditView) findViewById(R.id.fev_refundtype);
        tvMaxrefundfee = (TextView) findViewById(R.id.tv_maxrefundfee);
        etRefundfee = (EditText) findViewById(R.id.et_refundfee);
        etRemark = (EditText) findViewById(R.id.et_remark);
        rvGoods.setHasFixedSize(true);
        rvGoods.setLayoutManager(new LinearLayoutManager(this));
        rvGoods.setNestedScrollingEnabled(false);
        goodsadapter = new GoodsAdapter(this, goodsList);
        rvGoods.setAdapter(goodsadapter);
        fevRefundtype.setIsMust(true);
        fevRefundtype.setHint("退款至");
        fevRefundtype.setEtHint("请选择");
        fevRefundtype.setEditable(false);
        fevRefundtype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showRefund();
            }
        });
        tvMaxrefundfee.setText("(最多退款¥" + payamount + ")");
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                doSubmit();
            }
        });
        // setFilters replaces the whole filter array, so CashierInputFilter becomes the only
        // filter on the amount field.
        InputFilter[] filters = {new CashierInputFilter()};
        etRefundfee.setFilters(filters);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: refund
     * destination chosen, amount entered, amount not above payamount, remark entered. The cap is
     * strict greater-than, so with payamount "100.00" an input of "100" passes and "100.01" is
     * rejected.
     */
    private void doSubmit() {

        if (StringUtil.isEmpty(fevRefundtype.getText())) {
            CustomToast.shortShow(getString(R.string.choose_refundtype));
        } else if (StringUtil.isEmpty(etRefundfee.getText())) {
            CustomToast.shortShow(getString(R.string.choose_refundfee));
        } else if (Double.valueOf(etRefundfee.getText().toString().trim()) > Double.valueOf(payamount)) {
            CustomToast.shortShow(getString(R.string.max_refundfee));
        } else if (StringUtil.isEmpty(etRemark.getText())) {
            CustomToast.shortShow(getString(R.string.remark));
        } else {
            doRefundOrder();
        }
    }

    private void doRefundOrder() {

        showProgressDialog();
        Oprorder req = new Oprorder();
        // This screen sends operation type "4", and the refund type is always sent as "99"
        // whatever text the destination field shows.
        req.setOprtype("4");
        req.setCustid(AppSession.getUserid());
        // The order number is read from the Intent again rather than from the ordersn field; both
        // come from the same extra.
        req.setOrdersn(getIntent().getStringExtra("ordersn"));
        req.setRemark(etRemark.getText().toString().trim());
        req.setRefundtype("99");
        req.setRefundfee(etRefundfee.getText().toString().trim());
        doRequest(req, new RefundOrderCallBack(this));
    }

    public class RefundOrderCallBack extends ApiCallback<OprorderResp> {

        public RefundOrderCallBack(Context activity) {

            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {

            super.onResponseSuccess(response);
            dismissProgressDialog();
            CustomToast.shortShow(RefundActivity.this.getString(R.string.refund_sueccess));
            // finish() only schedules the close, so the two refresh events below are still posted
            // from this callback.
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

    /**
     * The dialog object is created once and reused, but its content view is inflated anew on every
     * opening. OK writes the fixed other-refund label into the destination field; Cancel clears
     * it, so doSubmit refuses to proceed until OK is chosen.
     */
    private void showRefund() {

        if (materialDialog == null) {
            materialDialog = new MaterialDialog(this);
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_refund_order, null);
        materialDialog.setView(view);
        materialDialog.setPositiveButton(getString(R.string.action_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                materialDialog.dismiss();
                fevRefundtype.setText(RefundActivity.this.getString(R.string.other_refund));
            }
        }).setNegativeButton(getString(R.string.action_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                fevRefundtype.setText("");
                materialDialog.dismiss();
            }
        });
        materialDialog.show();

    }

}
