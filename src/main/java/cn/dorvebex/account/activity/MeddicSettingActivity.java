/*
 * Shows one checkbox for the online lookup-translation setting. onCreate reads the stored flag
 * into meddicOnline, defaulting to 1 when the key is missing, and ticks the box to match. Each
 * later change of the box writes 1 or 0 back to AppPrefs.settings under "setting_meddic_online".
 */
package cn.dorvebex.account.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.dorvebex.android.common.view.SwipeBackActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.AppPrefs;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Meddic 取词工具设置页
 */
public class MeddicSettingActivity extends SwipeBackActivity {
    private CheckBox cbMeddicOnline;
    /**
     * Holds 1 for on; any other value leaves the box unticked. The stored value replaces this
     * initial 0 in onCreate.
     */
    private int meddicOnline = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_meddic_setting);
        this.mContext = this;
        // 读取数据
        this.meddicOnline = AppPrefs.settings.getInt(
                "setting_meddic_online", 1);

        initView();
        setupListener();
    }



    private void initView() {
        setHeaderTitle("取词翻译");
        setHeaderBack();
        CheckBox cbMeddic = (CheckBox) findViewById(R.id.cb_meddic_online);
        cbMeddicOnline = cbMeddic;
        if (meddicOnline == 1) {
            cbMeddic.setChecked(true);
        } else {
            cbMeddic.setChecked(false);
        }
    }

    private void setupListener() {
        // initView must run first so cbMeddicOnline is set. The initial setChecked happens before
        // this listener is attached, so opening the screen does not trigger a save.
        cbMeddicOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    saveSetting(1);
                } else {
                    saveSetting(0);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    private void saveSetting(int meddicOnline) {
        SharedPreferences.Editor editor = AppPrefs.settings.edit();
        editor.putInt("setting_meddic_online", meddicOnline);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the field and the stored value agree as soon as this returns.
        editor.apply();
        this.meddicOnline = meddicOnline;
    }
}
