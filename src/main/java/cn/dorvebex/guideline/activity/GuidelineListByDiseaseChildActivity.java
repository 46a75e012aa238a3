/*
 * Reuses the disease list screen but lets another component switch its disease by broadcast. A
 * "GuidelineListByDiseaseChildActivity_update" intent reloads the list and title for the disease
 * it names, and the home button sends a close broadcast instead of finishing.
 */
package cn.dorvebex.guideline.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

public class GuidelineListByDiseaseChildActivity extends GuidelineListByDiseaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播接收器
        IntentFilter filter = new IntentFilter("GuidelineListByDiseaseChildActivity_update");
        registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, after the parent has cancelled its load
        // task.
        unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Consumes the event after broadcasting, so the parent handler never runs and this
            // screen does not finish itself.
            Intent intent = new Intent("action_close_diseaseActivity");
            sendBroadcast(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 定义广播接收器
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("GuidelineListByDiseaseChildActivity_update".equals(action)) {
                // 获取疾病名称，然后更新页面
                String diseaseName = intent.getStringExtra("disease");
                // With no "disease" extra, the "branchName" extra is used as both the query name
                // and the header title.
                if (TextUtils.isEmpty(diseaseName)) {
                    // 没有疾病名称时使用科室名称
                    diseaseName = intent.getStringExtra("branchName");
                }
                loadDisease(diseaseName);

                setHeaderTitle(diseaseName);
            }
        }
    };
}
