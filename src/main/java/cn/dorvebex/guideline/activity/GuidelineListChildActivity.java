/*
 * Extends the guideline list screen so it can be switched to another branch at runtime. A
 * "guidelinelistchildactivity_update" broadcast carries a branch name and id, which are passed to
 * the inherited updateBranchName and loadBranch. The home button sends
 * "action_close_guidelinelist" and returns true without calling the parent handler.
 */
package cn.dorvebex.guideline.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

public class GuidelineListChildActivity extends GuidelineListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册广播接收器
        IntentFilter filter = new IntentFilter("guidelinelistchildactivity_update");
        // Registered for the activity's lifetime and unregistered in onDestroy after the parent's
        // teardown.
        registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent("action_close_guidelinelist");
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
        public void onReceive(Context context , Intent intent) {
            String action = intent.getAction();
            if("guidelinelistchildactivity_update".equals(action)) {
                //从intent中获取科室id和科室名称，然后更新页面
                String branchName = intent.getStringExtra("branchName");
                // A missing "branchId" extra becomes 0, and that 0 is passed to loadBranch as is.
                int branchId = intent.getIntExtra("branchId", 0);
                updateBranchName(branchName);
                loadBranch(branchId);
            }
        }
    };
}
