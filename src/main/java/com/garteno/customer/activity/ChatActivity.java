/*
 * Hosts the chat screen for one consultation. onCreate reads the ConsultObject and userId extras
 * and attaches the fragment returned by the overridable initChatFrag, passing it the same extras.
 * It also wires the toolbar menu to a popup of transfer, history and invite-evaluation actions.
 * Each action either starts another activity carrying mConsultObject or sends a request through
 * doRequest, and an ApiCallback subclass reacts to the reply. While the screen is started, the
 * consult user's id sits in DemoHelper's disabled-id list, and onStop clears that list. The screen
 * closes itself after a confirmed transfer or on a login-elsewhere event.
 */
package com.garteno.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.net.response.ResponseHeadImpl;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.view.TitleMenu.ActionItem;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.app.DemoHelper;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.bean.ConsultObject;
import com.garteno.customer.event.LoginEvent;
import com.garteno.customer.fragment.HelpersChatFragment;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.InviteEval;
import com.garteno.customer.meta.req.ListBizcusts;
import com.garteno.customer.meta.req.TranServ;
import com.garteno.customer.meta.resp.InviteEvalResp;
import com.garteno.customer.meta.resp.ListBizcustsResp;
import com.garteno.customer.meta.resp.TranServResp;
import com.garteno.customer.widget.MenuPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class ChatActivity extends BaseActivity {

    /**
     * Set in onCreate and reset to null in onDestroy, so other code can reach the live chat
     * screen; it holds only the most recently created instance.
     */
    public static ChatActivity activityInstance;
    private HelpersChatFragment chatFragment;
    /**
     * Matches the TransferServiceActivity result in onActivityResult.
     */
    private static final int REQUEST_CODE_TRAN = 999;
    /**
     * Read from the "ConsultObject" extra; its consult user id and consult event id feed onStart
     * and each request built here, so the extra is expected to be present.
     */
    protected ConsultObject mConsultObject;
    private String toChatUsername;
    /**
     * Dispatches by comparing the item title with the same literal strings used in onCreate to
     * build the popup, so a title changed in one place only leaves that entry doing nothing.
     */
    private MenuPopup.OnItemOnClickListener menuPopItemClickListener= new MenuPopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            if("邀请评价".equals(item.mTitle)){
                doInviteEval();
            }else if("客服转接".equals(item.mTitle)){
                Intent intent = new Intent(ChatActivity.this, TransferServiceActivity.class);
                intent.putExtra("KEY_CONSULTOBJECT", mConsultObject);
                // Started for a result so onActivityResult can close this chat once the transfer
                // reports RESULT_OK.
                startActivityForResult(intent, REQUEST_CODE_TRAN);
            }else if("历史记录".equals(item.mTitle)){
                Intent intent = new Intent(ChatActivity.this, ChatHistoryActivity.class);
                intent.putExtra("KEY_CONSULTOBJECT", mConsultObject);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setCenterTitle("咨询");
        activityInstance = this;
        //中间展示的内容
        mConsultObject = (ConsultObject) getIntent().getSerializableExtra("ConsultObject");
        // Kept for comparison with later intents in onNewIntent; getExtras() is assumed non-null
        // here.
        toChatUsername = getIntent().getExtras().getString("userId");
        // The toolbar view serves as the anchor the popup is shown against.
        final View view = findViewById(R.id.apl_toolbar);
        // Every toolbar menu item opens the same popup, rebuilt from scratch on each click;
        // returning false reports the click as not handled by this listener.
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                MenuPopup menuPopup = new MenuPopup(ChatActivity.this);
                Drawable transfer = getResources().getDrawable(R.drawable.ic_transfer);
                Drawable record = getResources().getDrawable(R.drawable.ic_record);
                Drawable evaluation = getResources().getDrawable(R.drawable.ic_evaluation);
                menuPopup.addAction(new ActionItem(transfer, "客服转接"));
                menuPopup.addAction(new ActionItem(record, "历史记录"));
                menuPopup.addAction(new ActionItem(evaluation, "邀请评价"));
                menuPopup.setItemOnClickListener(menuPopItemClickListener);
                menuPopup.show(view);
                return false;
            }
        });
        // initChatFrag is the hook subclasses override to supply another fragment; the whole
        // extras bundle, including userId and ConsultObject, becomes its arguments.
        chatFragment = initChatFrag();
        //传入参数
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, chatFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DemoHelper.getInstance().getNotifier().reset();
        //禁用 对方 最新收到消息环信id
        ArrayList< String > otherUsernames = new ArrayList < >();
        otherUsernames.add(mConsultObject.getConsultuserid());
        DemoHelper.getInstance().getModel().setDisabledIds(otherUsernames);
    }

    @Override
    protected void onStop() {
        //以上，需清除
        DemoHelper.getInstance().getModel().getDisabledIds().clear();
        super.onStop();
    }



    protected HelpersChatFragment initChatFrag() {

        return new HelpersChatFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        // The same userId keeps this screen; any other target finishes it and starts a fresh one,
        // so all extras are read again in the new onCreate.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflates the toolbar items whose clicks open the popup built in onCreate.
        getMenuInflater().inflate(R.menu.menu_invite_eval, menu);
        return true;
    }

    /**
     * 邀请评价
     */
    private void doInviteEval(){
        // Sends the consult user, the consult event, the signed-in user and merchant from
        // AppSession, and channel type "1".
        InviteEval req = new InviteEval();
        req.setConsulterid(mConsultObject.getConsultuserid());
        req.setBizservid(mConsultObject.getConsulteventid());
        req.setBizcustid(AppSession.getUserid());
        req.setMerchantid(AppSession.getMerchantid());
        req.setChanneltype("1");
        doRequest(req, new InviteEvalCallback(this));
    }

    private class InviteEvalCallback extends ApiCallback<InviteEvalResp> {
        public InviteEvalCallback(Activity activity) {
            super(activity);
        }
        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // reqReturnInfo is filled by the superclass onResponseSuccess; only 0 shows the toast,
            // and other values add nothing here.
            if(reqReturnInfo == 0){
                CustomToast.showErrorToast("邀请评价成功");
            }
        }
    }

    /**
     * 客户转接
     */
    private void doListBizcusts(){
        ListBizcusts req = new ListBizcusts();
        req.setMerchantid(AppSession.getMerchantid());
        req.setBizcustid(AppSession.getUserid());
        req.setFilterflag("1");
        req.setPagenum("1");
        // Asks for page 1 with size 99, so at most 99 agents reach showKefuList in one list.
        req.setPagesize("99");
        doRequest(req, new ListBizcustsCallback(this));
    }
    private class ListBizcustsCallback extends ApiCallback<ListBizcustsResp> {
        public ListBizcustsCallback(Activity activity) {
            super(activity);
        }
        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // Reads the return code from the response header; "0" casts the body and shows the
            // agent list, and any other code shows the header's return message.
            String retCode = ((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetcode();
            if(retCode.equals("0")){
                ListBizcustsResp resp = (ListBizcustsResp)response.body() ;
                showKefuList(resp.getList());
            }else{
                CustomToast.showErrorToast(((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetmsg());
            }
        }
    }
    /**
     * Nicknames are added in list order, so row i of the ListView maps straight to list.get(i)
     * when tapped; an empty list gives an empty dialog.
     */
    private void showKefuList(final List<ListBizcustsResp.Response_Body.Bizcust> list){
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        int size = list.size();
        for(int j = 0 ;j<size; j++){
            arrayAdapter.add(list.get(j).getNickname());
        }
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                doTranServ(list.get(i).bizcustid);
            }
        });
        final MaterialDialog alert = new MaterialDialog(this).setTitle("选择转接客服")
                .setContentView(listView);
        // The positive button only dismisses the dialog and sends nothing.
        alert.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }
    private void doTranServ(String bizcustid){
        TranServ req = new TranServ();
        req.setBizservid(mConsultObject.getConsulteventid());
        req.setConsulterid(mConsultObject.getConsultuserid());
        req.setMerchantid(AppSession.getMerchantid());
        // The signed-in user goes out as the current agent and the picked bizcustid as the next
        // one.
        req.setCurbizcustid(AppSession.getUserid());
        req.setNextbizcustid(bizcustid);
        doRequest(req, new TranServCallback(this));
    }
    private class TranServCallback extends ApiCallback<TranServResp> {
        public TranServCallback(Activity activity) {
            super(activity);
        }
        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // A return value of 0 shows the toast and closes the chat; any other value leaves the
            // screen open.
            if(reqReturnInfo == 0){
                CustomToast.showErrorToast("转接成功");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a transfer screen closed without RESULT_OK, leave this chat
        // open.
        if(requestCode == REQUEST_CODE_TRAN && resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        super.onLoginEvent(loginEvent);
        // Only ACTION_CODE_OTHER_LOGIN closes this screen; other codes get just the superclass
        // handling.
        switch (loginEvent.getEventCode()) {
            case LoginEvent.ACTION_CODE_OTHER_LOGIN:
                finish();
                break;

            default:
                break;
        }
    }


}
