/*
 * Settings screen with three on/off switches, for call show, call reminder and call security, each
 * stored as a boolean in LocalStorageManager that defaults to false. The icons are drawn from the
 * stored values when the screen is created, and each tap inverts the stored value, updates its
 * icon and writes it back. The call show key is the same one CallShowSettingActivity toggles, so a
 * change made on either screen appears on the other the next time it is created.
 */
package com.raltanor.flashlight.caller.screen.show.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.activity.BaseActivity;

import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.constant.SharePreferenceConstant;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        bindActions();
    }

    private void bindActions() {
        bindClickListener(new int[]{
                R.id.ll_call_show_set,
                R.id.ll_call_reminder,
                R.id.ll_call_security_set
        }, this);
    }

    @Override
    protected void onFinish(boolean isBackPress) {
        finish();
    }

    /**
     * Every icon starts from the stored value, so a key that has never been written shows as off.
     */
    private void initView() {

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.set);
        findViewById(ImageView.class, R.id.iv_show_switch).setImageResource(LocalStorageManager.getBoolean(SharePreferenceConstant.SET_CALL_SHOW_ENABLE, false) ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        findViewById(ImageView.class, R.id.iv_call_remainder_switch).setImageResource(LocalStorageManager.getBoolean(SharePreferenceConstant.SET_CALL_REMINDER_ENABLE, false) ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        findViewById(ImageView.class, R.id.iv_call_security_switch).setImageResource(LocalStorageManager.getBoolean(SharePreferenceConstant.SET_CALL_SECURITY_ENABLE, false) ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    /**
     * Each case follows the same steps: read the flag, invert it, redraw the icon, then save the
     * new value; the saved value, not the icon, is what is inverted on the next tap.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_call_show_set:
                boolean isShowEnabled = !LocalStorageManager.getBoolean(SharePreferenceConstant.SET_CALL_SHOW_ENABLE, false);
                findViewById(ImageView.class, R.id.iv_show_switch).setImageResource(isShowEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);

                LocalStorageManager.setBoolean(SharePreferenceConstant.SET_CALL_SHOW_ENABLE, isShowEnabled);
                break;
            case R.id.ll_call_reminder:
                boolean isReminderEnabled = !LocalStorageManager.getBoolean(SharePreferenceConstant.SET_CALL_REMINDER_ENABLE, false);
                findViewById(ImageView.class, R.id.iv_call_remainder_switch).setImageResource(isReminderEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);

                LocalStorageManager.setBoolean(SharePreferenceConstant.SET_CALL_REMINDER_ENABLE, isReminderEnabled);
                break;
            case R.id.ll_call_security_set:
                boolean isSecurityEnabled = !LocalStorageManager.getBoolean(SharePreferenceConstant.SET_CALL_SECURITY_ENABLE, false);
                findViewById(ImageView.class, R.id.iv_call_security_switch).setImageResource(isSecurityEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);

                LocalStorageManager.setBoolean(SharePreferenceConstant.SET_CALL_SECURITY_ENABLE, isSecurityEnabled);
                break;
            default:
                break;
        }
    }

}
