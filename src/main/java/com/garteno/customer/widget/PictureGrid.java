package com.garteno.customer.widget;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.hlcjr.base.activity.ImageShowActivity;
import com.hlcjr.base.activity.OnImageSelectListener;
import com.hlcjr.base.adapter.ImageSelectAdapter;
import com.hlcjr.base.entity.ImageSelect;
import com.hlcjr.base.upload.UploadCallback;
import com.hlcjr.base.upload.UploadHelper;
import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.garteno.customer.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 图片九宫格：服务器上的图片（URL 与 id 成对）在前，本地新选的在后；点图片看大图（可删除），
 * 提交前依次上传本地图片。
 */
public class PictureGrid {
    public static final int MAX_IMAGE = 9;

    private final BaseActivity activity;
    private final ImageView addView;
    private final int showRequestCode;
    private final ImageSelectAdapter adapter;
    private final ArrayList<ImageSelect> imageSelects = new ArrayList<>();

    /**
     * Pictures already on the server (URLs, with their ids in fileIds) and local files picked here.
     * uploadedIds keeps the id of each local file once uploaded, so a submit retried after a failed
     * upload goes on from the failed file.
     */
    private ArrayList<String> oldUrls = new ArrayList<>();
    private ArrayList<String> newPaths = new ArrayList<>();
    private final Map<String, String> fileIds = new HashMap<>();
    private final Map<String, String> uploadedIds = new HashMap<>();

    public PictureGrid(BaseActivity activity, RecyclerView recyclerView, ImageView addView, int showRequestCode) {
        this.activity = activity;
        this.addView = addView;
        this.showRequestCode = showRequestCode;
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ImageSelectAdapter(imageSelects);
        adapter.setOnItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(PictureGrid.this.activity, ImageShowActivity.class);
                intent.putStringArrayListExtra("imagePath", getAllPaths());
                intent.putExtra("position", position);
                PictureGrid.this.activity.startActivityForResult(intent, PictureGrid.this.showRequestCode);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureGrid.this.activity.imageSelect(MAX_IMAGE - oldUrls.size(), newPaths, new OnImageSelectListener() {
                    @Override
                    public void onResults(List<String> results) {
                        newPaths.clear();
                        newPaths.addAll(results);
                        refresh();
                    }
                });
            }
        });
        refresh();
    }

    /**
     * The server's pictures: URLs and ids are comma lists paired by position.
     */
    public void setServerPictures(String urls, String ids) {
        if (StringUtil.isNotEmpty(urls) && StringUtil.isNotEmpty(ids)) {
            String[] urlList = urls.split(",");
            String[] idList = ids.split(",");
            for (int i = 0; i < urlList.length && i < idList.length; i++) {
                oldUrls.add(urlList[i]);
                fileIds.put(urlList[i], idList[i]);
            }
        }
        refresh();
    }

    /**
     * Server pictures first, then the local ones: the order the grid and the viewer share.
     */
    private ArrayList<String> getAllPaths() {
        ArrayList<String> paths = new ArrayList<>(oldUrls);
        paths.addAll(newPaths);
        return paths;
    }

    private void refresh() {
        imageSelects.clear();
        for (String path : getAllPaths()) {
            ImageSelect imageSelect = new ImageSelect();
            imageSelect.setImagePath(path);
            imageSelect.setUploadStatus(0);
            imageSelects.add(imageSelect);
        }
        adapter.notifyDataSetChanged();
        addView.setVisibility(imageSelects.size() >= MAX_IMAGE ? View.GONE : View.VISIBLE);
    }

    /**
     * The viewer returns the pictures left after deletions, in the order it got them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != showRequestCode || resultCode != BaseActivity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> remaining = data.getStringArrayListExtra("imagePath");
        if (remaining == null) {
            return;
        }
        ArrayList<String> kept = new ArrayList<>();
        ArrayList<String> added = new ArrayList<>();
        for (String path : remaining) {
            (fileIds.containsKey(path) ? kept : added).add(path);
        }
        oldUrls = kept;
        newPaths = added;
        refresh();
    }

    /**
     * Uploads the given files and then the grid's local pictures, one by one, skipping those
     * uploaded already; then runs done. A failed upload toasts and stops with the progress dialog
     * dismissed.
     */
    public void upload(final List<String> firstPaths, final Runnable done) {
        List<String> pending = new ArrayList<>(firstPaths);
        pending.addAll(newPaths);
        for (final String path : pending) {
            if (!uploadedIds.containsKey(path)) {
                UploadHelper.doUploadImage(activity, path, "9001", new UploadCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        String attachmentid = response.headers().get("attachmentid");
                        if (StringUtil.isEmpty(attachmentid)) {
                            onFailure(call, new IllegalStateException("no attachmentid"));
                            return;
                        }
                        uploadedIds.put(path, attachmentid);
                        upload(firstPaths, done);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        activity.dismissProgressDialog();
                        CustomToast.shortShow("上传图片失败，请重试");
                    }
                }, 0.5f);
                return;
            }
        }
        done.run();
    }

    /**
     * The id an uploaded local file got.
     */
    public String getUploadedId(String path) {
        return uploadedIds.get(path);
    }

    /**
     * The kept server ids first, then the new ones, e.g. "11,12,30".
     */
    public String getIds() {
        List<String> ids = new ArrayList<>();
        for (String url : oldUrls) {
            ids.add(fileIds.get(url));
        }
        for (String path : newPaths) {
            ids.add(uploadedIds.get(path));
        }
        return TextUtils.join(",", ids);
    }
}
