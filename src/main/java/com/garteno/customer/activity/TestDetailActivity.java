/*
 * Shows one service record and lets the user attach up to nine detail images, which it uploads to
 * the server one at a time. On creation it sends a QueryMedicalRecords request, and
 * QueryMedicalRecordsCallBack fills the text views from the first service returned. When a
 * "discovery_info" extra is present, initData switches the screen to edit mode and seeds the grid
 * with images already on the server. doSubmit queues new picks as tagged paths, and
 * getUploadFilePath, uploadFile, UploadPicCallback and uploadNext then drain that queue in a loop.
 * The queue, cacheAttachmentIdMap, isUploading and isPauseUpload are state shared by that loop and
 * setPauseFlag.
 */
package com.garteno.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hlcjr.base.activity.ImageShowActivity;
import com.hlcjr.base.activity.OnImageSelectListener;
import com.hlcjr.base.adapter.ImageSelectAdapter;
import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.entity.ImageSelect;
import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.upload.UploadCallback;
import com.hlcjr.base.upload.UploadHelper;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;
import com.garteno.customer.dialog.UploadDialog;
import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.req.QueryMedicalRecords;
import com.garteno.customer.meta.resp.QryDiscoveryResp;
import com.garteno.customer.meta.resp.QueryMedicalRecordsResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description:处方详情
 */
public class TestDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final int IMAGE_SHOW_REQUEST_CODE_COVER = 1005;
    /**
     * Request code used when the detail grid opens ImageShowActivity.
     */
    public static final int IMAGE_SHOW_REQUEST_CODE_DETAIL = 1006;

    private RecyclerView activityDetailRecyclerView;
    private ImageSelectAdapter activityDetailAdapter;
    private MaterialDialog mMaterialDialogInfo;
    private ImageView mIvAddCover;
    private RecyclerView frontCoverRecyclerView;
    private ImageSelectAdapter frontCoverAdapter;
    private ImageView mIvAddDetail;
    /**
     * Parsed from the "discovery_info" extra in initData; null when that extra is absent or empty.
     */
    private QryDiscoveryResp.Response_Body.Discovery discovery;
    /**
     * Becomes false only when initData finds a non-empty "discovery_info" extra; while false, the
     * done menu item asks for confirmation before submitting.
     */
    private boolean isAddActivity = true;

    private ArrayList<ImageSelect> frontCoverImageSelects = new ArrayList<>();
    private ArrayList<ImageSelect> activityDetailImageSelects = new ArrayList<>();

    private ArrayList<String> hasUploadFrontCoverPaths = new ArrayList<>();
    private ArrayList<String> frontCoverPaths = new ArrayList<>();
    /**
     * Local paths picked in this session and not yet uploaded; each pick replaces the whole list.
     */
    private ArrayList<String> activityDetailPaths = new ArrayList<>();
    /**
     * Image URLs already on the server, loaded from the discovery; they always come first in the
     * grid and count toward the nine-image limit.
     */
    private ArrayList<String> hasUploadActivityDetailPaths = new ArrayList<>();
    /**
     * Maps an already-uploaded URL to its server file id, for getUploadFileId.
     */
    private Map<String, String> hashMapFileId = new HashMap<>();
    private UploadDialog mDialog;

    /** 显示将要上传的图片缓存集合 */
    private ArrayList<String> cacheImagePaths = new ArrayList<>();
    /** 服务器返回的附件ID缓存集合 */
    private Map<String, String> cacheAttachmentIdMap = new HashMap<>();
    /** 是否正在上传标记 */
    private boolean isUploading = false;
    /** 是否暂停上传标记 */
    private boolean isPauseUpload = false;
    /** 本次需要上传的附件总数 */
    private int totalAttachmentsCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);
        // In edit mode the done item goes through showMod; any other item, or done in add mode,
        // submits straight away.
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_done && !isAddActivity)
                    showMod();
                else doSubmit();
                return false;
            }
        });
        // May be null; doQueryMedicalRecords then uses a fixed id instead.
        String serviceId=getIntent().getStringExtra("serviceId");
        doQueryMedicalRecords(serviceId);
    }

    /**
     * Asks for the first page of up to 20 records for the current user, with an empty keyword; the
     * result goes to QueryMedicalRecordsCallBack.
     */
    private void doQueryMedicalRecords(String serviceId) {
        QueryMedicalRecords req = new QueryMedicalRecords();
        if (serviceId==null) {
            req.setServiceid("1118");
        }else {
            req.setServiceid(serviceId);
        }
        req.setKeyword("");
        req.setPagesize("20");
        req.setPagenum("1");
        req.setType("2");
        req.setUserid(AppSession.getUserid());
        doRequest(req,new QueryMedicalRecordsCallBack(this));
    }

    /**
     * Builds the three-column detail grid and its click handling, then loads any existing images
     * through initData.
     */
    protected void initView() {
        mIvAddDetail = (ImageView) findViewById(R.id.iv_add_detail);
        mIvAddDetail.setOnClickListener(this);
        activityDetailRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_detail);
        activityDetailRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        activityDetailAdapter = new ImageSelectAdapter(activityDetailImageSelects);
        activityDetailAdapter.setOnItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(TestDetailActivity.this, ImageShowActivity.class);
                // The viewer list puts uploaded URLs first and new picks after, the same order the
                // grid uses, so the clicked position points at the same image.
                ArrayList<String> list = new ArrayList<String>();
                list.addAll(hasUploadActivityDetailPaths);
                list.addAll(activityDetailPaths);
                intent.putStringArrayListExtra("imagePath", list);
                intent.putExtra("position", position);
                startActivityForResult(intent, IMAGE_SHOW_REQUEST_CODE_DETAIL);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        activityDetailRecyclerView.setAdapter(activityDetailAdapter);
        activityDetailRecyclerView.setHasFixedSize(true);
        activityDetailRecyclerView.setNestedScrollingEnabled(false);
        initData();
    }

    /**
     * Only acts when the extra holds JSON; with no extra, the screen stays in add mode with an
     * empty grid.
     */
    private void initData() {
        String discoveryInfo = getIntent().getStringExtra("discovery_info");
        LogUtil.w("IIIIIIIII","discovery info --------->"+discoveryInfo);
        if (StringUtil.isNotEmpty(discoveryInfo)) {
            isAddActivity = false;
            discovery = GsonUtil.fromJson(discoveryInfo,
                    QryDiscoveryResp.Response_Body.Discovery.class);

            String fileUrls = discovery.getFileurl();
            String fileIds = discovery.getFileid();
            // URLs and ids are paired by index, so the id list needs at least as many entries as
            // the URL list. For example, fileurl "a,b" with fileid "7,8" stores a→7 and b→8.
            if (StringUtil.isNotEmpty(fileUrls) && StringUtil.isNotEmpty(fileIds)) {
                String[] urls = fileUrls.split(",");
                String[] ids = fileIds.split(",");
                int i = 0;
                for (String url : urls) {
                    hasUploadActivityDetailPaths.add(url);
                    hashMapFileId.put(url, ids[i]);
                    LogUtil.w("IIIIIII","url--->"+url+"     id------>"+ids[i]);
                    i += 1;
                }
                // The add button hides once nine images are shown.
                mIvAddDetail.setVisibility(hasUploadActivityDetailPaths.size() >= 9 ? View.GONE : View.VISIBLE);
                activityDetailImageSelects.addAll(getImageSelects(hasUploadActivityDetailPaths));
                activityDetailAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_detail:
                // The limit passed is the number of free slots: with 4 images already uploaded, up
                // to 5 new ones can be picked.
                imageSelect(9 - hasUploadActivityDetailPaths.size(), activityDetailPaths, new OnImageSelectListener() {
                    @Override
                    public void onResults(List<String> results) {
                        // Results replace earlier picks rather than adding to them, and the grid
                        // is rebuilt uploaded-first to match the viewer order.
                        activityDetailPaths.clear();
                        activityDetailPaths.addAll(results);
                        activityDetailImageSelects.clear();
                        activityDetailImageSelects.addAll(getImageSelects(hasUploadActivityDetailPaths));
                        activityDetailImageSelects.addAll(getImageSelects(activityDetailPaths));
                        activityDetailAdapter.notifyDataSetChanged();
                        mIvAddDetail.setVisibility(hasUploadActivityDetailPaths.size() + activityDetailPaths.size() >= 9 ? View.GONE : View.VISIBLE);
                    }
                });

                break;
        }
    }

    /**
     * Starts the upload queue only when frontCoverImageSelects is non-empty. If every queued entry
     * already has an attachment id, no dialog or upload starts.
     */
    private void doSubmit() {
        if (frontCoverImageSelects.size() == 0) {
            CustomToast.shortShow("请上传图片");
        } else {
            for(String path:activityDetailPaths){
                LogUtil.w("IIIIIIIIII","path=========>"+path);
            }
            // Each entry is prefixed with its list's tag, so the same local path in both lists
            // gives two distinct keys in cacheAttachmentIdMap.
            cacheImagePaths.clear();
            cacheImagePaths.addAll(getCacheImagePaths(frontCoverPaths, "frontCoverPaths"));
            cacheImagePaths.addAll(getCacheImagePaths(activityDetailPaths, "activityDetailPaths"));
            // Fixed before draining starts, so uploadFile can show progress as "n/total".
            totalAttachmentsCount =  cacheImagePaths.size();
            String currentUploadFilePath = getUploadFilePath();
            if (!StringUtil.isEmpty(currentUploadFilePath)) {
                // A fresh dialog is created for each submit.
                if (mDialog != null) mDialog = null;
                mDialog = new UploadDialog(this);
                isUploading = true;
                uploadFile(currentUploadFilePath);
            }
        }
    }

    /**
     * Wraps each path in an ImageSelect with upload status 0, ready for ImageSelectAdapter.
     */
    private List<ImageSelect> getImageSelects(List<String> paths) {
        List<ImageSelect> temp = new ArrayList<ImageSelect>();
        for (String imagePath : paths) {
            ImageSelect imageSelect = new ImageSelect();
            imageSelect.setImagePath(imagePath);
            imageSelect.setUploadStatus(0);
            temp.add(imageSelect);
        }
        return temp;
    }

    /**
     * For example, "/sdcard/a.jpg" with tag "activityDetailPaths" becomes
     * "activityDetailPaths#/sdcard/a.jpg".
     */
    private List<String> getCacheImagePaths(List<String> srcPaths, String tag) {
        List<String> temp = new ArrayList<String>();
        for (String path : srcPaths) {
            temp.add(tag + "#" + path);
        }
        return temp;
    }

    /**
     * Confirmation shown before resubmitting in edit mode; only the positive button goes on to
     * doSubmit.
     */
    private void showMod() {
        mMaterialDialogInfo = new MaterialDialog(this)
                .setMessage("修改活动，将会重新提交客服宝后台审核，审核通过即可完成发布，确认提交？")
                .setCanceledOnTouchOutside(true).setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialogInfo.dismiss();
                        doSubmit();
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
     * Its button clears the cached "activity_list" entry, returns RESULT_OK to the caller and
     * closes this screen.
     */
    private void showOk() {
        mMaterialDialogInfo = new MaterialDialog(this)
                .setMessage("活动已提交育多多-商家版后台审核，审核通过即可完成发布，请耐心等待审核！")
                .setCanceledOnTouchOutside(false).setPositiveButton("知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialogInfo.dismiss();
                        ACache.get().put("activity_list", "");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        mMaterialDialogInfo.show();
    }

    /**
     * Joins ids with commas: the stored ids of the already-uploaded images for the tag come first,
     * then the attachment ids of the new paths. For example, an uploaded detail URL with id 7 and
     * a new path that got id 9 give "7,9".
     */
    private String getUploadFileId(List<String> paths, String tag) {
        // With new paths present it always builds the string; with none, both uploaded lists must
        // be non-empty, otherwise it returns an empty string.
        if ((!paths.isEmpty() || !hasUploadActivityDetailPaths.isEmpty()) && (!paths.isEmpty() || !hasUploadFrontCoverPaths.isEmpty())) {
            StringBuilder mBuilder = new StringBuilder();

            if ("frontCoverPaths".equals(tag)) {
                for (String p : hasUploadFrontCoverPaths) {
                    String id = hashMapFileId.get(p);
                    mBuilder.append(id);
                    mBuilder.append(",");
                }
            }
            if ("activityDetailPaths".equals(tag)) {
                for (String p : hasUploadActivityDetailPaths) {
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
            // Drops the trailing comma added after the last id.
            mBuilder.deleteCharAt(mBuilder.length() - 1);
            return mBuilder.toString();
        }
        return "";
    }

    /**
     * Looks only at the head of the queue. Entries that already have an id are removed, and the
     * first pending one is returned but left in place; the next call removes it once its id is
     * stored. For example, [A done, B pending] removes A and returns B. Returns an empty string
     * when nothing is pending.
     */
    private String getUploadFilePath() {
        int len = cacheImagePaths.size();
        for (int i = 0; i < len; i++) {
            String path = cacheImagePaths.get(0);
            if (!cacheAttachmentIdMap.containsKey(path)) {
                return path;
            } else {
                cacheImagePaths.remove(0);
            }
        }
        return "";
    }

    private void uploadFile(String filePath) {
        // The current entry is still in the queue, so its number is total minus remaining plus
        // one: with 3 total and 3 remaining this is the 1st.
        LogUtil.w("IIIIIIIII", "················正在上传第" + (totalAttachmentsCount - cacheImagePaths.size() + 1) + "张！！！！");
        if (mDialog == null) mDialog = new UploadDialog(this);
        mDialog.setAndShowDialogIfNot("正在上传..." + (totalAttachmentsCount - cacheImagePaths.size() + 1) + "/" + totalAttachmentsCount, true);
        // Strips the tag to get the local file path, which must not contain '#'.
        String temp = filePath.split("#")[1];
        // The callback keeps the tagged path so the returned id is stored under the queue key.
        UploadHelper.doUploadImage(this, temp, "9001", new UploadPicCallback(filePath), 0.5f);
    }

    /**
     * Resuming restarts the queue, unless an upload is in flight: that one goes on by itself when
     * it answers. While paused, uploadNext starts nothing, so an upload in flight still finishes
     * but no next one begins.
     */
    @Override
    public void setPauseFlag(boolean pause) {
        isPauseUpload = pause;
        if (!isUploading) {
            uploadNext();
        }
    }

    private void uploadNext() {
        if (!isPauseUpload) {
            String currentUploadFilePath = getUploadFilePath();
            LogUtil.w("IIIIIIIIIII", "currentUploadfilepath--->" + currentUploadFilePath);
            if (!StringUtil.isEmpty(currentUploadFilePath)) {
                isUploading = true;
                uploadFile(currentUploadFilePath);
            }
        }
    }

    /**
     * One instance per file, tied to the tagged path it uploads.
     */
    public class UploadPicCallback extends UploadCallback {

        String uploadPath = "";

        public UploadPicCallback(String uploadPath) {
            this.uploadPath = uploadPath;
        }

        @Override
        public void onDoRequest(Call call) {
            super.onDoRequest(call);
            if (mDialog != null) {
                // Passes the in-flight call to the progress dialog.
                mDialog.setCurrentCall(call);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            dismissProgressDialog();
            // The server returns the attachment id in a response header; an answer without it is
            // a failed upload. Storing it under the tagged path marks that entry as done for
            // getUploadFilePath.
            String attachmentid = response.headers().get("attachmentid");
            if (StringUtil.isEmpty(attachmentid)) {
                onFailure(call, new IllegalStateException("no attachmentid"));
                return;
            }
            cacheAttachmentIdMap.put(uploadPath, attachmentid);
            // Cleared before uploadNext so the next upload can start; the chain ends when
            // getUploadFilePath returns an empty string or uploads are paused.
            isUploading = false;
            uploadNext();
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // The failed entry stays at the head of the queue without an id, so a later doSubmit
            // or setPauseFlag starts again from it.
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
     * Fills the detail views from the first service in the response; the list must hold at least
     * one service.
     */
    public class QueryMedicalRecordsCallBack extends ApiCallback<QueryMedicalRecordsResp> {

        public QueryMedicalRecordsCallBack(Context activity) {
            super(activity);
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            QueryMedicalRecordsResp resp = (QueryMedicalRecordsResp) response.body();
            LogUtil.w("IIIIIIIII","resp---->"+resp);
            TextView tv_Order_Num=(TextView)findViewById(R.id.tv_order_num);
            TextView tv_Customer_Name =(TextView)findViewById(R.id.tv_customer_name);
            TextView tv_Customer_Phone=(TextView)findViewById(R.id.tv_customer_phone);
            TextView tv_Content=(TextView)findViewById(R.id.tv_content);
            TextView tv_Looking_Time=(TextView)findViewById(R.id.tv_looking_time);
            TextView tv_Doctor_Name=(TextView)findViewById(R.id.tv_doctor_name);

            tv_Order_Num.setText(resp.getResponsebody().getServices().get(0).getServiceid());
            tv_Customer_Name.setText(resp.getResponsebody().getServices().get(0).getCustomername());
            tv_Content.setText(resp.getResponsebody().getServices().get(0).getContent());
            tv_Looking_Time.setText(resp.getResponsebody().getServices().get(0).getTreattime());
            tv_Doctor_Name.setText(resp.getResponsebody().getServices().get(0).getDoctorname());

        }
    }
}
