package com.hlcjr.base.upgrade;

import android.app.Activity;
import android.view.View;

import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.util.CustomToast;

/**
 * Offers a newer version: "立即更新" starts the download, "以后再说" puts it off.
 */
public class OpenUpgradeDialog {
    private final Activity mActivity;
    private final UpgradeHelper.UpgradeResp mResp;
    private MaterialDialog mDialog;

    public OpenUpgradeDialog(Activity activity, UpgradeHelper.UpgradeResp resp) {
        mActivity = activity;
        mResp = resp;
    }

    public void execute() {
        final UpgradeHelper.UpgradeInfo info = mResp.getUpgradeInfo();
        final boolean force = "1".equals(info.getForceupdate());
        mDialog = new MaterialDialog(mActivity)
                .setTitle("发现新版本 " + (info.getVersionname() == null ? "" : info.getVersionname()))
                .setMessage(info.getDescription())
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        UpgradeHelper.getInstance().download(mActivity, info.getDownloadurl());
                        CustomToast.shortShow("正在下载...");
                    }
                })
                .setNegativeButton("以后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        IUpgradeCallback callback = UpgradeHelper.getInstance().getUpgradeCallback();
                        if (callback != null) {
                            callback.onUpgradeBack(force);
                        }
                    }
                });
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
