/*
 * Hosts a single chat with the consulter of one bizservice, passed as JSON in the "bizservice"
 * extra, plus a floating action menu for acting on it. The parsed Bizservice is kept for the whole
 * activity: its consulterim is the chat partner given to HelpersChatFragment, and its consulter
 * and service ids feed the invite and transfer requests. The first menu button sends an InviteEval
 * request. The second loads bizcust entries, shows their nicknames in a picker dialog and
 * transfers the service to the chosen one. The third opens ChatHistoryActivity. Results arrive
 * through ApiCallback subclasses, and a successful transfer closes the activity.
 */
package com.garteno.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.net.response.ResponseHeadImpl;
import com.hlcjr.base.util.CustomToast;
import com.hyphenate.easeui.EaseConstant;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.fragment.HelpersChatFragment;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.InviteEval;
import com.garteno.customer.meta.req.ListBizcusts;
import com.garteno.customer.meta.req.TranServ;
import com.garteno.customer.meta.resp.InviteEvalResp;
import com.garteno.customer.meta.resp.ListBizcustsResp;
import com.garteno.customer.meta.resp.ListServResp;
import com.garteno.customer.meta.resp.TranServResp;
import com.garteno.customer.util.CustomFloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.List;

import retrofit2.Response;

public class Chat2Activity extends BaseActivity{

	/**
	 * Taken from bizservice.getConsulterim() and passed as the fragment's "userId" argument, so it
	 * must be set before initView runs.
	 */
	private String im_id;
	private ListServResp.Response_Body.Bizservice bizservice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// This parse has to happen first, because im_id, the chat fragment and every request built
		// from the menu read this object.
		bizservice=GsonUtil.fromJson(getIntent().getStringExtra("bizservice"), ListServResp.Response_Body.Bizservice.class);
		
		
		im_id=bizservice.getConsulterim();		
		initView();
		initMenu();
	}
	
	public void initView(){
		// The fragment gets the single-chat type and the partner id through its arguments and is
		// added into R.id.frame_layout.
		HelpersChatFragment chatFragment=new HelpersChatFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
		bundle.putString("userId", im_id);
		chatFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, chatFragment).commit();
	}
	
	private void initMenu() {
		ImageView fabIconNew = new ImageView(this);
		fabIconNew.setImageResource(R.drawable.icon_photo_default);
		CustomFloatingActionButton rightLowerButton = new CustomFloatingActionButton.Builder(this).setContentView(fabIconNew).setPosition(CustomFloatingActionButton.POSITION_BOTTOM_RIGHT, 0, 0, 192, 0).build();

		SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);
		ImageView rlIcon1 = new ImageView(this);
		ImageView rlIcon2 = new ImageView(this);
		ImageView rlIcon3 = new ImageView(this);
		rlIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_service));
		rlIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_activity));
		rlIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_my));

		SubActionButton button1 = rLSubBuilder.setContentView(rlIcon1).build();
		SubActionButton button2 = rLSubBuilder.setContentView(rlIcon2).build();
		SubActionButton button3 = rLSubBuilder.setContentView(rlIcon3).build();
		new FloatingActionMenu.Builder(this).addSubActionView(button1).addSubActionView(button2).addSubActionView(button3).attachTo(rightLowerButton).build();

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doInviteEval();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doListBizcusts();
			}
		});
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Chat2Activity.this, ChatHistoryActivity.class));
			}
		});
	}

	/**
	 * Combines this service's consulter id, service id and channel type with the signed-in user
	 * and merchant from AppSession.
	 */
	private void doInviteEval() {
		InviteEval req = new InviteEval();
		req.setConsulterid(bizservice.getConsulterid());
		req.setBizservid(bizservice.getBizservid());
		req.setBizcustid(AppSession.getUserid());
		req.setMerchantid(AppSession.getMerchantid());
		req.setChanneltype(bizservice.getChanneltype());
		doRequest(req, new InviteEvalCallback(Chat2Activity.this));
	}

	/*********************************转接相关方法********************************************/

	private void doListBizcusts() {
		// Asks for page 1 with up to 99 entries, with filterflag sent as "1".
		ListBizcusts req = new ListBizcusts();
		req.setMerchantid(AppSession.getMerchantid());
		req.setBizcustid(AppSession.getUserid());
		req.setFilterflag("1");
		req.setPagenum("1");
		req.setPagesize("99");
		doRequest(req, new ListBizcustsCallback(Chat2Activity.this));
	}
	
	/**
	 * Nicknames are added in list order, so an adapter position is also an index into list.
	 * Tapping a row dismisses the dialog and transfers to that entry's bizcustid; the positive
	 * button, labelled 取消, only dismisses.
	 */
	private void showKefuList(final List<ListBizcustsResp. Response_Body.Bizcust> list){
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Chat2Activity.this, android.R.layout.simple_list_item_1);
        for(int i=0,size=list.size(); i<size; i++){
        	arrayAdapter.add(list.get(i).getNickname());
        }
        ListView listView=new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(arrayAdapter);
        final MaterialDialog alert = new MaterialDialog(Chat2Activity.this)
  		.setTitle("选择转接客服").setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				alert.dismiss();
				doTranServ(list.get(position).bizcustid);
			}
		});
  		alert.setPositiveButton("取消", new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				alert.dismiss();
  			}
  		});
  		alert.show();
	}
	
	/**
	 * Moves the current service from the signed-in user (curbizcustid) to the chosen one
	 * (nextbizcustid).
	 */
	private void doTranServ(String bizcustid) {
		TranServ req = new TranServ();
		req.setBizservid(bizservice.getBizservid());
		req.setConsulterid(bizservice.getConsulterid());
		req.setMerchantid(AppSession.getMerchantid());
		req.setCurbizcustid(AppSession.getUserid());
		req.setNextbizcustid(bizcustid);
		doRequest(req, new TranServCallback(Chat2Activity.this));
	}
	
	/**************************************callback**********************************************/

	private class ListBizcustsCallback extends ApiCallback<ListBizcustsResp> {

		public ListBizcustsCallback(Activity activity) {
			super(activity);
		}
		
		@Override
		public void onResponseSuccess(Response response) {
			super.onResponseSuccess(response);
			// Unlike the other callbacks, this one reads the return code from the response head
			// itself. Retcode "0" shows the picker, and any other code shows retmsg as a toast.
			if(((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetcode().equals("0")){
				ListBizcustsResp resp=(ListBizcustsResp) response.body();
				showKefuList(resp.getList());
			}
			else{
				CustomToast.showErrorToast(((ResponseHeadImpl) response.body()).getResponseHead().getRetinfo().getRetmsg());
			}
		}
	}
	
	private class InviteEvalCallback extends ApiCallback<InviteEvalResp> {

		public InviteEvalCallback(Activity activity) {
			super(activity);
		}

		@Override
		public void onResponseSuccess(Response response) {
			super.onResponseSuccess(response);

			// reqReturnInfo is inherited from ApiCallback and tested after
			// super.onResponseSuccess; only 0 shows the confirmation toast.
			if (reqReturnInfo == 0) {
				CustomToast.showErrorToast("邀请评价成功");
			}
		}
	}
	
	private class TranServCallback extends ApiCallback<TranServResp> {

		public TranServCallback(Activity activity) {
			super(activity);
		}

		@Override
		public void onResponseSuccess(Response response) {
			super.onResponseSuccess(response);

			// On a 0 return code the toast is shown and the activity finishes, closing this chat.
			if (reqReturnInfo == 0) {
				CustomToast.showErrorToast("转接成功");
				finish();
			}
		}
	}
}
