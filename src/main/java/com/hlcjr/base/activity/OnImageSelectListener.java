package com.hlcjr.base.activity;

import java.util.List;

/**
 * Receives the pictures picked through {@link BaseActivity#imageSelect}.
 */
public interface OnImageSelectListener {
    void onResults(List<String> pathList);
}
