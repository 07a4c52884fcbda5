/*
 * Wraps a plain Dialog whose layout is inflated once in the constructor: a title, a scrolling
 * message, a frame for a custom view and two text buttons. The setters return this for chaining
 * and only change those views; the title and buttons hide when given null, and updateContent picks
 * between message and custom view after each content change. show() sizes the window to 85% of the
 * screen width after showing it.
 */
package com.hlcjr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garteno.customer.R;

/**
 * A material style dialog: optional title, a message or a custom view, and up to two buttons.
 * A button click only calls its listener; the listener dismisses the dialog when it wants to.
 * It may be filled again and shown again after a dismiss.
 */
public class MaterialDialog {
    private final Context mContext;
    private final Dialog mDialog;
    private final TextView mTitleView;
    private final View mMessageScroll;
    private final TextView mMessageView;
    private final FrameLayout mCustomFrame;
    private final TextView mPositiveButton;
    private final TextView mNegativeButton;

    public MaterialDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // Must come before setContentView; Android throws when a window feature is requested after
        // the content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's own layout_ attributes are not applied; the
        // window size is set in show() instead.
        View root = LayoutInflater.from(context).inflate(R.layout.base_dialog_material, null);
        mTitleView = (TextView) root.findViewById(R.id.base_dialog_title);
        mMessageScroll = root.findViewById(R.id.base_dialog_message_scroll);
        mMessageView = (TextView) root.findViewById(R.id.base_dialog_message);
        mCustomFrame = (FrameLayout) root.findViewById(R.id.base_dialog_custom);
        mPositiveButton = (TextView) root.findViewById(R.id.base_dialog_positive);
        mNegativeButton = (TextView) root.findViewById(R.id.base_dialog_negative);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background, so only the layout's own background shows and not
            // the dialog's default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public MaterialDialog setTitle(String title) {
        mTitleView.setText(title);
        // Null hides the title; an empty string keeps it visible but blank.
        mTitleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        mMessageView.setText(message);
        updateContent();
        return this;
    }

    /**
     * Shows the view in place of the message.
     */
    public MaterialDialog setView(View view) {
        // The frame holds one custom view at a time: the old one is removed first, and
        // setView(null) only empties the frame so a message can show again.
        mCustomFrame.removeAllViews();
        if (view != null) {
            // A view can have only one parent; addView throws IllegalStateException if the view
            // still sits in another group, e.g. one it was added to earlier.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            mCustomFrame.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        updateContent();
        return this;
    }

    /**
     * Same as {@link #setView(View)}.
     */
    public MaterialDialog setContentView(View view) {
        return setView(view);
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mPositiveButton, text, listener);
        return this;
    }

    public MaterialDialog setPositiveButton(int textResId, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(textResId), listener);
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mNegativeButton, text, listener);
        return this;
    }

    public MaterialDialog setNegativeButton(int textResId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textResId), listener);
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            // The width is 85% of the screen width in pixels, cut to an int: a 1080 px wide screen
            // gives 918 px; the height follows the content.
            int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        // Checking first makes a dismiss before show, or a second dismiss, do nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // Null text hides the button; the listener, null or not, is set either way, and nothing
        // here dismisses the dialog on a click.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
    }

    private void updateContent() {
        // A custom view wins: the message shows only when the frame is empty and the text is not
        // empty. E.g. setMessage("Hi") then setView(v) hides the message, and setView(null) shows
        // it again.
        boolean custom = mCustomFrame.getChildCount() > 0;
        mCustomFrame.setVisibility(custom ? View.VISIBLE : View.GONE);
        boolean message = !custom && mMessageView.getText().length() > 0;
        mMessageScroll.setVisibility(message ? View.VISIBLE : View.GONE);
    }
}
