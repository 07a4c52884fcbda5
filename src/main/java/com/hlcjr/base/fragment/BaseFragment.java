/*
 * Forwards the progress dialog calls to the host activity when it is a BaseActivity; when the
 * fragment has no activity (getActivity() is null) or its host is some other activity, the calls
 * do nothing.
 */
package com.hlcjr.base.fragment;

import android.support.v4.app.Fragment;

import com.hlcjr.base.activity.BaseActivity;

/**
 * Base fragment; its progress dialog is the host {@link BaseActivity}'s.
 */
public class BaseFragment extends Fragment {

    public void showProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    public void showProgressDialog(String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(message);
        }
    }

    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }
}
