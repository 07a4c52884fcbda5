/*
 * Base for single-field edit screens. It shows a text field filled from intent extras and, when
 * the done menu item is chosen, checks the trimmed input before calling the subclass's doSubmit.
 * Callers pass the hint, current text, tip, length rule and length-error tip as string extras
 * under the key constants. Subclasses supply the empty-input toast text and the submit action.
 * They may swap the layout through getResID if it keeps the edit id, and tv_tip when a tip is
 * passed.
 */
package com.garteno.customer.base.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.hlcjr.base.util.CustomToast;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.R;

public abstract class BaseModifyActivity extends BaseActivity {
  public static final String INTENT_DATA = "intentData";
  public static final String DEFAULT_HINT = "defaultHint";
  public static final String DEFAULT_TEXT = "defaultText";
  public static final String DEFAULT_TIP = "defaultTip";
  /**
   * Length rule for the input, such as "2-10" for two to ten characters or "20" for at most
   * twenty; each part must parse as an integer.
   */
  public static final String DEFAULT_PARAM = "param";
  public static final String DEFAULT_PARAM_TIP = "paramTip";
  public String mHint = "";
  public String mText = "";
  public String mTip = "";
  public String mParam = "";
  public String mParamTip = "";
  public EditText mEditText;

public abstract String getToast();
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initView, which looks up views by id.
    setContentView(getResID());
    initView();
  }

  protected int getResID() {
    return R.layout.activity_base_modify;
  }

  protected String getInputText() {
    return this.mEditText.getText().toString().trim();
  }

  protected EditText getEditText() {
    return this.mEditText;
  }

  protected void initView() {
    this.mEditText = (EditText) findViewById(R.id.edit);
    // getStringExtra returns null for a missing extra, which replaces the empty-string defaults
    // above.
    this.mHint = getIntent().getStringExtra(DEFAULT_HINT);
    this.mText = getIntent().getStringExtra(DEFAULT_TEXT);
    this.mTip = getIntent().getStringExtra(DEFAULT_TIP);
    this.mParam = getIntent().getStringExtra(DEFAULT_PARAM);
    this.mParamTip = getIntent().getStringExtra(DEFAULT_PARAM_TIP);
    if (this.mEditText != null) {
      this.mEditText.setHint(StringUtil.isEmpty(this.mHint) ? "请输入..." : this.mHint);
      this.mEditText.setText(StringUtil.isEmpty(this.mText) ? "" : this.mText);
      // Puts the cursor after the prefilled text.
      this.mEditText.setSelection(this.mEditText.getText().toString().length());
    }

    if (StringUtil.isNotEmpty(this.mTip)) {
      ((TextView)findViewById(R.id.tv_tip)).setText(this.mTip);
    }

    if (this.mEditText != null) {
      this.mEditText.setFocusable(true);
    }

  }

  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.menu_base_modify, menu);
    return true;
  }

  private void showEmptyInputToast() {
    CustomToast.shortShow(this.getToast());
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    LogUtil.w("IIIIIIIII", "getInputText->" + this.getInputText().trim() + "-----" + this.mText);
    if (item.getItemId() == R.id.action_done) {
      // getInputText is trimmed, so input of only spaces counts as empty and just shows the toast.
      if (StringUtil.isEmpty(this.getInputText())) {
        this.showEmptyInputToast();
        LogUtil.w("IIIIIIIII", "is finish??");
      } else if (!this.getInputText().trim().equals(this.mText)) {
        if (this.mParam == null) {
          this.doSubmit();
        } else {
          // Example: "2-10" splits into ["2", "10"], so a five-character input submits and an
          // eleven-character one shows the length tip; "20" gives a single part, which is an upper
          // bound only.
          String[] paramValues = this.mParam.split("-");
          if (paramValues.length > 1) {
            if (Integer.valueOf(paramValues[0]) <= this.getInputText().length() && this.getInputText().length() <= Integer.valueOf(paramValues[1])) {
              this.doSubmit();
            } else {
              CustomToast.shortShow(StringUtil.isEmpty(this.mParamTip) ? "请输入正确的长度" : this.mParamTip);
            }
          } else if (paramValues.length == 1) {
            if (this.getInputText().length() <= Integer.valueOf(paramValues[0])) {
              this.doSubmit();
            } else {
              CustomToast.shortShow(StringUtil.isEmpty(this.mParamTip) ? "请输入正确的长度" : this.mParamTip);
            }
          } else {
            this.doSubmit();
          }
        }
      } else {
        this.doSubmit();
        LogUtil.w("IIIIIIIII", "is finish end??");
      }
    }
    return true;
  }

  protected abstract void doSubmit();
}
