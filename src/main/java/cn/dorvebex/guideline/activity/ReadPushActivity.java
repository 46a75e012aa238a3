/*
 * Shows a help screen on reading push messages, with a status button that reflects whether
 * notifications are enabled for this app. While notifications are off, tapping the button opens
 * this app's page in the system settings. onResume re-checks the setting each time the screen
 * comes back, so a change made in settings shows at once.
 */
package cn.dorvebex.guideline.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ReadPushActivity extends BaseActivity {
    /**
     * Found in onCreate and restyled in every onResume, so onCreate must have run before onResume
     * uses it.
     */
    private TextView pushStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_push);
        setHeaderBack();
        setHeaderTitle("如何阅读推送消息");
        pushStatusView = (TextView) findViewById(R.id.tv_push_status);
        pushStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI carrying this app's own package name makes the settings action
                // open this app's details page.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                // Reports the click to the Sensors analytics auto-track helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    protected void onResume() {
        // This check runs before super.onResume on each resume, including the first one after
        // onCreate.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // Making the view non-clickable stops the settings listener from firing while
            // notifications are already on.
            pushStatusView.setClickable(false);
            pushStatusView.setText("已开启√");
            pushStatusView.setTextColor(Color.parseColor("#FFFFFF"));
            pushStatusView.setBackgroundResource(R.drawable.shape_btn_centerly);

        } else {

            // Clickable is turned back on when notifications have been disabled since the last
            // resume.
            pushStatusView.setClickable(true);
            pushStatusView.setText("去开启>");
            pushStatusView.setTextColor(Color.parseColor("#36BBCB"));
            pushStatusView.setBackgroundResource(R.drawable.shape_btn_bg_white_green_l);

        }
        super.onResume();
    }
}
