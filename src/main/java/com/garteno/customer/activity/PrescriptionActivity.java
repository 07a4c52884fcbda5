/*
 * Shows one prescription record and lets the user attach up to nine prescription images, upload
 * them and save the new image list to the record. The record comes either from a query by the
 * "serviceId" extra or straight from the "service" extra. initData fills the views and splits the
 * record's picture URLs and ids into hasUploadPrePicPaths and hashMapFileId. Newly picked local
 * paths go into prePicPaths, and the grid shows uploaded images first, then new ones. On submit,
 * new paths are tagged, queued in cacheImagePaths and uploaded one at a time, each success storing
 * the returned id and starting the next, until doModifyMedicalRecord sends every id, old and new,
 * as one comma list; the pause flag from the base class can hold this chain between uploads.
 */
package com.garteno.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.dialog.UploadDialog;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.ModifyMedicalRecord;
import com.garteno.customer.meta.req.QueryMedicalRecords;
import com.garteno.customer.meta.resp.ModifyMedicalRecordResp;
import com.garteno.customer.meta.resp.QueryMedicalRecordsResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class PrescriptionActivity extends BaseActivity implements View.OnClickListener {

    public static final int IMAGE_SHOW_REQUEST_CODE_COVER = 1005; // 图片显示页面的请求码
    public static final int IMAGE_SHOW_REQUEST_CODE_DETAIL = 1006; // 图片显示页面的请求码
    public RecyclerView prePicRecyclerView;

    private TextView tv_Order_Num; // 问诊编号

    private TextView tv_Customer_Name; // 客户姓名

    private TextView tv_Content; // 订单内容

    private TextView tv_Customer_Phone; // 客户手机号

    private TextView tv_Looking_Time; // 看诊时间

    private TextView tv_Doctor_Name; // 医生姓名

    private TextView tv_Medicalhistory; // 既往病史

    private TextView tv_Tongue; // 舌头

    private TextView tv_Pulsecondition; // 脉象情况

    private TextView tv_Prescription; // 处方

    private TextView tv_Doctorremark; // 医生备注

    private TextView tv_Dosage; // 剂量

    private TextView tv_Preparationname; // 制作方式

    private TextView tv_Decoctionmethod; // 煎法

    private TextView tv_Showedresponse; // 显效反应

    private TextView tv_Other; // 其他

    private TextView tv_Expresscompany; // 快递公司

    private TextView tv_Expressnumber; // 快递单号

    private ImageView tv_Pre_Pic; // 配方图片

    private Button tv_Submit_Button; // 提交按钮


    /**
     * Backing list of the grid adapter, rebuilt as the uploaded images followed by the new ones;
     * onActivityResult relies on that order.
     */
    private ArrayList<ImageSelect> prePicImageSelects = new ArrayList<ImageSelect>();
    /**
     * Local paths picked in this session that the server does not have yet; each picker result
     * replaces the list whole.
     */
    private ArrayList<String> prePicPaths = new ArrayList<String>();
    /**
     * Server URLs of images the record already had; their ids are in hashMapFileId and are sent
     * again on save without being uploaded again.
     */
    private ArrayList<String> hasUploadPrePicPaths = new ArrayList<String>();
    /**
     * Entries look like "prePicPaths#<path>"; the front entry is the one being uploaded, and
     * getUploadFilePath drops entries from the front once their id is in cacheAttachmentIdMap.
     */
    private ArrayList<String> cacheImagePaths = new ArrayList<>(); // 临时需要上传图片的缓存列表

    /**
     * Maps each URL in hasUploadPrePicPaths to the server id at the same position in the record's
     * id list.
     */
    private Map<String, String> hashMapFileId=new HashMap<String, String>();
    /**
     * Keyed by the tagged path. This class never clears it, so a file that an earlier submit
     * already uploaded is skipped on a later one.
     */
    private Map<String, String> cacheAttachmentIdMap = new HashMap<>(); // 临时缓存上传成功后返回的附件id
    private UploadDialog mDialog; //上传图片

    private ImageSelectAdapter prePicAdapter;
    private MaterialDialog mMaterialDialogInfo; // 对话框



    /**
     * Queue length at submit time; together with the queue's current size it gives the "n/total"
     * shown in the upload dialog.
     */
    private int totalAttachmentsCount; // 本次问诊各个附件的总数
    /**
     * True while an upload request is in flight; setPauseFlag only restarts the chain when it is
     * false.
     */
    private boolean isUploading = false;
    /**
     * Set by setPauseFlag; while true, uploadNext stops the chain after the current file.
     */
    private boolean isPauseUpload = false;

    // 处方的数据
    private QueryMedicalRecordsResp.Response_Body.Services serviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);

        // Handles the jump item from the menu inflated in onCreateOptionsMenu; it returns false,
        // so the click is not reported as handled.
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_jump) {
                    jumpToDetail();
                }
                return false;
            }
        });

        initView();
    }

    protected void initView() {

        tv_Order_Num = (TextView) findViewById(R.id.tv_order_num);
        tv_Customer_Name = (TextView) findViewById(R.id.tv_customer_name);
        tv_Content = (TextView) findViewById(R.id.tv_content);
        tv_Customer_Phone = (TextView) findViewById(R.id.tv_customer_phone);
        tv_Looking_Time = (TextView) findViewById(R.id.tv_looking_time);
        tv_Doctor_Name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_Medicalhistory = (TextView) findViewById(R.id.tv_medicalhistory);
        tv_Tongue = (TextView) findViewById(R.id.tv_tongue);
        tv_Pulsecondition = (TextView) findViewById(R.id.tv_pulsecondition);
        tv_Prescription = (TextView) findViewById(R.id.tv_prescription);
        tv_Doctorremark = (TextView) findViewById(R.id.tv_doctorremark);
        tv_Dosage = (TextView) findViewById(R.id.tv_dosage);
        tv_Preparationname = (TextView) findViewById(R.id.tv_preparationname);
        tv_Decoctionmethod = (TextView) findViewById(R.id.tv_decoctionmethod);
        tv_Showedresponse = (TextView) findViewById(R.id.tv_showedresponse);
        tv_Other = (TextView) findViewById(R.id.tv_other);
        tv_Expresscompany = (TextView) findViewById(R.id.tv_expresscompany);
        tv_Expressnumber = (TextView) findViewById(R.id.tv_expressnumber);
        tv_Pre_Pic = (ImageView) findViewById(R.id.tv_pre_pic);
        tv_Submit_Button = (Button) findViewById(R.id.tv_submit_button);
        // The add-image view and the submit button both go to onClick, which tells them apart by
        // view id.
        tv_Submit_Button.setOnClickListener(this);
        tv_Pre_Pic.setOnClickListener(this);

        // 图片九宫格列表
        prePicRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_detail);
        // Three columns and the nine-image cap give at most a 3x3 grid.
        prePicRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        prePicAdapter = new ImageSelectAdapter(prePicImageSelects);
        prePicAdapter.setOnItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The viewer gets the uploaded URLs first and then the local paths, the same order
                // as the grid, so the clicked position points at the same image in both.
                Intent intent = new Intent(PrescriptionActivity.this, ImageShowActivity.class);
                ArrayList<String> list= new ArrayList<>();
                list.addAll(hasUploadPrePicPaths);
                list.addAll(prePicPaths);
                intent.putStringArrayListExtra("imagePath", list);
                intent.putExtra("position", position);
                // The viewer's result comes back to onActivityResult under this request code.
                startActivityForResult(intent, IMAGE_SHOW_REQUEST_CODE_DETAIL);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        prePicRecyclerView.setAdapter(prePicAdapter);
        prePicRecyclerView.setHasFixedSize(true);
        prePicRecyclerView.setNestedScrollingEnabled(false); // 禁用嵌套滑动

        // The adapter must exist before this point, because clickItemInfo fills the views at once
        // and initData notifies the adapter.
        String serviceId=getIntent().getStringExtra("serviceId");

        /**
         * 传入订单ID时查询订单详情，否则显示传入的处方数据
         */
        if(!StringUtil.isEmpty(serviceId)){
           doQueryMedicalRecords(serviceId);
        }else{
            clickItemInfo();
        }

    }

    /**
     * 根据订单ID查询订单详情
     * @param serviceId 订单ID
     */
    private void doQueryMedicalRecords(String serviceId) {
        // Asks for the first page of up to 20 records; the callback uses only the first one. The
        // fixed type value is sent as given.
        QueryMedicalRecords req = new QueryMedicalRecords();
        req.setServiceid(serviceId);
        //设置分页
        req.setPagesize("20");
        req.setPagenum("1");
        req.setType("2");
        req.setUserid(AppSession.getUserid());
        doRequest(req, new QueryMedicalRecordsCallBack(this));
    }

    /**
     * 将Intent传入的处方数据显示在当前页面中
     */

    private void clickItemInfo() {

        // When the extra is missing nothing is shown and serviceInfo stays null, which makes
        // submit and jump return at once.
        serviceInfo = (QueryMedicalRecordsResp.Response_Body.Services) getIntent().getSerializableExtra("service");
        LogUtil.w("IIIIIIIII", "service info --------->" + serviceInfo);
        if (serviceInfo != null) {
            initData(serviceInfo);

        }
    }

    /**
     * 初始化数据
     *
     * @param serviceInfo 处方数据
     */
    private void initData(QueryMedicalRecordsResp.Response_Body.Services serviceInfo) {
        tv_Order_Num.setText(serviceInfo.getServiceid());
        tv_Customer_Name.setText(serviceInfo.getCustomername());
        tv_Content.setText(serviceInfo.getContent());
        tv_Customer_Phone.setText(serviceInfo.getCuserphone());
        tv_Doctor_Name.setText(serviceInfo.getDoctorname());


        // Shows only the first 10 characters. A time of 10 characters or fewer is shown as it is.
        if (StringUtil.isNotEmpty(serviceInfo.getTreattime()) && serviceInfo.getTreattime().length() > 10) {
            tv_Looking_Time.setText(serviceInfo.getTreattime().substring(0, 10));
        } else {
            tv_Looking_Time.setText(serviceInfo.getTreattime());
        }
        tv_Medicalhistory.setText(serviceInfo.getMedicalhistory());
        tv_Tongue.setText(serviceInfo.getTongue());
        tv_Pulsecondition.setText(serviceInfo.getPulsecondition());
        tv_Prescription.setText(serviceInfo.getPrescription());
        tv_Doctorremark.setText(serviceInfo.getDoctorremark());
        tv_Dosage.setText(serviceInfo.getDosage());
        tv_Preparationname.setText(serviceInfo.getPreparationname());
        tv_Decoctionmethod.setText(serviceInfo.getDecoctionmethod());
        tv_Showedresponse.setText(serviceInfo.getShowedresponse());
        tv_Other.setText(serviceInfo.getOther());
        tv_Expresscompany.setText(serviceInfo.getExpresscompany());
        tv_Expressnumber.setText(serviceInfo.getExpressnumber());

        //配方图片、配方图片Id
        String pic = serviceInfo.getMrecordspics();
        String picId = serviceInfo.getMrecordspicids();

        if (StringUtil.isNotEmpty(pic) && StringUtil.isNotEmpty(picId)) {
            // URLs and ids are paired by position: the i-th URL gets the i-th id, so "u1,u2" with
            // "7,8" maps u1 to 7 and u2 to 8.
            String[] picPathArray = pic.split(",");
            String[] picIdArray = picId.split(",");
            List<String> picPathList = Arrays.asList(picPathArray);
            int i = 0;
            for (String url : picPathList) {

                hasUploadPrePicPaths.add(url);
                hashMapFileId.put(url, picIdArray[i]);
                LogUtil.w("IIIIIII", "url--->" + url + "     id------>" + picIdArray[i]);
                i = i + 1;
            }

            // The add-image view hides once nine images are shown, the same cap the picker uses.
            tv_Pre_Pic.setVisibility(hasUploadPrePicPaths.size() >= 9 ? View.GONE : View.VISIBLE);
            prePicImageSelects.addAll(getImageSelects(hasUploadPrePicPaths));
            prePicAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // The picker may return at most 9 minus the uploaded count, so with 4 uploaded images up
        // to 5 new ones. The current prePicPaths is passed in, and the result replaces it whole
        // before the grid is rebuilt with uploaded images first.
        if (v.getId() == R.id.tv_pre_pic) {
            // 处方笺
            imageSelect(9 - hasUploadPrePicPaths.size(), prePicPaths, new OnImageSelectListener() {
                @Override
                public void onResults(List<String> pathList) {
                    prePicPaths.clear();
                    prePicPaths.addAll(pathList);
                    prePicImageSelects.clear();
                    prePicImageSelects.addAll(getImageSelects(hasUploadPrePicPaths));
                    prePicImageSelects.addAll(getImageSelects(prePicPaths));
                    prePicAdapter.notifyDataSetChanged();
                    // Hides the add view when uploaded plus new images reach nine.
                    tv_Pre_Pic.setVisibility(hasUploadPrePicPaths.size() + prePicPaths.size() >= 9 ? View.GONE : View.VISIBLE);
                }
            });
        } else if (v.getId() == R.id.tv_submit_button) {
            doSubmit();
        }
    }

    private void doSubmit() { // 提交时进行上传图片操作
        // Nothing is submitted before the record is known (the query has not answered yet or
        // found none).
        if (serviceInfo == null) {
            return;
        }
        for (String path : prePicPaths) {
            LogUtil.w("IIIIIIIIII", "path=========>" + path);
        }
        // The queue is rebuilt from all new paths on each submit; paths that an earlier submit
        // already uploaded are then dropped by getUploadFilePath, because their ids are still
        // cached.
        cacheImagePaths.clear();
        cacheImagePaths.addAll(getCacheImagePaths(prePicPaths, "prePicPaths"));
        // The total counts every new path, including ones getUploadFilePath then skips, so the
        // first number shown can be above 1: with 3 paths and the first already uploaded, the
        // dialog starts at 2/3.
        totalAttachmentsCount = cacheImagePaths.size();

        String currentUploadFilePath = getUploadFilePath();
        if (StringUtil.isEmpty(currentUploadFilePath)) {
            // With no new image to upload, the record is saved at once with the existing ids only.
            doModifyMedicalRecord();
        } else {
            if (null != mDialog) {
                mDialog = null;
            }
            // A fresh dialog is made for each submit; uploadFile shows it with progress.
            mDialog = new UploadDialog(this);
            isUploading = true;
            uploadFile(currentUploadFilePath);
        }
    }

    // 将选择图片的字符串路径列表转换为界面展示列表
    private List<ImageSelect> getImageSelects(List<String> paths) {
        List<ImageSelect> temp = new ArrayList<>();
        for (String imagePath : paths) {
            ImageSelect imageSelect = new ImageSelect();
            imageSelect.setImagePath(imagePath);
            // Every item gets upload status 0; no other status is set in this class.
            imageSelect.setUploadStatus(0);
            temp.add(imageSelect);
        }
        return temp;
    }

    // 这里的列表仅是用来缓存需要上传具体图片的列表，对此项操作的结果并不影响展示列表。
    private List<String> getCacheImagePaths(List<String> srcPaths, String tag) {
        List<String> temp = new ArrayList<>();
        for (String path : srcPaths) {
            // With tag "prePicPaths", the path "/sdcard/a.jpg" becomes
            // "prePicPaths#/sdcard/a.jpg", the key used both in the queue and in
            // cacheAttachmentIdMap.
            temp.add(tag + "#" + path);
        }
        return temp;
    }

    // 取出列表中的下一个未上传文件，没有则返回空字符串
    private String getUploadFilePath() {
        // The loop always looks at index 0. An entry whose id is already cached is removed, which
        // shifts the list, and the first entry without an id is returned and stays queued until
        // its upload succeeds. With queue [A, B] and only A cached, A is removed and B is
        // returned; len limits the checks to the starting size.
        int len = cacheImagePaths.size();
        for (int i = 0; i < len; i++) {
            String filePath = cacheImagePaths.get(0);
            if (!cacheAttachmentIdMap.containsKey(filePath)) {
                return filePath;
            } else {
                cacheImagePaths.remove(0);
            }
        }
        return "";
    }

    // 上传选中的图片选择操作选择的图片
    private void uploadFile(String filePath) {

        // Progress is total minus remaining plus one: with 3 queued and 3 left this is 1/3, and
        // after one success it is 2/3.
        LogUtil.w("IIIIIIIII", "················正在上传第" + (totalAttachmentsCount - cacheImagePaths.size() + 1) + "张！！！！");

        if (null == mDialog) {
            mDialog = new UploadDialog(this);
        }
        // 在这里设置当前进度信息
        mDialog.setAndShowDialogIfNot("正在上传..."
                + (totalAttachmentsCount - cacheImagePaths.size() + 1) + "/"
                + totalAttachmentsCount, true); // 显示信息，下方显示进度条

        // The upload gets the local path after the tag, while the callback keeps the full tagged
        // key to store the id under.
        String path = filePath.split("#")[1];
        UploadPicCallback callback = new UploadPicCallback(filePath);
        UploadHelper.doUploadImage(this, path, "9001", callback, 0.5f); // 调用上传工具类
    }

    /**
     * 编辑上传图片部分
     * 图片上传回调接口
     */
    public class UploadPicCallback extends UploadCallback {
        /**
         * Tagged key of the file this callback belongs to; each upload gets its own callback, so
         * the returned id is stored under the right key.
         */
        String uploadPath = "";

        public UploadPicCallback(String filePath) {
            this.uploadPath = filePath;
        }

        @Override
        public void onDoRequest(Call call) {
            super.onDoRequest(call);
            if (mDialog != null){
                mDialog.setCurrentCall(call);
            }

        }

        @Override
        public void onResponse(Call call, Response response) {
            // Overrides the response handler without calling super. Only the progress dialog is
            // dismissed here, and the upload dialog stays open for the next file (an answer
            // without an id goes to onFailure, which closes it).
            dismissProgressDialog();

            String attachmentid = response.headers().get("attachmentid");
            // The id comes from the "attachmentid" response header, not the body; an answer
            // without it is a failed upload. Storing the key is what makes getUploadFilePath move
            // past this file.
            if (StringUtil.isEmpty(attachmentid)) {
                onFailure(call, new IllegalStateException("no attachmentid"));
                return;
            }
            cacheAttachmentIdMap.put(uploadPath, attachmentid); // 缓存提交的文件和服务器返回的id信息
            // isUploading is cleared before uploadNext, so if the chain is paused here a later
            // setPauseFlag call can restart it.
            isUploading = false;
            uploadNext();
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // After a failure the failed file stays at the front of cacheImagePaths with no cached
            // id, so the next uploadNext or a new submit tries it again.
            super.onFailure(call, t);
            CustomToast.shortShow("上传附件失败，请重试");
            if (mDialog != null && mDialog.isDialogShowing()) {
                mDialog.dismissDialog();
                mDialog = null;
            }
            isUploading = false;
        }
    }

    private void uploadNext() {
        // When paused, nothing is started and isUploading stays false, so setPauseFlag(false)
        // picks the chain up from the next file.
        if (!isPauseUpload) {
            String currentUploadFilePath = getUploadFilePath();
            LogUtil.w("IIIIIIIIIII", "currentUploadfilepath--->" + currentUploadFilePath);

            if (StringUtil.isEmpty(currentUploadFilePath)) {
                // An empty queue means every new image now has an id, so the record is saved.
                doModifyMedicalRecord();
            } else {
                isUploading = true;
                uploadFile(currentUploadFilePath);
            }
        }
    }


    /**
     * 上传问诊数据到服务器
     */
    private void doModifyMedicalRecord() {
        // The list holds the existing ids followed by the new ones, so images not removed in the
        // viewer keep their ids.
        String pics = getUploadFileId(prePicPaths, "prePicPaths"); // 获取上传成功后返回的自定义id值，以逗号分隔

        ModifyMedicalRecord req = new ModifyMedicalRecord();
        req.setPics(pics);
        req.setCuserid(serviceInfo.getCuserid());
        req.setServiceid(serviceInfo.getServiceid());
        // The fixed type and operation values are sent as given.
        req.setType("2");
        req.setOprtype("2");

        req.setUserid(AppSession.getUserid());
        doRequest(req, new ModifyMedicalRecordCallback(this));
    }

    public class ModifyMedicalRecordCallback extends ApiCallback<ModifyMedicalRecordResp> {
        public ModifyMedicalRecordCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            LogUtil.w("IIIIIIIII", "upload finished");
            // The upload flag and dialog are cleared whatever the result; the success dialog
            // appears only when reqReturnInfo, set in ApiCallback, is 0.
            isUploading = false;
            if (null != mDialog) {
                mDialog.dismissDialog();
                mDialog = null;
            }

            if (reqReturnInfo == 0) {
                showOk();
            }
        }
    }

    private void showOk() {
        // Cannot be closed by tapping outside; its only button closes this page.
        mMaterialDialogInfo = new MaterialDialog(this)
                .setMessage("已成功修改处方图片信息！")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialogInfo.dismiss();
                        finish();
                    }
                });
        mMaterialDialogInfo.show();
    }

    private void jumpToDetail() {
        // The details need the record, which is unknown until the query has answered with it.
        if (serviceInfo == null) {
            return;
        }
        // Asks before skipping the image upload. On confirm, the current record goes to
        // PrescriptionDetailActivity under "data" and this page closes, without uploading new
        // images.
        mMaterialDialogInfo = new MaterialDialog(this)
                .setMessage("是否跳过处方笺的图片上传？")
                .setCanceledOnTouchOutside(true)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialogInfo.dismiss();
                        Intent intent = new Intent(PrescriptionActivity.this, PrescriptionDetailActivity.class);
                        intent.putExtra("data", serviceInfo);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialogInfo.dismiss();
                    }
                });
        mMaterialDialogInfo.show();
    }

    private String getUploadFileId(List<String> paths, String tag) {
        // Returns "" only when there are neither existing nor new images.
        if (paths.isEmpty() && hasUploadPrePicPaths.isEmpty()) {
            return "";
        }
        StringBuilder mBuilder = new StringBuilder();
        // Existing ids are added only for the prescription tag, ahead of the new ones.
        if ("prePicPaths".equals(tag)) {
            for (String path : hasUploadPrePicPaths) {
                String id = hashMapFileId.get(path);
                mBuilder.append(id);
                mBuilder.append(",");
            }
        }
        for (String path : paths) {
            // New ids are looked up by the same tagged key the upload callback stored them under.
            String id = cacheAttachmentIdMap.get(tag + "#" + path);
            mBuilder.append(id);
            mBuilder.append(",");
        }
        // Drops the trailing comma: existing ids 7 and 8 plus a new id 9 give "7,8,9".
        mBuilder.deleteCharAt(mBuilder.length() - 1);
        return mBuilder.toString();
    }


    /**
     * -------------------------------------------------查询-----------------------------------------
     */

    public class QueryMedicalRecordsCallBack extends ApiCallback<QueryMedicalRecordsResp>{
        public QueryMedicalRecordsCallBack(Context activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            QueryMedicalRecordsResp resp=(QueryMedicalRecordsResp) response.body();
            LogUtil.w("IIIIIIIII", "resp---->" + resp);
            // Only the first service in the response is used, and the views are filled only when
            // it carries a customer id.
            serviceInfo = resp.getResponsebody().getServices().get(0);
            LogUtil.w("IIIIIIIII", "service info --------->" + serviceInfo);
            if (serviceInfo != null ) {
                if (!StringUtil.isEmpty(serviceInfo.getCustomerid())) {
                    initData(serviceInfo);
                }

            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu that holds the jump item handled in onCreate.
        getMenuInflater().inflate(R.menu.menu_jump, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled viewer, or one that returns no data, leaves the lists unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case IMAGE_SHOW_REQUEST_CODE_DETAIL:

                prePicPaths.clear();
                ArrayList<String> imagePath4DetailList = data.getStringArrayListExtra("imagePath");
                // Counts the returned paths that are among the uploaded URLs. The viewer received
                // uploaded URLs first and new paths after, and this relies on it returning them in
                // that order. Then the first index entries are the remaining uploaded ones and the
                // rest are new. With uploaded [u1, u2] and new [n1], removing u2 returns [u1, n1],
                // index is 1, so u1 stays uploaded and n1 stays new.
                int index = 0;
                for (int i = 0; i < imagePath4DetailList.size(); i++) {
                    //新传回来的图片列表遍历
                    for (String cPath : hasUploadPrePicPaths) {
                        // 原图片列表遍历
                        if (cPath.equals(imagePath4DetailList.get(i))) {
                            index++;
                            break;
                        }
                    }

                }

                LogUtil.w("iIIIIIIIIII", "index-------->" + index);
                // Both lists are rebuilt by splitting the returned list at index.
                hasUploadPrePicPaths.clear();
                prePicPaths.clear();
                for (int j = 0; j < imagePath4DetailList.size(); j++) {
                    //在新图片列表中
                    if (j < index) {
                        hasUploadPrePicPaths.add(imagePath4DetailList.get(j));
                    } else {
                        prePicPaths.add(imagePath4DetailList.get(j));
                    }
                }


                prePicImageSelects.clear();
                prePicImageSelects.addAll(getImageSelects(hasUploadPrePicPaths));
                prePicImageSelects.addAll(getImageSelects(prePicPaths));

                for (ImageSelect i : prePicImageSelects) {
                    LogUtil.w("IIIIIIIII", "修改后的列表-----》" + i.getImagePath()
                            + "---hasupload-size---->" + hasUploadPrePicPaths.size()
                            + "---not upload size---->" + prePicPaths.size());
                }


                prePicAdapter.notifyDataSetChanged();
                // Shows the add view again once removals bring the total below nine.
                tv_Pre_Pic.setVisibility(hasUploadPrePicPaths.size() + prePicPaths.size() >= 9 ? View.GONE : View.VISIBLE);


                break;
            default:
                break;
        }
    }

    @Override
    public void setPauseFlag(boolean pause) {
        // Called with either value. With true, uploadNext does nothing. An upload still in flight
        // goes on by itself when it answers.
        isPauseUpload = pause;
        // With no upload in flight, uploadNext either starts the next queued file or, when the
        // queue is empty, saves the record.
        if (!isUploading) {
            uploadNext();
        }
    }
}
