/*
 * Shows the service records requested with status "2" and opens a tapped one in the chat history
 * screen rather than a live chat. Paging, the adapter and EventBus registration come from
 * ChildUnserviceFragment.
 */
package com.garteno.customer.fragment.service;

import android.view.View;

import com.hlcjr.base.net.request.BaseRequest;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.bean.ConsultObject;
import com.garteno.customer.event.MessageEvent;
import com.garteno.customer.meta.req.ListServ;
import com.garteno.customer.meta.resp.ListServResp;
import com.garteno.customer.util.ChatUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 会话记录
 */
public class ChildServicedFragment extends ChildUnserviceFragment {

    @Override
    protected BaseRequest initPageRequest() {
        ListServ qry = new ListServ();
        qry.setMerchantid(AppSession.getMerchantid());
        qry.setBizcustid(AppSession.getUserid());
        qry.setStatus("2"); //会话记录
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
     * Builds the same ConsultObject as the live list, but it neither confirms the service nor
     * saves a contact before opening the history.
     */
    @Override
    public void onItemClick(View view, int position) {
        ConsultObject object = new ConsultObject();
        ListServResp.Response_Body.Bizservice item = mListAdapter.getItem(position);
        object.setConsulteventid(item.getBizservid()); //咨询id
        object.setConsultuserid(item.getConsulterid()); //咨询人id
        object.setChanneltype(item.getChanneltype()); //渠道
        object.setConsultheadpic(item.getConsulteravar());  //获取用户头像
        ChatUtil.toChatHistory(getActivity(),item.getConsulterid(),object);
    }

    /**
     * Replaces the parent's handler, so only types 1005 and 1006 reload this list; a missing type
     * defaults to -1 and does nothing.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewMessage(MessageEvent message) {
        String msgtype = message.getMessage().getStringAttribute("type","-1");
        if (Integer.valueOf(msgtype) == 1005 || Integer.valueOf(msgtype) == 1006){
            launchRequest();
        }
    }
}
