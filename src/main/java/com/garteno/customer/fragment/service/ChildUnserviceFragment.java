/*
 * Lists service records requested with status "0" and lets the user take one and then open its
 * chat. A row tap and the row button both go through getInChat, which records the chosen row in
 * mGraboneObject and mGrabonePos and sends a ConfirmServ request. ConfirmServCallback reads that
 * shared state when the reply arrives, so a second tap before the reply replaces it. On success
 * the callback updates the event in the local chat provider, stores a received text message
 * carrying the question, saves the contact, drops the row and opens the chat. The list reloads on
 * start and on type 1001 messages.
 */
package com.garteno.customer.fragment.service;

import android.app.Activity;
import android.content.ContentValues;
import android.support.annotation.NonNull;
import android.view.View;

import com.hlcjr.base.adapter.BaseAdapter;
import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.util.StringUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.garteno.customer.R;
import com.garteno.customer.adapter.service.UnserviceAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.app.DemoHelper;
import com.garteno.customer.base.fragment.BasePageListFragment;
import com.garteno.customer.bean.ConsultObject;
import com.garteno.customer.db.ChatProvider;
import com.garteno.customer.event.MessageEvent;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.ConfirmServ;
import com.garteno.customer.meta.req.ListServ;
import com.garteno.customer.meta.resp.ConfirmServResp;
import com.garteno.customer.meta.resp.ListServResp;
import com.garteno.customer.util.ChatUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Description: 未服务
 */
public class ChildUnserviceFragment extends BasePageListFragment implements
        BaseAdapter.OnRecyclerItemClickListener,UnserviceAdapter.ButtonClickListener {

    /**
     * Public so that subclasses and the inner callbacks share it; it is created by
     * initServiceAdapter inside initRecyclerView and is null before that runs.
     */
    public UnserviceAdapter mListAdapter;
    /**
     * Adapter position of the row being confirmed, or -1 when there is none; it is reset to -1
     * after a successful confirm.
     */
    private int mGrabonePos = -1;
    /**
     * Consult data of the row being confirmed, kept for ConfirmServCallback to read.
     */
    private ConsultObject mGraboneObject;

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Each further page is appended to the rows already shown.
     */
    @Override
    protected void onPageUpdate(Object object) {
        super.onPageUpdate(object);
        ListServResp resp = (ListServResp) object;
        mListAdapter.addAll(resp.getList());
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * A refresh clears the adapter first, so the new first page replaces the old rows instead of
     * adding to them.
     */
    @Override
    protected void onRefresh(Object object) {
        super.onRefresh(object);
        mListAdapter.clear();
        ListServResp resp = (ListServResp) object;
        mListAdapter.addAll(resp.getList());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected BaseRequest initPageRequest() {
        ListServ qry = new ListServ();
        qry.setMerchantid(AppSession.getMerchantid());
        qry.setBizcustid(AppSession.getUserid());
        qry.setStatus("0");
        qry.setPagenum("1");
        qry.setPagesize("20");
        return qry;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // The adapter comes from the overridable initServiceAdapter, and the button listener is
        // set before the adapter is attached.
        mListAdapter = initServiceAdapter();
        mListAdapter.setButtonClick(this);
        getRecyclerView().setAdapter(mListAdapter);
        mListAdapter.setItemClickLister(this);
    }

    /**
     * Hook for subclasses to supply a different adapter; whatever it returns becomes mListAdapter.
     */
    @NonNull
    protected UnserviceAdapter initServiceAdapter() {
        return new UnserviceAdapter(getActivity());
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    private void doConfirmServReq(final String bizservid, String consulterid, String merchantid, String bizcustid) {
        ConfirmServ req = new ConfirmServ();
        req.setBizservid(bizservid);
        req.setConsulterid(consulterid);
        req.setMerchantid(merchantid);
        req.setBizcustid(bizcustid);
        doRequest(req, new ConfirmServCallback(getActivity()));
    }

    @Override
    public void onItemClick(View view, int position) {
        getInChat(view,position);
    }

    /**
     * A null item is ignored, so an out-of-date position sends no request.
     */
    private void getInChat(View view,int position){
        ListServResp.Response_Body.Bizservice item = mListAdapter.getItem(position);
        if (item != null) {
            mGraboneObject = new ConsultObject();
            mGraboneObject.setConsulteventid(item.getBizservid()); //咨询id
            mGraboneObject.setConsultuserid(item.getConsulterid()); //咨询人id
            mGraboneObject.setChanneltype(item.getChanneltype()); //渠道
            mGraboneObject.setConsultheadpic(item.getConsulteravar()); //咨询人头像
            mGraboneObject.setConsultcontent(item.getQuestion());

            EaseUser easeUser = new EaseUser(item.getConsulterid());
            easeUser.setAvatar(item.getConsulteravar());
            DemoHelper.getInstance().saveContact(easeUser);
            // The position is stored so the callback can remove this row later. The service,
            // consulter and merchant ids are read from the item, and the service user is the
            // current session user.
            mGrabonePos = position;
            //                 确认受理（抢单）
            doConfirmServReq(mListAdapter.getItem(position).getBizservid(), mListAdapter.getItem(position).getConsulterid(),
                    mListAdapter.getItem(position).getMerchantid(), AppSession.getUserid());
        }
    }

    @Override
    public void btnClick(View v, int position) {
        getInChat(v,position);
    }

    /**
     * Every start reloads the list and registers for MessageEvents; onStop unregisters, so events
     * arrive only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        launchRequest();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Parses the type attribute with a default of "-1" and reloads only on type 1001; subclasses
     * override this method with their own rules.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewMessage(MessageEvent message) {
        if (1001 == Integer.parseInt(message.getMessage().getStringAttribute("type","-1"))){
            launchRequest();
        }
    }

    public class ConfirmServCallback extends ApiCallback<ConfirmServResp> {

        public ConfirmServCallback(Activity context) {
            super(context);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            mGraboneObject.setServuserid(AppSession.getUserid());
            mGraboneObject.setServuserheadpic(AppSession.getHeadurl());
            ContentValues values = new ContentValues();
            values.put("event_id", mGraboneObject.getConsulteventid());
            values.put("description", mGraboneObject.getConsultcontent());
            // Null optional fields are left out of the values, so the update leaves those columns
            // as they are.
            if (mGraboneObject.getConsulttime() != null) values.put("time", mGraboneObject.getConsulttime());
            if (mGraboneObject.getConsulttype() != null) values.put("type", mGraboneObject.getConsulttype());
            values.put("userid", mGraboneObject.getConsultuserid());
            values.put("channel", mGraboneObject.getChanneltype());
            if (mGraboneObject.getServiceeventid() != null) values.put("ser_event_id", mGraboneObject.getServiceeventid());
            values.put("ser_userid", mGraboneObject.getServuserid());
            values.put("status", "20");
            // Updates only the event row whose event_id equals the confirmed service id and sets
            // its status to "20".
            getActivity().getContentResolver().update(ChatProvider.EVENT_URI, values, "event_id=?", new String[]{mGraboneObject.getConsulteventid()});

            // Creates a message as if received from the consulter, with the question as its text
            // and biz_serv_id set to the service id, and writes it to the local chat store.
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setAttribute("msgtype", "text");
            // JSONObject.quote escapes the question into a JSON string literal, so quotes or
            // backslashes in it keep the push payload valid JSON.
            message.setAttribute("em_apns_ext", "{\"em_push_title\":" + JSONObject.quote(mGraboneObject.getConsultcontent()) + "}");
            message.addBody(new EMTextMessageBody(mGraboneObject.getConsultcontent()));
            message.setAttribute("biz_serv_id", mGraboneObject.getConsulteventid());
            message.setAttribute("CHANNEL", "android");
            message.setAttribute("SerEventId", "");
            message.setFrom(mGraboneObject.getConsultuserid());
            ChatProvider.addChatMessageToDB(getActivity().getContentResolver(), message);

            EaseUser easeUser = new EaseUser(mGraboneObject.getConsultuserid());
            if (StringUtil.isEmpty(mGraboneObject.getConsultheadpic())){
                easeUser.setAvatar(String.valueOf(R.drawable.icon_photo_default));
            }else {
                easeUser.setAvatar(mGraboneObject.getConsultheadpic());
            }
            DemoHelper.getInstance().saveContact(easeUser);
            // The row is removed only if the position is still in range and still holds the same
            // service id, since the list may have been reloaded while the request was pending.
            if (-1 != mGrabonePos && mGrabonePos < mListAdapter.getItemCount()
                    && mGraboneObject.getConsulteventid().equals(mListAdapter.getItem(mGrabonePos).getBizservid())) {
                mListAdapter.getList().remove(mGrabonePos);
                mListAdapter.notifyDataSetChanged();
            }
            mGrabonePos = -1;
            ChatUtil.toChat(getActivity(),mGraboneObject.getConsultuserid(),mGraboneObject);

        }

        /**
         * Error code "1200" reloads the list; any other failure gets only the base handling, and
         * mGrabonePos keeps its value until the next tap.
         */
        @Override
        public void onResponseFailure(String errorCode, String errorMsg) {
            super.onResponseFailure(errorCode, errorMsg);
            if ("1200".equals(errorCode)) {
                launchRequest();
            }
        }
    }

}
