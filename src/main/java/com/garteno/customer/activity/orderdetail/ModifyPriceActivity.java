/*
 * Edits the goods price and express fee of one order and recomputes the payable total as goods +
 * express − favorable − discount. initUI reads the order number and four prices as strings from
 * the launching Intent, parses them into the double fields and shows them. Text watchers on the
 * two editable price fields keep the held prices and the total label in step. The toolbar's done
 * item runs doSubmit, which checks the total and both inputs before doModifyPrice sends an order
 * operation. On success RefreshOrderEvent and RefreshOrderDetailEvent are posted on EventBus and
 * the screen closes.
 */
package com.garteno.customer.activity.orderdetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.garteno.customer.R;
import com.garteno.customer.activity.RefreshOrderDetailEvent;
import com.garteno.customer.activity.RefreshOrderEvent;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.Oprorder;
import com.garteno.customer.meta.resp.OprorderResp;
import com.garteno.customer.util.CashierInputFilter;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class ModifyPriceActivity extends BaseActivity {
    private EditText etGoodsprice;
    private EditText etExpressprice;
    private EditText etFavorablePrice;
    private EditText etDiscountprice;
    private TextView tvTotalprice;
    private String ordersn;
    /**
     * Set when the screen opens and when a price field changes to non-empty text. doSubmit checks
     * this value against zero.
     */
    private double totalPrice; //付款总金额
    private double goodsPrice; //商品总价格
    private double expressPrice; //快递费用
    private double favorablePrice; //优惠金额
    /**
     * Set only in initUI, like favorablePrice; neither has a text watcher, so the total always
     * subtracts the values passed in.
     */
    private double discountPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_modifyprice);
        setCenterTitle(R.string.modify_price);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_done) {
                    doSubmit();
                }
                return false;
            }
        });
        initUI();
    }

    private void initUI(){
        // The Intent must carry all four price extras as numeric strings, since Double.valueOf
        // throws on a missing or unparsable one.
        ordersn = getIntent().getStringExtra("ordersn");
        etGoodsprice = (EditText) findViewById(R.id.et_goodsprice);
        etExpressprice = (EditText) findViewById(R.id.et_expressprice);
        tvTotalprice = (TextView) findViewById(R.id.tv_totalprice);
        etFavorablePrice = (EditText) findViewById(R.id.fev_favorable_price);
        etDiscountprice = (EditText) findViewById(R.id.fev_discountprice);
        String goodsPricestr = getIntent().getStringExtra("goodsprice");
        String expressPricestr = getIntent().getStringExtra("expressprice");
        String favorablePricestr = getIntent().getStringExtra("favorable_price");
        String discountPricestr = getIntent().getStringExtra("discountprice");
        goodsPrice = Double.valueOf(goodsPricestr);
        expressPrice = Double.valueOf(expressPricestr);
        favorablePrice = Double.valueOf(favorablePricestr);
        discountPrice = Double.valueOf(discountPricestr);
        etGoodsprice.setText(goodsPricestr);
        etExpressprice.setText(expressPricestr);
        etFavorablePrice.setText(favorablePricestr);
        etDiscountprice.setText(discountPricestr);
        // Example: goods 100, express 10, favorable 5 and discount 2 give 103, shown as "¥
        // 103.00".
        totalPrice = goodsPrice + expressPrice -favorablePrice -discountPrice;
        tvTotalprice.setText("¥ "+ doubleToString(goodsPrice + expressPrice - favorablePrice - discountPrice));

        //限制价格输入格式
        InputFilter[] filters = {new CashierInputFilter()};
        etGoodsprice.setFilters(filters);
        etExpressprice.setFilters(filters);
        etGoodsprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtil.isEmpty(s)) {
                    // Each keystroke reparses the whole text and recomputes the total from the new
                    // goods value and the other three held prices; e.g. "12." parses as 12.0.
                    goodsPrice = Double.valueOf(s.toString().trim());
                    totalPrice = goodsPrice + expressPrice -favorablePrice -discountPrice;
                    tvTotalprice.setText("¥ "+ doubleToString(goodsPrice + expressPrice - favorablePrice - discountPrice));
                } else {
                    // An empty field counts as 0 in the shown total. doSubmit still rejects the
                    // empty field.
                    goodsPrice = 0.0;
                    tvTotalprice.setText("¥ "+ doubleToString(goodsPrice + expressPrice - favorablePrice - discountPrice));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etExpressprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtil.isEmpty(s)) {
                    // Mirrors the goods watcher for the express fee.
                    expressPrice = Double.valueOf(s.toString().trim());
                    totalPrice = goodsPrice + expressPrice -favorablePrice -discountPrice;
                    tvTotalprice.setText("¥ "+ doubleToString(goodsPrice + expressPrice - favorablePrice - discountPrice));
                } else {
                    expressPrice = 0.0;
                    tvTotalprice.setText("¥ "+ doubleToString(goodsPrice + expressPrice - favorablePrice - discountPrice));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void doSubmit(){
        // Checks run in order and stop at the first failure: a negative total, then an empty goods
        // field, then an empty express field.
        if(totalPrice < 0){
            CustomToast.shortShow("付款总金额不能为负值，请继续调整价格!");
            return;
        }
        if (StringUtil.isEmpty(etGoodsprice.getText().toString().trim())) {
            CustomToast.shortShow("请输入商品价格!");
            return;
        }
        if (StringUtil.isEmpty(etExpressprice.getText().toString().trim())) {
            CustomToast.shortShow("请输入快递费用!");
            return;
        }
        doModifyPrice();
    }

    /**
     * Always two decimals, e.g. 3.5 gives "3.50" and 103 gives "103.00"; rounding follows
     * DecimalFormat's default half-even mode.
     */
    public static String doubleToString(double num){
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_add_activity, menu);

        return true;
    }

    /**
     * 修改价格
     */
    private void doModifyPrice() {
        // The progress dialog shown here is dismissed in both the success and failure callbacks.
        showProgressDialog();
        Oprorder req = new Oprorder();
        req.setCustid(AppSession.getUserid());
        req.setOrdersn(ordersn);
        // Only the goods price and express fee are sent with operation type "1"; favorable,
        // discount and total are not part of the request. String.valueOf renders 12 as "12.0".
        req.setOprtype("1");
        req.setGoodsprice(String.valueOf(goodsPrice)); //商品总价格
        req.setExpressprice(String.valueOf(expressPrice)); //快递费用
        doRequest(req, new ModifyPriceCallBack(this));
    }

    public class ModifyPriceCallBack extends ApiCallback<OprorderResp> {

        public ModifyPriceCallBack(Context context) {
            super(context);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            dismissProgressDialog();
            CustomToast.shortShow(getString(R.string.modify_price_success));
            // Both refresh events are posted before finishing, so any subscribers can reload the
            // order with the new prices.
            EventBus.getDefault().post(new RefreshOrderEvent());
            EventBus.getDefault().post(new RefreshOrderDetailEvent());
            ModifyPriceActivity.this.finish();
        }

        @Override
        public void onResponseFailure(String errorCode, String errorMsg) {
            // Only the progress dialog is closed; the screen stays open with the entered values so
            // the user can submit again.
            super.onResponseFailure(errorCode, errorMsg);
            dismissProgressDialog();
        }
    }
}
