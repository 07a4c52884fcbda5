/*
 * Lets the current user hand an open consultation to another business customer. It reads the
 * consultation from the host activity's intent and lists candidate business customers page by
 * page. When one is chosen through the adapter's transfer listener, it sends a transfer request
 * naming the current and the next handler. On success it marks the consultation's chat as read,
 * names the receiver in a toast, returns RESULT_OK and closes the activity. List pages arrive
 * through ListBizcustsCallback, which getPageCallback supplies.
 */
package com.garteno.customer.fragment;

import android.app.Activity;

import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.util.CustomToast;
import com.garteno.customer.R;
import com.garteno.customer.adapter.TransferServiceAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.bean.ConsultObject;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.ListBizcusts;
import com.garteno.customer.meta.req.TranServ;
import com.garteno.customer.meta.resp.ListBizcustsResp;
import com.garteno.customer.meta.resp.TranServResp;
import com.garteno.customer.util.ChatUtil;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 转单提问
 */

public class TransferServiceFragment extends BasePageListFragment implements TransferServiceAdapter.OnTransferClickListener {

    private TransferServiceAdapter mTransferServiceAdapter;
    private ConsultObject mConsultObject;
    /**
     * Holds the chosen receiver's nickname between the click and the transfer response, where the
     * success toast shows it; it stays empty until a row is clicked.
     */
    private String nickName = "";

    @Override
    protected void initView() {
        super.initView();
        // doTranServ and the transfer callback dereference this object, so the host activity must
        // put a ConsultObject under this key.
        mConsultObject = (ConsultObject) getActivity().getIntent().getSerializableExtra("KEY_CONSULTOBJECT");
        launchRequest();
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mTransferServiceAdapter = new TransferServiceAdapter(getActivity());
        mTransferServiceAdapter.setOnTransferClickListener(this);
        getRecyclerView().setAdapter(mTransferServiceAdapter);
        getRecyclerView().setBackgroundColor(getResources().getColor(R.color.default_bg));
    }

    @Override
    protected BaseRequest initPageRequest() {
        ListBizcusts req = new ListBizcusts();
        req.setMerchantid(AppSession.getMerchantid());
        req.setBizcustid(AppSession.getUserid());
        // The filter flag and the paging values are fixed: first page, 20 per page.
        req.setFilterflag("1");
        req.setPagenum("1");
        req.setPagesize("20");
        return req;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public void onTransferClick(int position, ListBizcustsResp.Response_Body.Bizcust bizcust) {
        // The nickname is stored before the request is sent, so the success callback can read it.
        nickName = bizcust.getNickname();
        doTranServ(bizcust.bizcustid);
    }

    @Override
    protected void onPageUpdate(Object object) {
        super.onPageUpdate(object);
        ListBizcustsResp resp = (ListBizcustsResp) object;
        mTransferServiceAdapter.addAll(resp.getList());
        mTransferServiceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRefresh(Object object) {
        super.onRefresh(object);
        mTransferServiceAdapter.clear();
        ListBizcustsResp resp = (ListBizcustsResp) object;
        mTransferServiceAdapter.setList(resp.getList());
        mTransferServiceAdapter.notifyDataSetChanged();
    }

    @Override
    protected Callback getPageCallback() {
        return new ListBizcustsCallback(getActivity());
    }

    private class ListBizcustsCallback extends ApiCallback<ListBizcustsResp> {

        public ListBizcustsCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // When isTOP is set, the old rows are cleared and a toast reports the refresh;
            // otherwise the page is appended to the rows already shown.
            if (isTOP) {
                mTransferServiceAdapter.clear();
                CustomToast.shortShow("已刷新");
            }
            ListBizcustsResp resp = (ListBizcustsResp) response.body();
            mTransferServiceAdapter.addAll(resp.getList());
            mTransferServiceAdapter.notifyDataSetChanged();
            // Stops the refresh animation once the adapter has been updated.
            refreshAnimationStop();
        }
    }

    private void doTranServ(String bizcustid) {
        TranServ req = new TranServ();
        // The consultation event id is sent as the service id, with the current user as the
        // current handler and the chosen row as the next one.
        req.setBizservid(mConsultObject.getConsulteventid());
        req.setConsulterid(mConsultObject.getConsultuserid());
        req.setMerchantid(AppSession.getMerchantid());
        req.setCurbizcustid(AppSession.getUserid());
        req.setNextbizcustid(bizcustid);

        doRequest(req, new TranServCallback(getActivity()));
    }

    private class TranServCallback extends ApiCallback<TranServResp> {

        public TranServCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // Marks the moved consultation's messages as read before leaving, then finishes with
            // RESULT_OK so the caller can tell the transfer went through.
            ChatUtil.markAsRead(getActivity(), mConsultObject.getConsulteventid());
            CustomToast.showErrorToast("问题已成功转交给：" + nickName);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
