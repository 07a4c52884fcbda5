/*
 * Lets the signed-in customer view and set a daily working-time window and an online status, then
 * saves them to the server. onCreate binds the views and immediately queries the saved settings.
 * QueryCustWorkTimesCallback fills the start, end and status fields and keeps the response body in
 * resp. Clicks open a three-option status dialog or a 24-hour time picker that writes mStartTime
 * and mEndTime. The toolbar menu item calls doSubmit, which checks that both times are set and
 * sends an insert or modify request, depending on whether the query returned an existing time id;
 * a successful save closes the screen.
 */
package com.garteno.customer.activity.my;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TimePicker;

import com.hlcjr.base.Dictitem;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.DateUtil;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.view.FormEditView;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.dialog.SingleChoiceDialog;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.OprCustWorkTimes;
import com.garteno.customer.meta.req.QueryCustWorkTimes;
import com.garteno.customer.meta.resp.QueryCustWorkTimesResp;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 工作时间设置页面
 */
public class WorkTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Flag passed to showDate so the picker's callback writes the start time, while END makes it
     * write and validate the end time.
     */
    private final int START = 0;

    private final int END = 1;
    private FormEditView mFevOnline;
    private FormEditView mFevStarttime;
    private FormEditView mFevEndtime;

    /**
     * Body of the last query response, null until the query succeeds; doSubmit reads the first
     * time entry's id from it to choose between updating and inserting.
     */
    private QueryCustWorkTimesResp.Response_Body resp;
    /**
     * Picked times as "HH:mm" text; an empty string means not chosen, which doSubmit rejects.
     */
    private String mStartTime = "";
    private String mEndTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_time);
        initView();
        // Every menu item click submits, since the item id is not checked.
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                doSubmit();
                return false;
            }
        });
        // The query runs after initView so the callback's writes find the form views already
        // bound.
        doQueryCustWorkTimes();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mFevOnline = (FormEditView) findViewById(R.id.fev_online);
        mFevStarttime = (FormEditView) findViewById(R.id.fev_start_time);
        mFevEndtime = (FormEditView) findViewById(R.id.fev_end_time);

        mFevOnline.setOnClickListener(this);
        mFevStarttime.setOnClickListener(this);
        mFevEndtime.setOnClickListener(this);
    }

    /**
     * 工作时间查询
     */
    public void doQueryCustWorkTimes() {
        QueryCustWorkTimes queryCustWorkTimesReq = new QueryCustWorkTimes();
        queryCustWorkTimesReq.setBizcustid(AppSession.getUserid());
        doRequest(queryCustWorkTimesReq, new QueryCustWorkTimesCallback(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_activity, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 状态
            case R.id.fev_online:
                showOnlineStatusDialog();
                break;

            // 开始时间
            case R.id.fev_start_time:
                showDate(START);
                break;
            // 结束时间
            case R.id.fev_end_time:
                showDate(END);
                break;

            default:
                break;
        }
    }

    /**
     * 状态
     */
    private void showOnlineStatusDialog() {
        // Codes 0, 1 and 2 match the online values the query callback maps back to labels and that
        // doSubmit sends; the chosen code is kept in the view's tag and the label in its text.
        final List<Dictitem> dicts = new ArrayList<Dictitem>();
        dicts.add(new Dictitem("0", "自动"));
        dicts.add(new Dictitem("1", "在线"));
        dicts.add(new Dictitem("2", "离线"));
        new SingleChoiceDialog(this, "状态", dicts, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFevOnline.setText(dicts.get(position).getItemname());
                mFevOnline.setTag(dicts.get(position).getItemcode());
            }
        });
    }

    /**
     * 选择时间
     */
    private void showDate(final int flag) {
        // 隐藏键盘
        hideSoftInput();

        TimePickerDialog timeDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Pads each part to two digits, e.g. hour 9 and minute 5 give "09:05", the
                        // format DateUtil.isBefore is told to parse.
                        String dateDesc = "";
                        String hourOfDayStr;
                        String minuteStr;
                        if (hourOfDay < 10) {
                            hourOfDayStr = "0" + hourOfDay;
                        } else {
                            hourOfDayStr = String.valueOf(hourOfDay);
                        }
                        if (minute < 10) {
                            minuteStr = "0" + minute;
                        } else {
                            minuteStr = String.valueOf(minute);
                        }
                        dateDesc = hourOfDayStr + ":" + minuteStr;
                        // Choosing a start time discards any earlier end time and resets its field
                        // to the prompt, so the end must be picked again and checked against the
                        // new start; if no end time existed yet, a toast asks for one.
                        if (flag == START) {
                            mStartTime = dateDesc;
                            mFevStarttime.setText(mStartTime);
                            if (StringUtil.isNotEmpty(mEndTime)) {
                                mEndTime = "";
                                mFevEndtime.setText(getString(R.string.prompt_activity_end_time));
                            } else {
                                CustomToast.shortShow("请选择结束时间");
                            }
                        } else {
                            // The end time is kept only when DateUtil.isBefore reports the start
                            // before it under "HH:mm"; otherwise mEndTime is cleared and the field
                            // text is left as it was.
                            mEndTime = dateDesc;
                            if (!DateUtil.isBefore(mStartTime, mEndTime, "HH:mm")) {
                                CustomToast.shortShow("开始时间不能晚于结束时间");
                                mEndTime = "";
                            } else {
                                mFevEndtime.setText(mEndTime);
                            }
                        }
                    }

                }, 00, 00, true);
        timeDialog.show();
    }

    /**
     * 提交修改
     */
    private void doSubmit() {
        // Both times must be set before a request goes out; a missing one shows a toast and
        // nothing is sent.
        if (StringUtil.isEmpty(mStartTime)) {
            CustomToast.shortShow("请选择开始时间");
        } else if (StringUtil.isEmpty(mEndTime)) {
            CustomToast.shortShow("请选择结束时间");
        } else {
            OprCustWorkTimes oprCustWorkTimesReq = new OprCustWorkTimes();
            oprCustWorkTimesReq.setBizcustid(AppSession.getUserid());
            // Only the first entry of the queried time list is edited, and its id is copied when
            // present.
            if (resp != null && !resp.getTimelist().isEmpty()) {
                oprCustWorkTimesReq.setTimeid(resp.getTimelist().get(0).getTimeid());
            }
            oprCustWorkTimesReq.setStarttime(mStartTime);
            oprCustWorkTimesReq.setEndtime(mEndTime);
            // An unset status tag sends "0", the same code as the first dialog option.
            oprCustWorkTimesReq.setOnline(mFevOnline.getTag() == null ? "0" : String.valueOf(mFevOnline.getTag()));
            // No time id means no saved entry, so the action is "ins"; otherwise "mod" updates the
            // existing entry.
            if (StringUtil.isEmpty(oprCustWorkTimesReq.getTimeid())) {
                oprCustWorkTimesReq.setAction("ins");
            } else {
                oprCustWorkTimesReq.setAction("mod");
            }
            doRequest(oprCustWorkTimesReq, new OprCustWorkTimesCallback(this));
        }
    }

    /**
     * On success shows a toast and closes the activity; failures are not overridden here, so they
     * fall to ApiCallback's own handling.
     */
    private class OprCustWorkTimesCallback extends ApiCallback<String> {

        public OprCustWorkTimesCallback(Context context) {
            super(context);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            CustomToast.shortShow("设置成功");
            WorkTimeActivity.this.finish();
        }

    }

    private class QueryCustWorkTimesCallback extends ApiCallback<QueryCustWorkTimesResp> {

        public QueryCustWorkTimesCallback(Context context) {
            super(context);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // Keeps the body for doSubmit and copies the first time entry into both the fields and
            // mStartTime/mEndTime, so an unchanged screen can be submitted as it stands.
            resp = ((QueryCustWorkTimesResp) response.body()).getResponsebody();
            if (!resp.getTimelist().isEmpty()) {
                QueryCustWorkTimesResp.Response_Body.Timelist timeItem = resp.getTimelist().get(0);
                mFevStarttime.setText(timeItem.getStarttime());
                mFevEndtime.setText(timeItem.getEndtime());
                mStartTime = timeItem.getStarttime();
                mEndTime = timeItem.getEndtime();
            }
            // Status defaults to code 0 and is replaced only for codes 1 and 2, so any other
            // server value shows as the first option.
            mFevOnline.setText("自动");
            mFevOnline.setTag("0");
            if ("1".equals(resp.getOnline())) {
                mFevOnline.setText("在线");
                mFevOnline.setTag("1");
            } else if ("2".equals(resp.getOnline())) {
                mFevOnline.setText("离线");
                mFevOnline.setTag("2");
            }
        }

    }

}
