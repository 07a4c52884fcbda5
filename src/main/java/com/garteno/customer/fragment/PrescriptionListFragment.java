/*
 * Shows a paged list of prescription records filtered by values from the fragment arguments (order
 * id, keyword, phone, start and end time), and opens the detail screen for a tapped record.
 * initPageRequest turns the arguments into the query. onRefresh replaces the adapter's rows and
 * onPageUpdate appends a page. A request is sent from initView and again on each onResume through
 * refreshActivity.
 */
package com.garteno.customer.fragment;

import android.content.Intent;
import android.view.View;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.activity.PrescriptionActivity;
import com.garteno.customer.adapter.PrescriptionAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.meta.req.QueryMedicalRecords;
import com.garteno.customer.meta.resp.QueryMedicalRecordsResp;

import java.util.ArrayList;

public class PrescriptionListFragment extends BasePageListFragment {


    private PrescriptionAdapter mListAdapter;

    public PrescriptionListFragment() {
    }

    @Override
    protected BaseRequest initPageRequest() {
        // getArguments must be non-null, because each read dereferences it; a missing key becomes
        // an empty string, which is passed to the setter as it is.
        String orderid = getArguments().getString("orderid","");
        String keyword = getArguments().getString("keyword","");
        String phone = getArguments().getString("phone","");
        String starttime = getArguments().getString("starttime","");
        String endtime = getArguments().getString("endtime","");


        QueryMedicalRecords qry = new QueryMedicalRecords();
        qry.setType("2");
        // First page, 20 records per page; the user id comes from the session, not from the
        // arguments.
        qry.setPagenum("1");
        qry.setPagesize("20");
        qry.setOrderid(orderid);
        qry.setKeyword(keyword);
        qry.setPhone(phone);
        qry.setStarttime(starttime);
        qry.setEndtime(endtime);
        qry.setUserid(AppSession.getUserid());

        return qry;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshActivity();
    }

    @Override
    protected void initView() {
        super.initView();
        launchRequest();
    }

    public void refreshActivity() {
        // Marks the next load as a reload from the top before launching it.
        isTOP = true;
        launchRequest();
    }

    @Override
    protected void onPageUpdate(Object object) {
        super.onPageUpdate(object);
        QueryMedicalRecordsResp resp = (QueryMedicalRecordsResp)object;
        LogUtil.e("IIIIIIIIII","-------------------------->onPageUpdate------"+ GsonUtil.toJson(object));
        mListAdapter.addAll(resp.getList());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRefresh(Object object) {
        super.onRefresh(object);
        // Rows are cleared before the response list is installed, so stale rows from earlier pages
        // are dropped.
        mListAdapter.clear();
        LogUtil.e("IIIIIIIIII","-------------------------->onRefesh-----"+ GsonUtil.toJson(object));
        QueryMedicalRecordsResp resp = (QueryMedicalRecordsResp)object;
        mListAdapter.setList(resp.getList());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Created with an empty list; both response callbacks and the click handler go through
        // this field.
        mListAdapter = new PrescriptionAdapter(new ArrayList<QueryMedicalRecordsResp.Response_Body.Services>(), getActivity());
        getRecyclerView().setAdapter(mListAdapter);
        mListAdapter.setItemClickLister(new BaseAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                QueryMedicalRecordsResp.Response_Body.Services data = mListAdapter.getItem(position);
                // Only rows with a non-empty service id open PrescriptionActivity, which gets the
                // whole row under the key service.
                if(!StringUtil.isEmpty(data.getServiceid())) {
                    Intent intent = new Intent(getActivity(), PrescriptionActivity.class);
                    intent.putExtra("service", data);
                    startActivity(intent);
                }

            }
        });
    }

}
