/*
 * Collects prescription search filters (phone, name, order id and a start/end date range) and
 * opens the prescription list with them. Tapping either date field calls showDate, whose picker
 * listener writes the chosen date into mStartTime or mEndTime and the matching TextView. The range
 * must be filled in order: an end date can only be picked after a start date, and picking a new
 * start date clears any end date. Any toolbar menu item runs doSubmit, which checks the phone and
 * sends every filter as an Intent extra.
 */
package com.garteno.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.DateUtil;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class PrescriptionSearchActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText mEtPhone, mEtName, mEtOrderid;
    private String cUserPhone, cUserName, cUserOrderid;
    private TextView mTvStartTime, mTvEndTime;

    /**
     * Chosen dates as text in the form built by showDate; empty means not chosen, and doSubmit
     * sends them as they are, empty or not.
     */
    private String mStartTime = "";
    private String mEndTime = "";

    /**
     * Passed to showDate so its listener knows which of the two date fields the picked date
     * belongs to.
     */
    private final int START = 0;
    private final int END = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_search);

        // The listener ignores which item was tapped, so every item of the inflated menu submits
        // the search; returning false reports the click as not handled.
        getToolbar().setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        doSubmit();
                        return false;
                    }
                });

        initView();
    }

    protected void initView() {
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);

        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtOrderid = (EditText) findViewById(R.id.et_order_id);

        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);

        initData();
    }

    private void initData(){
        String discoveryInfo = getIntent().getStringExtra("discovery_info");
        LogUtil.w("IIIIIIIII", "discovery info --------->" + discoveryInfo);

        setCenterTitle("搜索");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_start_time:
                // 开始时间
                if (StringUtil.isEmpty(mStartTime)) {
                    showDate(START, DateUtil.getTime(-1, ""));
                } else {
                    showDate(START, mStartTime);
                }

                break;
            case R.id.tv_end_time:
                // 结束时间
                if (StringUtil.isNotEmpty(mStartTime)) {
                    if (StringUtil.isEmpty(mEndTime)) {
                        LogUtil.w("IIIIIIIII", "show end time---empty---->" + DateUtil.getTime(0, mStartTime));
                        showDate(END, DateUtil.getTime(0, mStartTime));
                    } else {
                        LogUtil.w("IIIIIIIII", "show end time---not empty---->" + mEndTime);
                        showDate(END, mEndTime);
                    }

                } else {
                    CustomToast.shortShow("请先选择时间");
                }

                break;
        }
    }

    /**
     * 选择时间
     *
     * @param flag       START or END
     * @param presetDate date the picker opens on, empty for today
     */
    private void showDate(final int flag, String presetDate) {
        hideSoftInput();

        // The picker opens on today unless a preset date is given, which must parse with
        // DateUtil.FORMAT_DATE.
        Calendar now = Calendar.getInstance();
        if (StringUtil.isNotEmpty(presetDate)) {
            now.setTime(DateUtil.parseString(presetDate,
                    DateUtil.FORMAT_DATE));
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(
                            com.wdullaer.materialdatetimepicker.date.DatePickerDialog view,
                            int year, int monthOfYear, int dayOfMonth) {
                        // Picker months are zero-based, hence the +1; months and days are
                        // zero-padded, so monthOfYear 0 with dayOfMonth 7 gives the segments 01
                        // and 07.
                        final String dateDesc = year + "-"
                                + String.format("%02d", monthOfYear + 1) + "-"
                                + String.format("%02d", dayOfMonth);

                        if (flag == START) {
                            // 开始时间
                            mStartTime = dateDesc;
                            mTvStartTime.setText(mStartTime);

                            // A new start date makes any existing end date invalid, so the end
                            // date is cleared and its label restored and the user must choose it
                            // again; if there is no end date yet, the user is prompted for one.
                            if (StringUtil.isNotEmpty(mEndTime)) {
                                mEndTime = "";
                                mTvEndTime.setText("结束时间");
                            } else {
                                CustomToast.shortShow("请选择结束时间");
                            }

                        } else {
                            // 结束时间
                            mEndTime = dateDesc;

                            // 开始时间不能晚于结束时间
                            if (DateUtil.isBefore(mEndTime + " 00:00:00", mStartTime + " 00:00:00")) {
                                CustomToast.shortShow("开始时间不能晚于结束时间");
                                mEndTime = "";
                                mTvEndTime.setText("结束时间");
                            } else {
                                mTvEndTime.setText(mEndTime);
                            }

                        }

                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    private void doSubmit() {
        cUserPhone = mEtPhone.getText().toString().trim();
        cUserName = mEtName.getText().toString().trim();
        cUserOrderid = mEtOrderid.getText().toString().trim();

        // The phone is optional: only a non-empty value has to pass isMobileNO, and on failure
        // nothing is sent. Otherwise empty fields and unchosen dates go out as empty strings.
        if (StringUtil.isNotEmpty(cUserPhone) && !StringUtil.isMobileNO(cUserPhone)) {
            CustomToast.shortShow(R.string.error_incorrect_account);
        } else {
            Intent intent = new Intent();
            intent.putExtra("orderid", cUserOrderid);
            intent.putExtra("keyword", cUserName);
            intent.putExtra("phone", cUserPhone);
            intent.putExtra("starttime", mStartTime);
            intent.putExtra("endtime", mEndTime);
            // The list screen reads these same extra keys, so renaming one here must be matched
            // there.
            intent.putExtra("userid", AppSession.getUserid());
            intent.setClass(this, PrescroptionListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the toolbar items that trigger doSubmit through the listener set in
        // onCreate.
        getMenuInflater().inflate(R.menu.menu_add_activity, menu);
        return true;
    }
}
