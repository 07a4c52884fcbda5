/*
 * Loads the paged chat history of one consultation. Its consulter and service ids come from a
 * ConsultObject in the host activity's intent under "KEY_CONSULTOBJECT". Page responses are routed
 * through QryServChatCallback, which clears the adapter when isTOP is set, appends the rows, and
 * stops the refresh animation on both success and failure. doTranServ sends a transfer request
 * that hands the service from the current user to a given target user, then closes the activity on
 * success.
 */
package com.garteno.customer.fragment;

import android.app.Activity;
import android.view.View;

import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.util.CustomToast;
import com.garteno.customer.R;
import com.garteno.customer.adapter.HistoryChatAdapter;
import com.garteno.customer.adapter.TransferServiceAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.bean.ConsultObject;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.QryServChat;
import com.garteno.customer.meta.req.TranServ;
import com.garteno.customer.meta.resp.ListBizcustsResp;
import com.garteno.customer.meta.resp.QryServChatResp;
import com.garteno.customer.meta.resp.TranServResp;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * 调我加入聊天列表Fragment
 *
 */
public class ChatHistoryFragment extends BasePageListFragment implements TransferServiceAdapter.OnTransferClickListener, HistoryChatAdapter.OnItemClickListener {

    private HistoryChatAdapter historyChatAdapter;
    /**
     * Assigned only in initPageRequest, so doTranServ relies on a page request having been built
     * first; otherwise it throws NullPointerException.
     */
    private ConsultObject mConsultObject;

    @Override
    protected void initView() {
        super.initView();
        launchRequest();
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        historyChatAdapter = new HistoryChatAdapter(getActivity());
        historyChatAdapter.setItemClickListener(this);
        getRecyclerView().setAdapter(historyChatAdapter);
        getRecyclerView().setBackgroundColor(getResources().getColor(R.color.default_bg));
    }

    @Override
    public void onHistoryItemClickListener(View itemView, HistoryChatAdapter.ModelHistoryChat modelHistoryChat, int position) {
    }

    @Override
    protected BaseRequest initPageRequest() {
        // The object is reread from the intent each time a request is built. If the extra is
        // missing, the following getters throw NullPointerException.
        mConsultObject = (ConsultObject) getActivity().getIntent().getSerializableExtra("KEY_CONSULTOBJECT");
        QryServChat req = new QryServChat();
        req.setMerchantid(AppSession.getMerchantid());
        req.setCusulterid(mConsultObject.getConsultuserid());
        req.setBizservid(mConsultObject.getConsulteventid());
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
    }

    @Override
    protected void onPageUpdate(Object object) {
        super.onPageUpdate(object);
        QryServChatResp resp = (QryServChatResp) object;
        historyChatAdapter.addAll(resp.getList());
        historyChatAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRefresh(Object object) {
        super.onRefresh(object);
        // Clearing before adding makes a refresh replace the rows rather than append to them.
        historyChatAdapter.clear();
        QryServChatResp resp = (QryServChatResp) object;
        historyChatAdapter.addAll(resp.getList());
    }

    @Override
    protected Callback getPageCallback() {
        // Supplies QryServChatCallback as the callback for page requests, so responses are handled
        // by its onResponseSuccess.
        return new QryServChatCallback(getActivity());
    }

    private class QryServChatCallback extends ApiCallback<QryServChatResp> {
        public QryServChatCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response result) {
            super.onResponseSuccess(result);
            // With isTOP true, a 20-row response replaces the list. With isTOP false, the same
            // response is appended, giving 40 rows after a first page of 20.
            if (isTOP) {
                historyChatAdapter.clear();
            }
            QryServChatResp resp = (QryServChatResp) result.body();
            historyChatAdapter.addAll(resp.getList());
            // Stopped on both success and failure, so the refresh indicator does not keep spinning
            // after an error.
            refreshAnimationStop();
        }

        @Override
        public void onResponseFailure(String errorCode, String msg) {
            super.onResponseFailure(errorCode, msg);
            refreshAnimationStop();
        }
    }

    /**
     * 转接服务
     */
    private void doTranServ(String targetUserId) {
        // The current session user is sent as the current handler and targetUserId as the next
        // one, for the same consultation ids used by the history query.
        TranServ req = new TranServ();
        req.setBizservid(mConsultObject.getConsulteventid());
        req.setConsulterid(mConsultObject.getConsultuserid());
        req.setMerchantid(AppSession.getMerchantid());
        req.setCurbizcustid(AppSession.getUserid());
        req.setNextbizcustid(targetUserId);
        doRequest(req, new TranServCallback(getActivity()));
    }

    /**
     * 转接服务回调
     */
    private class TranServCallback extends ApiCallback<TranServResp> {
        public TranServCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response result) {
            super.onResponseSuccess(result);
            CustomToast.showErrorToast("转接成功");
            // Closes the host activity once the transfer succeeds.
            getActivity().finish();
        }
    }
}
