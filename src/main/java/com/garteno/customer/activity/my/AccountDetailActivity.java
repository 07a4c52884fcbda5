/*
 * Shows the signed-in user's nickname and round avatar from AppSession and lets the user change
 * either one. Tapping the nickname opens NickNameActivity for a result. Tapping the avatar or its
 * layout opens a single-select, cropping image picker. The picked file is uploaded, and the
 * response headers supply an attachment id and URL, which are held in fields until a ManageUser
 * request with that id succeeds. Only then are AppSession and the chat helper updated, the avatar
 * redrawn and RESULT_OK set for the caller.
 */
package com.garteno.customer.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.hlcjr.base.upload.UploadCallback;
import com.hlcjr.base.upload.UploadHelper;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.GlideCircleTransform;
import com.hlcjr.base.util.log.LogUtil;
import com.hlcjr.base.view.FormEditView;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.app.DemoHelper;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.ManageUser;
import com.garteno.customer.meta.resp.ManageUserResp;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人信息
 */

public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mLayout;
    /**
     * Paths picked in the selector; they are handed back to it as the pre-selected list and
     * replaced on each result, and only the first entry is uploaded.
     */
    private ArrayList<String> path = new ArrayList<>();
    private ImageView mImg_avatar;
    private FormEditView mFev_nickname;
    private FormEditView mFev_status;


    /**
     * Request code given to the image selector config, matched in onActivityResult to tell a
     * picked image apart from the nickname result (1001).
     */
    public static final int REQUEST_CODE = 1000;
    public static final int NICKNAME_REQUEST_CODE = 1001;
    public static final int STATUS_REQUEST_CODE = 1002;
    /**
     * Set by UploadPicCallback from the upload response headers and read later by
     * ManageUserCallback, so these two fields carry state between the two asynchronous steps; each
     * new upload overwrites them.
     */
    private String avatarHeadId;
    private String avatarHeadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        initView();
    }


    private void initView() {
        mLayout = (RelativeLayout) findViewById(R.id.my_layout);
        mImg_avatar = (ImageView) findViewById(R.id.img_avatar);
        mFev_nickname = (FormEditView) findViewById(R.id.nickname);
        mFev_status = (FormEditView) findViewById(R.id.status);

        mLayout.setOnClickListener(this);
        mImg_avatar.setOnClickListener(this);
        mFev_nickname.setOnClickListener(this);
        mFev_status.setOnClickListener(this);

        // One line with an end ellipsis, so a long nickname is cut with "…" instead of wrapping.
        mFev_nickname.getEditText().setSingleLine();
        mFev_nickname.getEditText().setEllipsize(TextUtils.TruncateAt.END);


        mFev_nickname.setText(AppSession.getNickname());
        // The placeholder icon shows while the session avatar URL loads; the circle transform
        // crops it round.
        Glide.with(this).load(AppSession.getHeadurl()).transform(new GlideCircleTransform(this)).placeholder(R.drawable.icon_photo_default).into(mImg_avatar);

        // The status row is hidden, so its click listener cannot fire.
        mFev_status.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {
        // Ids not listed here, including the status row, fall through and do nothing.
        switch (v.getId()) {
            case R.id.nickname:
                Intent nicknameIntent = new Intent(this, NickNameActivity.class);
                // Passes the current nickname as "defaultText" so the edit screen starts with it.
                nicknameIntent.putExtra("defaultText", AppSession.getNickname());
                startActivityForResult(nicknameIntent, NICKNAME_REQUEST_CODE);
                break;
            case R.id.img_avatar:
            // Both the avatar and the layout around it open the selector.
            case R.id.my_layout:
                chooseAvatar();
                break;
        }
    }

    /**
     * 修改头像执行修改操作
     *
     * @param headId
     */
    private void doManageUser(String headId) {
        // Action "2" is marked as a modify; the nickname is taken from AppSession, so it is sent
        // unchanged alongside the new head id.
        ManageUser req = new ManageUser();
        req.setAction("2");//修改
        req.setConsulterid(AppSession.getUserid());
        req.setMerchantid(AppSession.getMerchantid());
        req.setHeadid(headId); // 头像id
        req.setNickname(AppSession.getNickname());
        doRequest(req, new ManageUserCallback(this));
    }

    /**
     * Runs only after the upload step and the profile update have both succeeded.
     */
    private class ManageUserCallback extends ApiCallback<ManageUserResp> {
        public ManageUserCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            // Closes the dialog opened in upload(); one dialog spans both the upload and the
            // profile update.
            dismissProgressDialog();
            Glide.with(AccountDetailActivity.this).load(avatarHeadUrl).transform(new GlideCircleTransform(AccountDetailActivity.this)).into(mImg_avatar);
            // The session keeps the old head id and URL until the server has accepted the change.
            AppSession.setHeadid(avatarHeadId);
            AppSession.setHeadurl(avatarHeadUrl);
            //修改新的头像更新到缓存
            DemoHelper.getInstance().setCurrentUserAvatar(avatarHeadUrl);
            // Tells the launching screen that the profile changed.
            setResult(RESULT_OK);
            CustomToast.shortShow("修改成功");
        }
    }

    /**
     * 图片选择器
     */
    private void chooseAvatar() {

        // Loader the selector uses to draw its thumbnails, using Glide with a centre crop.
        ImageConfig imageConfig = new ImageConfig.Builder(new ImageLoader() {


            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).centerCrop().into(imageView);
            }
        })
                .steepToolBarColor(getResources().getColor(R.color.status_bar))
                .titleBgColor(getResources().getColor(R.color.primary))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                // 开启单选
                .singleSelect()
                .crop() // 裁剪功能
                // 多选时的最大数量
                .mutiSelectMaxSize(1)
                // 已选择的图片路径
                .pathList(path)
                // 拍照后存放的图片路径
                .filePath("/ImageSelector/Pictures")
                // 开启拍照功能
                .showCamera()
                // 请求码
                .requestCode(REQUEST_CODE)
                .build();

        // The chosen paths come back in onActivityResult under REQUEST_CODE.
        ImageSelector.open(this, imageConfig);   // 开启图片选择器
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with null data, leaves the avatar and path untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // Get Image Path List
                List<String> pathList = data.getStringArrayListExtra("select_result");
                path.clear();
                // The old selection is replaced; with singleSelect, path.get(0) is the one picked
                // image.
                path.addAll(pathList);
                upload(path.get(0));
            }
        }
        if (requestCode == NICKNAME_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Re-reads the nickname from AppSession rather than from the returned intent, then
                // passes RESULT_OK on to this screen's caller.
                mFev_nickname.setText(AppSession.getNickname());
                setResult(RESULT_OK);
            }
        }

    }


    /**
     * 调用接口上传图片
     *
     * @param filePath
     */
    private void upload(String filePath) {
        // The dialog stays up until ManageUserCallback succeeds or UploadPicCallback.onFailure
        // runs.
        showProgressDialog("正在上传...");
        //缩放比例
        UploadHelper.doUploadImage(this, filePath, "9001", new UploadPicCallback(), 0.5f);
    }

    public class UploadPicCallback extends UploadCallback {

        @Override
        public void onResponse(Call call, Response response) {
            // The stored image's id and URL come back as the "attachmentid" and "attchurl"
            // response headers.
            avatarHeadId = response.headers().get("attachmentid");
            avatarHeadUrl = response.headers().get("attchurl");
            // An empty id is routed to onFailure, so the dialog closes and the failure toast
            // shows; the URL is not checked.
            if (TextUtils.isEmpty(avatarHeadId)) {
                onFailure(call, new IllegalStateException("no attachmentid"));
                return;
            }
            // The profile update starts before the header logging loop below.
            doManageUser(avatarHeadId);
            // Logs every response header name with its value.
            for (int i = 0; i < response.headers().size(); i++) {
                LogUtil.w("IIIIIIIII", response.headers().name(i) + "------->" + response.headers().get(response.headers().name(i)));
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // After a failed upload no ManageUser request is sent, and the session avatar stays as
            // it was.
            super.onFailure(call, t);
            dismissProgressDialog();
            CustomToast.shortShow("头像修改失败，请重试");
        }
    }
}
