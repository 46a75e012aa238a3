/*
 * Shows whether camera, storage and location permissions are granted, using check boxes that send
 * the user to the system's app details screen to change them. Views are bound once in onCreate,
 * and onResume reads each grant again so the boxes match the real state after the user returns
 * from settings. The explanation text ends in a link that opens the privacy policy URL from app
 * config in ViewWebActivity.
 */
package cn.dorvebex.guideline.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.util4.LogUtil;
import cn.dorvebex.android.account.activity.ViewWebActivity;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 权限管理
 */
public class PermissionManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row that holds the storage switch; it is hidden on Android 13 and later, where the storage
     * check is skipped.
     */
    private LinearLayout storageLayout;
    private CheckBox locationSwitch, cameraSwitch, storageSwitch;
    private TextView explainText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manager);
        setHeaderTitle(getString(R.string.setting_permission_title));
        initPermissionViews();
    }

    private void initPermissionViews() {
        // The URL is read once here and captured by the link span; if the key is missing, the web
        // page is opened with an empty url.
        String privacyUrl = ConfigPreferences.appConfig.getString(PrefKeys.privacyPolicyUrl, "");
        LogUtil.logDebug(TAG, "隐私政策地址" + privacyUrl);
        locationSwitch = findViewById(R.id.cb_local_switch);
        cameraSwitch = findViewById(R.id.cb_camera_switch);
        storageLayout = findViewById(R.id.ll_save_switch);
        storageSwitch = findViewById(R.id.cb_save_switch);
        explainText = findViewById(R.id.tv_permission_explain);
        locationSwitch.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);
        storageSwitch.setOnClickListener(this);
        String str = getString(R.string.setting_permission_explain);
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // The link covers only the last 10 characters of the explanation, so the string resource
        // must be at least that long; for a 30-character text the span runs from index 20 to 30.
        builder.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(PermissionManagerActivity.this, ViewWebActivity.class);
                Bundle bd1 = new Bundle();
                bd1.putString("title", "隐私政策");
                bd1.putString("url", privacyUrl);
                intent.putExtras(bd1);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去除下划线
                ds.setUnderlineText(false);
                //改变文字颜色
                ds.setColor(ContextCompat.getColor(PermissionManagerActivity.this, R.color.col_btn));
            }
        }, str.length() - 10, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        explainText.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would not respond.
        explainText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        // Tapping a box toggles it on screen but requests nothing, so this refresh on every resume
        // puts each box back to its actual grant state.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraSwitch.setChecked(true);
        } else {
            cameraSwitch.setChecked(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storageLayout.setVisibility(View.GONE);
        } else {
            storageLayout.setVisibility(View.VISIBLE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                storageSwitch.setChecked(true);
            } else {
                storageSwitch.setChecked(false);
            }
        }
        // Location shows as granted only when both coarse and fine location are granted; coarse
        // alone leaves the box unchecked.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationSwitch.setChecked(true);
        } else {
            locationSwitch.setChecked(false);
        }
        super.onResume();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every switch leads to the same app details page, addressed by this package name, where
        // the user grants or revokes permissions.
        if (id == R.id.cb_local_switch || id == R.id.cb_camera_switch || id == R.id.cb_save_switch) {
            //应用管理页面
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(localIntent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
