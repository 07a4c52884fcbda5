package com.hlcjr.base.upgrade;

/**
 * Results of {@link UpgradeHelper}, on the main thread.
 */
public interface IUpgradeCallback {
    /**
     * The version check answered (success with the server's version info) or failed (null).
     */
    void onCheckResult(boolean success, UpgradeHelper.UpgradeResp upgradeResp);

    /**
     * The new package was downloaded to filepath, or the download failed.
     */
    void onUpgradeComplete(boolean success, String filepath);

    /**
     * The user put the upgrade off; force tells whether the upgrade was mandatory.
     */
    void onUpgradeBack(boolean force);
}
