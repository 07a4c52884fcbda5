/*
 * Passes a download-finished broadcast on to the callback held by the UpgradeHelper singleton,
 * with the success flag (false when the extra is absent) and the file path (null when absent);
 * with no callback registered, the broadcast is ignored.
 */
package com.hlcjr.base.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hlcjr.base.upgrade.IUpgradeCallback;
import com.hlcjr.base.upgrade.UpgradeHelper;

/**
 * Receives {@link UpgradeHelper#ACTION_DOWNLOAD_COMPLETE} and tells the upgrade callback.
 */
public class DownloadReceiver extends BroadcastReceiver {

    public DownloadReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IUpgradeCallback callback = UpgradeHelper.getInstance().getUpgradeCallback();
        if (callback != null) {
            callback.onUpgradeComplete(intent.getBooleanExtra(UpgradeHelper.EXTRA_SUCCESS, false),
                    intent.getStringExtra(UpgradeHelper.EXTRA_FILEPATH));
        }
    }
}
