package com.garteno.customer.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.garteno.customer.R;
import com.garteno.customer.app.AppSession;
import com.garteno.customer.base.activity.BaseActivity;

/**
 * 设置：新消息声音、震动开关，管理员可创建子账号
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setCenterTitle("设置");
        initView();
    }

    private void initView() {
        SwitchCompat voiceSwitch = (SwitchCompat) findViewById(R.id.switch_voice);
        SwitchCompat vibrationSwitch = (SwitchCompat) findViewById(R.id.switch_vibration);
        voiceSwitch.setChecked(AppSession.getVoiceSwitch());
        vibrationSwitch.setChecked(AppSession.getVibrationSwitch());
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSession.setVoiceSwitch(isChecked);
            }
        });
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSession.setVibrationSwitch(isChecked);
            }
        });

        View childAccount = findViewById(R.id.fev_create_child_account);
        if ("1".equals(AppSession.getIsadmin())) {
            childAccount.setVisibility(View.VISIBLE);
            childAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingsActivity.this, CreateChildAccountActivity.class));
                }
            });
        } else {
            childAccount.setVisibility(View.GONE);
        }
    }
}
