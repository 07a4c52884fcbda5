/*
 * Shows a progress dialog during an upload and turns any dismissal the code did not request into a
 * confirmation prompt. When the progress dialog closes while isAutoDismiss is false, the listener
 * flags the host activity as paused and calls showDialog, which hides progress and asks whether to
 * cancel. Confirming cancels the Call given to setCurrentCall and finishes the activity, while
 * declining clears the pause flag and reopens the progress dialog with its last text.
 * dismissDialog sets isAutoDismiss, which is never reset, so later dismissals of this instance
 * skip the prompt.
 */
package com.garteno.customer.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hlcjr.base.dialog.MaterialDialog;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;
import com.garteno.customer.base.activity.BaseActivity;

import retrofit2.Call;

public class UploadDialog {
    private MaterialDialog mProgressDialog, mMaterialDialog;
    /**
     * This is cleared while the confirmation prompt is up, which makes setAndShowDialogIfNot do
     * nothing until the user declines.
     */
    private boolean showUploadDialog = true;
    private BaseActivity mPreActivity;
    private boolean isAutoDismiss = false;
    private TextView mTextView;
    private Call call;

    public UploadDialog(Activity context) {
        if (context instanceof BaseActivity) {
            LogUtil.w("IIIIIIIIII", "context  addActivity");
            mPreActivity = (BaseActivity) context;
        }
        mProgressDialog = new MaterialDialog(context);
        // The layout is inflated without a parent so it can be handed to the dialog as its content
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        mTextView = (TextView) view.findViewById(R.id.tv_progress);
        mProgressDialog.setView(view);

        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAutoDismiss) {
                    Log.e("XXXXXXXXXXXXXXXXXXXXX", "onDismiss");
                    if (mPreActivity != null)
                        mPreActivity.setPauseFlag(true);
                    showDialog();
                }

            }
        });
    }


    public void setAndShowDialogIfNot(String text, boolean canceledOnTouchOutside) {
        // The text and the touch-outside setting are updated even if the dialog is already
        // showing, and only the show call is skipped.
        if (showUploadDialog && mProgressDialog != null) {
            mTextView.setText(text);
            mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        }

    }

    public boolean isDialogShowing() {
        // This reports on the progress dialog only, so it is false while the confirmation prompt
        // is displayed.
        return mProgressDialog.isShowing();
    }

    public void dismissDialog() {
        isAutoDismiss = true;
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    public void setCurrentCall(Call c) {
        call = c;
    }

    public void showDialog() {
        LogUtil.w("IIIIIIII", "now can not show");
        // It is set before dismissing so that no progress update reopens the dialog behind the
        // prompt.
        showUploadDialog = false;
        mProgressDialog.dismiss();
        if (mMaterialDialog == null) {
            // Built once and reused on later cancel attempts, on the activity the dialog was given
            // (mPreActivity is null when that is no BaseActivity).
            mMaterialDialog = new MaterialDialog(mTextView.getContext()).setTitle("删除")
                    .setMessage("是否确定取消上传？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();

                            if (call != null)
                                call.cancel();
                            if (mPreActivity != null)
                                mPreActivity.finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            showUploadDialog = true;
                            if (mPreActivity != null)
                                mPreActivity.setPauseFlag(false);
                            // This reuses the text last shown, and from here on touching outside
                            // closes the dialog, which brings the prompt back unless dismissDialog
                            // has run.
                            setAndShowDialogIfNot(mTextView.getText().toString(), true);
                        }
                    });
        }
        mMaterialDialog.show();
    }
}
