package com.hlcjr.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteno.customer.R;

/**
 * A form row: a label on the left (with a red star when the field is required), the value in an
 * EditText and, when the row is not editable, an arrow. A read-only row is picked by a click:
 * clicks on the field go to the row's OnClickListener.
 */
public class FormEditView extends LinearLayout {
    private TextView mTvMust;
    private TextView mTvTitle;
    private EditText mEditText;
    private ImageView mIvArrow;

    public FormEditView(Context context) {
        this(context, null);
    }

    public FormEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.base_view_form_edit, this, true);
        mTvMust = (TextView) findViewById(R.id.base_fev_must);
        mTvTitle = (TextView) findViewById(R.id.base_fev_title);
        mEditText = (EditText) findViewById(R.id.base_fev_edit);
        mIvArrow = (ImageView) findViewById(R.id.base_fev_arrow);
        mEditText.setSaveEnabled(false);
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEditText.isFocusable()) {
                    FormEditView.this.performClick();
                }
            }
        });

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormEditView);
        try {
            setHint(a.getString(R.styleable.FormEditView_fev_title));
            setEtHint(a.getString(R.styleable.FormEditView_fev_hint));
            setText(a.getString(R.styleable.FormEditView_fev_text));
            setIsMust(a.getBoolean(R.styleable.FormEditView_fev_is_must, false));
            int maxLength = a.getInt(R.styleable.FormEditView_fev_max_length, -1);
            if (maxLength >= 0) {
                setMaxLength(maxLength);
            }
            setEditable(a.getBoolean(R.styleable.FormEditView_fev_editable, true));
        } finally {
            a.recycle();
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public CharSequence getText() {
        return mEditText.getText();
    }

    /**
     * Sets the label on the left.
     */
    public void setHint(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Sets the hint of the field.
     */
    public void setEtHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setIsMust(boolean must) {
        mTvMust.setVisibility(must ? VISIBLE : GONE);
        float density = getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTvTitle.getLayoutParams();
        lp.leftMargin = Math.round((must ? 2 : 16) * density);
        mTvTitle.setLayoutParams(lp);
    }

    /**
     * false makes a read-only row: the field takes no input, an arrow shows and clicks on the
     * field count as clicks on the row.
     */
    public void setEditable(boolean editable) {
        mEditText.setFocusable(editable);
        mEditText.setFocusableInTouchMode(editable);
        mEditText.setCursorVisible(editable);
        mEditText.setLongClickable(editable);
        mIvArrow.setVisibility(editable ? GONE : VISIBLE);
        if (!editable) {
            mEditText.clearFocus();
        }
    }
}
