/*
 * Lists the service records requested with status "1" and keeps that list in step with incoming
 * chat messages. It reuses the parent's paging, adapter field and EventBus registration, swapping
 * in a ServiceAdapter and a request with a different status. Tapping a row saves the consulter as
 * a contact and opens the chat directly, without the parent's confirm request. Each MessageEvent
 * is routed by its "type" attribute to reload the list, remove a row, move a row to the top or
 * insert one. A row missing from the list is filled from the local chat provider or, failing that,
 * from the server.
 */
package com.garteno.customer.fragment.service;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.util.DateUtil;
import com.hlcjr.base.util.StringUtil;
import com.hyphenate.easeui.domain.EaseUser;
import com.garteno.customer.R;
import com.garteno.customer.adapter.service.ServiceAdapter;
import com.garteno.customer.adapter.service.UnserviceAdapter;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.app.DemoHelper;
import com.garteno.customer.bean.ConsultObject;
import com.garteno.customer.event.MessageEvent;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.ListServ;
import com.garteno.customer.meta.resp.ListServResp;
import com.garteno.customer.util.ChatUtil;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Description: 正在服务
 */
public class ChildServiceFragment extends ChildUnserviceFragment{

    /**
     * Same page request as the parent except for status "1": page 1 of 20 rows, which matches the
     * 20-row cap used when rows are inserted at the top below.
     */
    @Override
    protected BaseRequest initPageRequest() {
        ListServ qry = new ListServ();
        qry.setMerchantid(AppSession.getMerchantid());
        qry.setBizcustid(AppSession.getUserid());
        qry.setStatus("1");
        qry.setPagenum("1");
        qry.setPagesize("20");
        return qry;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mListAdapter.setItemClickLister(this);
    }

    /**
     * Called by the parent's initRecyclerView, so the list uses ServiceAdapter rows while the
     * field keeps the parent's UnserviceAdapter type.
     */
    @Override
    protected UnserviceAdapter initServiceAdapter() {
        return new ServiceAdapter(getActivity());
    }

    /**
     * Unlike the parent, this goes straight to chat without a confirm request and without touching
     * mGraboneObject or mGrabonePos.
     */
    @Override
    public void onItemClick(View view, int position) {
        ConsultObject object = new ConsultObject();
        ListServResp.Response_Body.Bizservice item = mListAdapter.getItem(position);
        object.setConsulteventid(item.getBizservid()); //咨询id
        object.setConsultuserid(item.getConsulterid()); //咨询人id
        object.setChanneltype(item.getChanneltype()); //渠道
        object.setConsultheadpic(item.getConsulteravar());  //获取用户头像
        EaseUser easeUser = new EaseUser(object.getConsultuserid());
        // An empty avatar falls back to the default drawable's resource id written as a string, so
        // the saved contact always has an avatar value.
        if (StringUtil.isEmpty(object.getConsultheadpic())){
            easeUser.setAvatar(String.valueOf(R.drawable.icon_photo_default));
        }else {
            easeUser.setAvatar(object.getConsultheadpic());
        }
        DemoHelper.getInstance().saveContact(easeUser);
        ChatUtil.toChat(getActivity(),item.getConsulterid(),object);
    }

    /**
     * Overrides the parent's handler, so the parent's reload on type 1001 does not run here;
     * EventBus delivers the event on the main thread.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewMessage(MessageEvent message) {
        reSetList(message);
    }

    // 重置会话列表
    private synchronized void reSetList(MessageEvent message){
        // A message without biz_serv_id gives an empty id, which matches no row unless a row's id
        // is itself empty.
        String eventId = message.getMessage().getStringAttribute("biz_serv_id","");
        List<ListServResp.Response_Body.Bizservice> consultList = mListAdapter.getList();
        int theNewMessageConsultPos = -1;
        // Starts as an empty record so the insert branch can fill it when no row matches; on a
        // match it becomes the list's own object, so later edits change that row in place.
        ListServResp.Response_Body.Bizservice consult = new ListServResp.Response_Body.Bizservice();
        for (int i = 0; i < consultList.size(); i++) {
            if (consultList.get(i).getBizservid().equals(eventId)) {
                theNewMessageConsultPos = i;
                consult = consultList.get(i);
                break;
            }
        }
        // A missing type attribute defaults to "-1", which falls through to the last branch.
        String msgType = message.getMessage().getStringAttribute("type","-1");
        if (1001 == Integer.valueOf(msgType)){
            //无需处理
        }else if (1003 == Integer.valueOf(msgType)){
            //重新加载列表
            launchRequest();
        }else if (1005 == Integer.valueOf(msgType) || 1006 == Integer.valueOf(msgType)){
            //删除会话
            if (theNewMessageConsultPos != -1 && consultList.size() > theNewMessageConsultPos){
                consultList.remove(theNewMessageConsultPos);
                mListAdapter.notifyDataSetChanged();
            }
        }else {
            // No matching row, so the event is looked up in the local chat provider by its id.
            if (-1 == theNewMessageConsultPos) {
                Cursor cursor = getActivity().getContentResolver().query(Uri.parse("content://com.garteno.customer.provider.Chats/event/" + eventId), null, null, null, null);
                if(cursor.moveToFirst()) {
                    // A full page drops its last row before inserting at the top, so 20 rows
                    // stay 20.
                    if (consultList.size() >= 20) consultList.remove(consultList.size() - 1);
                    // The new row takes the stored description and the current time; its last
                    // message comes from getMessageNotFromAdmin, so it is empty for any type other
                    // than -1 and 1002.
                    consult.setQuestion(cursor.getString(cursor.getColumnIndex("description")));
                    consult.setBizservid(eventId);
                    consult.setAsktime(DateUtil.getCurrentTime());
                    consult.setAcktime(String.valueOf(new Date().getTime()));
                    consult.setLastchatmsg(getMessageNotFromAdmin(message,msgType));
                    consultList.add(0, consult);
                    mListAdapter.notifyDataSetChanged();
                }else {
                    //本地无记录时从网络获取
                    if (mListAdapter.getList().isEmpty()){
                        // An empty list is reloaded in full instead of fetching a single record.
                        launchRequest();
                    }else {
                        // With rows present, only this one service is fetched, and
                        // NoDataInListCallback puts it at the top.
                        doQueryServReq(eventId);
                    }
                }
                cursor.close();
            } else {
                // A match below the top is moved to index 0. For example, a 20-row list with the
                // match at index 5 removes it there and reinserts it first, leaving 20 rows. A
                // match already at index 0 is updated in place.
                if (theNewMessageConsultPos > 0) {
                    consultList.remove(theNewMessageConsultPos);
                    consult.setAcktime(String.valueOf(new Date().getTime()));
                    consult.setLastchatmsg(getMessageNotFromAdmin(message,msgType));
                    consult.setStatus("20");
                    consultList.add(0, consult);
                    mListAdapter.notifyDataSetChanged();
                } else {
                    mListAdapter.getItem(0).setLastchatmsg(getMessageNotFromAdmin(message,msgType));
                    mListAdapter.getItem(0).setAcktime(String.valueOf(new Date().getTime()));
                    mListAdapter.getItem(0).setStatus("20");
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the message text only for type -1 (no type attribute) and type 1002; every other
     * type yields an empty string, which blanks the row's last message.
     */
    private String getMessageNotFromAdmin(MessageEvent message,String msgType){
        if (-1 != Integer.valueOf(msgType) && 1002 != Integer.valueOf(msgType)){
            return "";
        }else {
            return ChatUtil.getMessage(message.getMessage());
        }
    }

    /**
     * Asks the server for just this service id, using status "0" rather than this list's "1"; the
     * reply goes to NoDataInListCallback.
     */
    private void doQueryServReq(String eventid) {
        ListServ qry = new ListServ();
        qry.setMerchantid(AppSession.getMerchantid());
        qry.setBizcustid(AppSession.getUserid());
        qry.setBizservid(eventid);
        qry.setStatus("0");
        qry.setPagenum("1");
        qry.setPagesize("20");
        doRequest(qry, new NoDataInListCallback(getActivity()));
    }

    /**
     * Handles the doQueryServReq reply by placing the first returned record at the top of the
     * list.
     */
    public class NoDataInListCallback extends ApiCallback<ListServResp>{

        public NoDataInListCallback(Activity context) {
            super(context);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // Same fixed-count swap as the local case. An empty reply removes no row.
            ListServResp resp = (ListServResp) response.body();
            List<ListServResp.Response_Body.Bizservice> consultList = mListAdapter.getList();
            if (resp.getResponsebody().getBizservice().size() > 0){
                if (consultList.size() >= 20) consultList.remove(consultList.size() - 1);
                consultList.add(0, resp.getResponsebody().getBizservice().get(0));
            }
            mListAdapter.notifyDataSetChanged();
        }
    }

}
