/*
 * Shows one checkbox for the online word-translation lookup setting and stores its state as
 * setting_meddic_online in the user settings preferences, 1 for on and 0 for off. The stored value
 * sets the checkbox when the screen opens, and every change is written back at once.
 */
package cn.dorvebex.android.account.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.common.prefs.ConfigPreferences;

import cn.dorvebex.android.common.view.SwipeBackActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MeddicSettingActivity extends SwipeBackActivity {
    /**
     * Mirrors the stored preference; onCreate loads it before initViews uses it to set the
     * checkbox.
     */
    private int meddicOnline = 0;

    private CheckBox meddicCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_meddic_setting);
        mContext = this;

        // With no stored value the feature counts as on, so the box starts ticked on first use.
        meddicOnline = ConfigPreferences.userSetting.getInt("setting_meddic_online", 1);

        initViews();
        bindListeners();

    }

    private void bindListeners() {
        meddicCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
        @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    saveMeddicOnline(1);
                } else {
                    saveMeddicOnline(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    private void initViews() {
        setHeaderTitle("取词翻译");
        setHeaderBack();

        meddicCheckBox = (CheckBox) findViewById(R.id.cb_meddic_online);
        meddicCheckBox.setChecked(meddicOnline == 1);

    }

    /**
     * Uses apply, so the write happens asynchronously and the field is updated right after it.
     */
    private void saveMeddicOnline(int online) {
        SharedPreferences.Editor settingEditor = ConfigPreferences.userSetting.edit();
        settingEditor.putInt("setting_meddic_online", online);
        settingEditor.apply();
        meddicOnline = online;
    }
}
