/*
 * Shows and edits one prescription record taken from the "data" intent extra. The editable parts
 * are the user's name, sex, ID card and description, the examinee's name and ID card when the
 * record has one, and up to nine images. Images already on the server and newly picked local
 * images sit in two lists, and the adapter always shows the server ones first. Confirming a submit
 * uploads the new images one at a time and stores each returned attachment id under a
 * "prePicPaths#" tagged path. When no image is left, it sends a ModifyMedicalRecord with every id
 * joined by commas, and success ends the screen with RESULT_OK.
 */
package com.garteno.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hlcjr.base.Dictitem;
import com.hlcjr.base.activity.ImageShowActivity;
import com.hlcjr.base.activity.OnImageSelectListener;
import com.hlcjr.base.adapter.ImageSelectAdapter;
import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.entity.ImageSelect;
import com.hlcjr.base.upload.UploadCallback;
import com.hlcjr.base.upload.UploadHelper;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.hlcjr.base.view.FormEditView;
import com.garteno.customer.R;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.dialog.SingleChoiceDialog;
import com.garteno.customer.dialog.UploadDialog;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.ModifyMedicalRecord;
import com.garteno.customer.meta.resp.ModifyMedicalRecordResp;
import com.garteno.customer.meta.resp.QueryMedicalRecordsResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Desc: 服务中心-处方笺-详情页面
 */

public class PrescriptionDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_Phone, tv_Diagnose, tv_Mrecordsdesc, tv_Doctor_Name, tv_Birth;
    private RecyclerView prePicRecyclerView;
    /**
     * A customer id of "0" means the record has no examinee; that check picks the layout and
     * guards every access to the examinee views, which stay null otherwise.
     */
    public QueryMedicalRecordsResp.Response_Body.Services serviceInfo;
    private EditText et_Cuser_Name, et_Cuser_Id_Card, et_Conten;
    private FormEditView et_Customer_Sex, et_Cuser_Sex;
    private EditText et_Customer_Name, et_Customer_Id_Card;
    private ImageView tv_Pre_Pic;
    private Button tv_Submit_Button;
    private MaterialDialog mMaterialDialogInfo;
    /**
     * Filled from the form when submit is pressed and read later by doModifyMedicalRecord, which
     * may run only after all uploads finish.
     */
    private String userName, userSex, userIdCard, content;
    private String customerName, customerSex, customerIdCard;
    private ImageSelectAdapter prePicAdapter;
    /**
     * Backing list of the adapter, rebuilt each time from hasUploadPrePicPaths followed by
     * prePicPaths.
     */
    private ArrayList<ImageSelect> prePicImageSelects = new ArrayList<>();
    /**
     * Local paths picked in this session that are not yet part of the record.
     */
    private ArrayList<String> prePicPaths = new ArrayList<>();
    /**
     * Server paths already attached to the record; their file ids are kept in hashMapFileId.
     */
    private ArrayList<String> hasUploadPrePicPaths = new ArrayList<>();
    /**
     * Size of the upload queue when the submit was confirmed; used as the denominator of the
     * progress text.
     */
    private int totalAttachmentsCount;
    /**
     * Upload queue of tagged paths ("prePicPaths#" plus a local path); getUploadFilePath drops its
     * head once that path has an id.
     */
    private ArrayList<String> cacheImagePaths = new ArrayList<>();

    /**
     * Maps each server image path to the file id paired with it in the record.
     */
    private Map<String, String> hashMapFileId = new HashMap<>();
    public static final int IMAGE_SHOW_REQUEST_CODE_DETAIL = 1006;//已上传附件查看详情
    private UploadDialog mDialog;
    /**
     * Maps a tagged local path to the attachment id the upload returned. It outlives a failed run,
     * so the next submit skips images that already went up.
     */
    private Map<String, String> cacheAttachmentIdMap = new HashMap<>();
    /**
     * True while an upload request is outstanding; setPauseFlag uses it so it does not start a
     * second one.
     */
    private boolean isUploading = false;
    private boolean isPauseUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceInfo = (QueryMedicalRecordsResp.Response_Body.Services) getIntent().getSerializableExtra("data");
        if ("0".equals(serviceInfo.getCustomerid())) {//如果是0，则说明无受检人的信息
            setContentView(R.layout.activity_prescription_detail_without_customer);
        } else {
            setContentView(R.layout.activity_prescription_detail);
        }
        initView();
    }

    protected void initView() {
        tv_Phone = (TextView) findViewById(R.id.tv_phone);
        tv_Doctor_Name = (TextView) findViewById(R.id.tv_doctor_name);
        et_Conten = (EditText) findViewById(R.id.et_conten);
        et_Cuser_Name = (EditText) findViewById(R.id.et_cuser_name);
        et_Cuser_Sex = (FormEditView) findViewById(R.id.et_cuser_sex);
        et_Cuser_Id_Card = (EditText) findViewById(R.id.et_cuser_id_card);
        tv_Pre_Pic = (ImageView) findViewById(R.id.tv_pre_pic);
        tv_Pre_Pic.setOnClickListener(this);
        //如果存在受检人，则显示受检人信息
        if (!"0".equals(serviceInfo.getCustomerid())) {
            et_Customer_Name = (EditText) findViewById(R.id.et_customer_name);
            et_Customer_Sex = (FormEditView) findViewById(R.id.et_customer_sex);
            et_Customer_Id_Card = (EditText) findViewById(R.id.et_customer_id_card);
        }
        tv_Submit_Button = (Button) findViewById(R.id.tv_submit_button);
        tv_Submit_Button.setOnClickListener(this);
        // The sex field opens a choice dialog on click and is not typed into.
        et_Cuser_Sex.setOnClickListener(this);
        initData();
    }

    private void initData() {
        et_Cuser_Name.setText(serviceInfo.getCusername());
        et_Cuser_Sex.setText(serviceInfo.getCusergender());
        et_Cuser_Id_Card.setText(serviceInfo.getCuseridcard());
        et_Conten.setText(serviceInfo.getContent());

        if (!"0".equals(serviceInfo.getCustomerid())) {
            et_Customer_Name.setText(serviceInfo.getCustomername());
            et_Customer_Id_Card.setText(serviceInfo.getCustomeridcard());
        }
        tv_Phone.setText(serviceInfo.getCuserphone());
        tv_Doctor_Name.setText(serviceInfo.getDoctorname());

        prePicRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_detail);
        prePicRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // "M" shows as "男" and any other value as "女". The tag keeps the raw code, which is what
        // doModifyMedicalRecord sends, so the text is only for display.
        et_Cuser_Sex.setText("M".equals(serviceInfo.getCusergender()) ? "男" : "女");
        et_Cuser_Sex.setTag(serviceInfo.getCusergender());
        prePicAdapter = new ImageSelectAdapter(prePicImageSelects);
        prePicAdapter.setOnItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {//处方笺原有的以及本次新选择的
                Intent intent = new Intent(PrescriptionDetailActivity.this, ImageShowActivity.class);
                ArrayList<String> list = new ArrayList<>();
                list.addAll(hasUploadPrePicPaths);
                list.addAll(prePicPaths);
                intent.putStringArrayListExtra("imagePath", list);
                intent.putExtra("position", position);
                startActivityForResult(intent, IMAGE_SHOW_REQUEST_CODE_DETAIL);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        prePicRecyclerView.setAdapter(prePicAdapter);
        prePicRecyclerView.setHasFixedSize(true);
        prePicRecyclerView.setNestedScrollingEnabled(false);

        String picPaths = serviceInfo.getMrecordspics();
        String picIds = serviceInfo.getMrecordspicids();

        // Both comma lists are split and paired by index, so the i-th path gets the i-th id.
        if (StringUtil.isNotEmpty(picPaths) && StringUtil.isNotEmpty(picIds)) {
            String[] pathArray = picPaths.split(",");
            String[] ids = picIds.split(",");
            int i = 0;
            for (String path : pathArray) {
                hasUploadPrePicPaths.add(path);
                hashMapFileId.put(path, ids[i]);
                LogUtil.w("IIIIIII", "url--->" + path + "     id------>" + ids[i]);
                i++;
            }
            // The add button is hidden once nine images are attached, the same cap used when
            // picking.
            tv_Pre_Pic.setVisibility(hasUploadPrePicPaths.size() >= 9 ? View.GONE : View.VISIBLE);
            prePicImageSelects.addAll(getImageSelects(hasUploadPrePicPaths));
            prePicAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Wraps each path in an ImageSelect with upload status 0, regardless of whether it is a server
     * or a local path.
     */
    private List<ImageSelect> getImageSelects(List<String> paths) {
        List<ImageSelect> temp = new ArrayList<>();
        for (String imagePath : paths) {
            ImageSelect imageSelect = new ImageSelect();
            imageSelect.setImagePath(imagePath);
            imageSelect.setUploadStatus(0);
            temp.add(imageSelect);
        }
        return temp;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pre_pic:
                // The picker limit is nine minus the server images, and prePicPaths is passed as
                // the current selection.
                imageSelect(9 - hasUploadPrePicPaths.size(), prePicPaths, new OnImageSelectListener() {
                    @Override
                    public void onResults(List<String> results) {
                        // The result replaces the whole local selection rather than adding to it.
                        prePicPaths.clear();
                        prePicPaths.addAll(results);

                        // The adapter list is rebuilt with server images first so positions match
                        // the list given to the image viewer.
                        prePicImageSelects.clear();
                        prePicImageSelects.addAll(getImageSelects(hasUploadPrePicPaths));

                        prePicImageSelects.addAll(getImageSelects(prePicPaths));
                        prePicAdapter.notifyDataSetChanged();
                        tv_Pre_Pic.setVisibility(hasUploadPrePicPaths.size() + prePicPaths.size() >= 9 ? View.GONE : View.VISIBLE);
                    }
                });
                break;
            case R.id.tv_submit_button:
                doSubmit();
                break;
            case R.id.et_cuser_sex:
                showSwitchDialog(et_Cuser_Sex);
                break;
        }
    }

    /**
     * Reads the form into fields, then asks for confirmation; uploads and the request start only
     * from the positive button.
     */
    private void doSubmit() {
        userName = et_Cuser_Name.getText().toString().trim();
        userSex = et_Cuser_Sex.getText().toString().trim();
        userIdCard = et_Cuser_Id_Card.getText().toString().trim();
        content = et_Conten.getText().toString().trim();
        if (!"0".equals(serviceInfo.getCustomerid())) {
            customerName = et_Customer_Name.getText().toString().trim();
            customerIdCard = et_Customer_Id_Card.getText().toString().trim();
        }
        mMaterialDialogInfo = new MaterialDialog(this).setMessage("是否修改处方笺的病情内容？")
                .setCanceledOnTouchOutside(true).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialogInfo.dismiss();
                        for (String s : prePicPaths) {
                            LogUtil.w("IIIIIIIIII", "path=========>" + s);
                        }

                        // The queue is rebuilt from the current local selection on every confirm,
                        // each path tagged so the id map keys match.
                        cacheImagePaths.clear();
                        cacheImagePaths.addAll(getCacheImagePaths(prePicPaths, "prePicPaths"));

                        // Ids cached by an earlier run still count here. For example, three images
                        // with one already uploaded give a total of 3, and the first progress text
                        // reads "2/3".
                        totalAttachmentsCount = cacheImagePaths.size();
                        String currentUploadFilePath = getUploadFilePath();
                        // An empty path means every queued image already has an id, or there are
                        // none, so the request goes out directly.
                        if (StringUtil.isEmpty(currentUploadFilePath)) {
                            doModifyMedicalRecord();
                        } else {
                            if (mDialog != null) {
                                mDialog = null;
                            }
                            // A fresh dialog is made for each run because a failed upload
                            // dismisses and nulls the previous one.
                            mDialog = new UploadDialog(PrescriptionDetailActivity.this);
                            isUploading = true;
                            uploadFile(currentUploadFilePath);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialogInfo.dismiss();
                    }
                });
        mMaterialDialogInfo.show();
    }


    /**
     * 为了区分是哪种类型的图片而在细节上做的处理
     */
    private List<String> getCacheImagePaths(List<String> srcPaths, String tag) {
        // Prefixes each path with the tag and "#", e.g. "/a.jpg" becomes "prePicPaths#/a.jpg";
        // uploadFile strips the prefix again.
        List<String> temp = new ArrayList<>();
        for (String path : srcPaths) {
            temp.add(tag + "#" + path);
        }
        return temp;
    }

    /**
     * Builds the modify request from the values captured in doSubmit plus the joined image ids.
     * The examinee fields are set only when the record has one.
     */
    private void doModifyMedicalRecord() {
        ModifyMedicalRecord req = new ModifyMedicalRecord();
        req.setCuserid(serviceInfo.getCuserid());
        req.setServiceid(serviceInfo.getServiceid());
        req.setType("2");
        req.setOprtype("2");
        req.setRemarks("");
        req.setDesc(content);
        req.setCusername(userName);
        // The tag holds the "M"/"F" code set in initData or by the sex dialog.
        req.setCusergender(String.valueOf(et_Cuser_Sex.getTag()));
        req.setCuseridcard(userIdCard);
        // Called only after the queue has drained, so every local path should have an id in
        // cacheAttachmentIdMap.
        String fileId = getUploadFileId(prePicPaths, "prePicPaths");
        req.setPics(fileId);
        if (!"0".equals(serviceInfo.getCustomerid())) {
            req.setCustomerid(serviceInfo.getCustomerid());
            req.setCustomername(customerName);
            req.setCustomeridcard(customerIdCard);
        }
        doRequest(req, new ModifyMedicalRecordCallback(this));
    }

    //所有附件的id
    private String getUploadFileId(List<String> paths, String tag) {
        // With no images at all the request carries an empty pics string.
        if (paths.isEmpty() && hasUploadPrePicPaths.isEmpty()) {//如果所有型号的路径均为空，直接返回空字符串
            return "";
        }
        StringBuilder mBuilder = new StringBuilder();
        // Server image ids come first, then ids of new uploads. For example, server ids 11 and 12
        // plus a new upload id 30 give "11,12,30".
        if ("prePicPaths".equals(tag)) {//如果是处方笺附件,加上上传了照片的id
            for (String p : hasUploadPrePicPaths) {
                String id = hashMapFileId.get(p);
                mBuilder.append(id);
                mBuilder.append(",");
            }
        }
        for (String path : paths) {
            String id = cacheAttachmentIdMap.get(tag + "#" + path);
            mBuilder.append(id);
            mBuilder.append(",");
        }
        // Drops the trailing comma; the early return above ensures at least one id was appended
        // for this tag.
        mBuilder.deleteCharAt(mBuilder.length() - 1);
        return mBuilder.toString();
    }

    /**
     * Shown after a successful modify; its button reports RESULT_OK and closes the screen, and
     * touching outside does not dismiss it.
     */
    private void showOk() {
        mMaterialDialogInfo = new MaterialDialog(this).setMessage("已成功修改处方信息！")
                .setCanceledOnTouchOutside(false).setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialogInfo.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        mMaterialDialogInfo.show();
    }

    /**
     * Offers "M"/"男" and "F"/"女"; the chosen name becomes the text and the code becomes the tag.
     */
    private void showSwitchDialog(final FormEditView feView) {
        final List<Dictitem> dicts = new ArrayList<>();
        dicts.add(new Dictitem("M", "男"));
        dicts.add(new Dictitem("F", "女"));
        new SingleChoiceDialog(this, "性别", dicts, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                feView.setText(dicts.get(position).getItemname());
                feView.setTag(dicts.get(position).getItemcode());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave both image lists untouched.
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            switch (requestCode) {
                case IMAGE_SHOW_REQUEST_CODE_DETAIL:
                    prePicPaths.clear();
                    ArrayList<String> pathList = data.getStringArrayListExtra("imagePath");
                    int index = 0;// 用这个下标求得相同字段的个数，替换hasUploadPig..pathList
                    int size = pathList.size();
                    // Counts how many returned paths are server images, so a returned list of [u1,
                    // u3, n1], where u1 and u3 are server paths, gives index 2.
                    for (int i = 0; i < size; i++) {
                        for (String s : hasUploadPrePicPaths) {
                            if (s.equals(pathList.get(i))) {
                                index++;
                                break;
                            }
                        }
                    }
                    LogUtil.w("iIIIIIIIIII", "index-------->" + index);
                    hasUploadPrePicPaths.clear();
                    prePicPaths.clear();
                    // The split relies on the viewer keeping the order it was given, with server
                    // images first. In the example, u1 and u3 stay as server images and n1 stays
                    // local, and hashMapFileId still holds the ids for u1 and u3.
                    for (int i = 0; i < pathList.size(); i++) {
                        if (i < index) {
                            hasUploadPrePicPaths.add(pathList.get(i));
                        } else {
                            prePicPaths.add(pathList.get(i));
                        }
                    }
                    prePicImageSelects.clear();
                    prePicImageSelects.addAll(getImageSelects(hasUploadPrePicPaths));
                    prePicImageSelects.addAll(getImageSelects(prePicPaths));
                    for (ImageSelect item : prePicImageSelects) {
                        LogUtil.w("IIIIIIIII", "修改后的列表-----》" + item.getImagePath()
                                + "---hasupload-size---->" + hasUploadPrePicPaths.size() + "---not upload size---->" + prePicPaths.size());
                    }
                    prePicAdapter.notifyDataSetChanged();
                    tv_Pre_Pic.setVisibility(hasUploadPrePicPaths.size() + prePicPaths.size() >= 9 ? View.GONE : View.VISIBLE);
                    break;

            }
        }
    }


    /**
     * A successful modify response leads to the closing dialog from showOk.
     */
    public class ModifyMedicalRecordCallback extends ApiCallback<ModifyMedicalRecordResp> {

        public ModifyMedicalRecordCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            LogUtil.w("IIIIIIIII", "upload finished");
            showOk();
        }
    }

    /**
     * Shows progress as the count done plus one over the total. After the first of three images
     * succeeds, getUploadFilePath has already dropped it, so this reads "2/3".
     */
    private void uploadFile(String filePath) {
        LogUtil.w("IIIIIIIII", "················正在上传第" + (totalAttachmentsCount - cacheImagePaths.size() + 1) + "张！！！！");
        if (mDialog == null) {
            mDialog = new UploadDialog(this);
        }
        mDialog.setAndShowDialogIfNot("正在上传..." + (totalAttachmentsCount - cacheImagePaths.size() + 1)
                + "/" + totalAttachmentsCount, true);
        // Only the text after the tag's "#" is sent as the local file path.
        String temp = filePath.split("#")[1];
        UploadHelper.doUploadImage(this, temp, "9001", new UploadPicCallback(filePath), 0.5F);
    }

    /**
     * Carries the tagged path of one upload so the returned id is stored under the same key the
     * queue and getUploadFileId use.
     */
    public class UploadPicCallback extends UploadCallback {
        String uploadPath = "";

        public UploadPicCallback(String uploadPath) {
            this.uploadPath = uploadPath;
        }

        /**
         * Hands the live request to the upload dialog.
         */
        @Override
        public void onDoRequest(Call call) {
            super.onDoRequest(call);
            if (mDialog != null) {
                mDialog.setCurrentCall(call);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            dismissProgressDialog();
            // The server returns the attachment id in the "attachmentid" response header; an
            // answer without it is a failed upload. It is stored under the tagged path so
            // getUploadFilePath skips it and getUploadFileId can find it.
            String attachmentid = response.headers().get("attachmentid");
            if (StringUtil.isEmpty(attachmentid)) {
                onFailure(call, new IllegalStateException("no attachmentid"));
                return;
            }
            cacheAttachmentIdMap.put(uploadPath, attachmentid);//用于保存上传后对应返回的attachmentid，提交的时候需要使用
            // Cleared before uploadNext, which sets it again if another image is queued.
            isUploading = false;
            uploadNext();
        }

        /**
         * Stops the chain, since nothing calls uploadNext here. The failed path stays in the queue
         * without an id, so the next confirm uploads it and the ones after it.
         */
        @Override
        public void onFailure(Call call, Throwable t) {
            super.onFailure(call, t);
            CustomToast.shortShow("上传附件失败，请重试");
            if (mDialog != null && mDialog.isDialogShowing()) {
                mDialog.dismissDialog();
                mDialog = null;
            }
            isUploading = false;
        }
    }

    /**
     * 获取需要上传的篱笆的路径（如果所有图片均已上传，则为空，否则，返回已加了#的路径）
     */
    private String getUploadFilePath() {
        // Walks the head of the queue, removing entries that already have an id, and returns the
        // first one without. For example, [x (has id), y (no id)] removes x and returns y. It
        // returns "" when the queue is empty or fully uploaded.
        int len = cacheImagePaths.size();
        String s = "";
        for (int i = 0; i < len; i++) {//使用cacheImagePaths里面的保存的真实值，每次上传成功之后都从集合中移除
            s = cacheImagePaths.get(0);
            if (!cacheAttachmentIdMap.containsKey(s)) {
                break;
            } else {
                cacheImagePaths.remove(0);
            }
            s = "";
        }
        return s;
    }

    /**
     * Advances the chain unless paused: either the next queued image is uploaded, or, with none
     * left, the modify request is sent.
     */
    private void uploadNext() {
        if (!isPauseUpload) {
            String currentUploadFilePath = getUploadFilePath();
            LogUtil.w("IIIIIIIIIII", "currentUploadfilepath--->" + currentUploadFilePath);
            if (StringUtil.isEmpty(currentUploadFilePath)) {
                doModifyMedicalRecord();
            } else {
                isUploading = true;
                uploadFile(currentUploadFilePath);
            }
        }
    }

    /**
     * Stores the pause state. When no upload is outstanding it calls uploadNext at once, which
     * does nothing while paused and otherwise uploads the next image or sends the request.
     */
    @Override
    public void setPauseFlag(boolean pause) {
        isPauseUpload = pause;
        // An upload still in flight goes on by itself when it answers.
        if (!isUploading) {
            uploadNext();
        }
    }
}
