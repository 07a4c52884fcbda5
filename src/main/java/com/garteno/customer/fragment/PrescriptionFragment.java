/*
 * Shows a paged list of today's prescription records for the signed-in user, and opens a record's
 * detail screen when it is tapped. initPageRequest builds the first-page query. Responses come
 * back through onRefresh, which replaces the adapter's rows, or through onPageUpdate, which
 * appends a page. The adapter made in initRecyclerView is shared by both callbacks and the click
 * handler. A request is sent from initView and again on each onResume through refreshActivity, and
 * the search view starts a separate search screen.
 */
package com.garteno.customer.fragment;

import android.content.Intent;
import android.view.View;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.activity.PrescriptionActivity;
import com.garteno.customer.activity.PrescriptionSearchActivity;
import com.garteno.customer.adapter.PrescriptionAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.meta.req.QueryMedicalRecords;
import com.garteno.customer.meta.resp.QueryMedicalRecordsResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PrescriptionFragment extends BasePageListFragment {

    private PrescriptionAdapter mListAdapter;

    @Override
    protected BaseRequest initPageRequest() {
        // One formatter serves both bounds, and each bound is formatted from a fresh Calendar, so
        // both are the current date in year-month-day form and differ only if midnight passes
        // between the two calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        QueryMedicalRecords qry = new QueryMedicalRecords();
        qry.setType("2");
        // Asks for the first page, with 20 records per page.
        qry.setPagenum("1");
        qry.setPagesize("20");
        qry.setUserid(AppSession.getUserid());
        qry.setStarttime(sdf.format(Calendar.getInstance().getTime()));
        qry.setEndtime(sdf.format(Calendar.getInstance().getTime()));

        return qry;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshActivity();
    }

    @Override
    protected void initView() {
        super.initView();
        getView().findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),PrescriptionSearchActivity.class));
            }
        });
        launchRequest();
    }

    public void refreshActivity() {
        // Sets the inherited isTOP flag before requesting, so the load counts as a fresh start
        // from the top rather than a further page.
        isTOP = true;
        launchRequest();
    }

    @Override
    protected void onPageUpdate(Object object) {
        super.onPageUpdate(object);
        QueryMedicalRecordsResp resp = (QueryMedicalRecordsResp)object;
        LogUtil.e("IIIIIIIIII","-------------------------->onPageUpdate------"+GsonUtil.toJson(object));
        // Appends the new page after the rows already shown instead of replacing them.
        mListAdapter.addAll(resp.getList());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRefresh(Object object) {
        super.onRefresh(object);
        // Clears the adapter before the response list is installed, so rows from earlier pages are
        // dropped on refresh.
        mListAdapter.clear();
        LogUtil.e("IIIIIIIIII","-------------------------->onRefesh-----"+GsonUtil.toJson(object));
        QueryMedicalRecordsResp resp = (QueryMedicalRecordsResp)object;
        mListAdapter.setList(resp.getList());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_activity_search;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Starts with an empty list; onRefresh and onPageUpdate dereference this field, so it must
        // be assigned before the first response arrives.
        mListAdapter = new PrescriptionAdapter(new ArrayList<QueryMedicalRecordsResp.Response_Body.Services>(), getActivity());
        getRecyclerView().setAdapter(mListAdapter);
        mListAdapter.setItemClickLister(new BaseAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                QueryMedicalRecordsResp.Response_Body.Services data = mListAdapter.getItem(position);
                // A row without a service id does not open the detail screen; otherwise the whole
                // row object is passed under the key service.
                if(!StringUtil.isEmpty(data.getServiceid())){
                    Intent intent = new Intent(getActivity(), PrescriptionActivity.class);
                    intent.putExtra("service", data);
                    startActivity(intent);
                }

            }
        });
    }
}
