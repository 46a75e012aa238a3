/*
 * Menu screen linking to per-branch downloads, the updates list and the download queue, and
 * showing an update marker when updates exist. When the auto-update setting is on, onCreateView
 * reads an update URL from the user database and starts UpdateCheckTask. That task fetches the URL
 * off the main thread, then parses the response on the main thread and shows or hides
 * updateTipView. The task reads updateUrl and updateTipView from the fragment, so both must be set
 * before execute is called.
 */
package cn.dorvebex.guideline.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.http.HttpClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.android.R;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.guideline.common.util.AppPreferences;
import cn.dorvebex.guideline.common.util.GuidelineJsonParser;
import cn.dorvebex.guideline.model.GuidelineUpdate;
import cn.dorvebex.guideline.my.activity.MyGuidelineDownloadQueueActivity;
import cn.dorvebex.guideline.my.activity.MyGuidelineGroupActivity;
import cn.dorvebex.guideline.my.activity.MyGuidelineUpdateActivity;

import java.util.ArrayList;

public class MyGuidelineMoreFragment extends BaseFragment {

    private Activity activity;

    private ImageView updateTipView;

    private GuidelineOfflineDb guidelineService;
    /**
     * Set only when auto-update is on; the background fetch reads it.
     */
    private String updateUrl;
    private UpdateCheckTask updateTask;

    /**
     * 1 enables the update check; a missing setting also counts as 1.
     */
    private int autoUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.my_guideline_more_fm, container, false);
        activity = getActivity();
        updateTipView = (ImageView) view.findViewById(R.id.iv_update_tip);
        // 根据文献领域下载
        LinearLayout branchLayout = (LinearLayout) view.findViewById(R.id.layout_branch);
        branchLayout.setOnClickListener(clickListener);
        // 更新列表
        LinearLayout updateLayout = (LinearLayout) view.findViewById(R.id.layout_update);
        updateLayout.setOnClickListener(clickListener);
        // 下载队列
        LinearLayout downloadQueueLayout = (LinearLayout) view.findViewById(R.id.layout_download_queue);
        downloadQueueLayout.setOnClickListener(clickListener);

        // 校验更新
        autoUpdate = AppPreferences.preferences.getInt("setting_guideline_auto_update", 1);
        if (autoUpdate == 1) {
            try {
                guidelineService = DbManager.getUserGuidelineDatabase(activity.getApplicationContext());
                updateUrl = guidelineService.getUpdateUrl(null);
                // An empty or null URL means there is nothing to check, so no task is started.
                if (!TextUtils.isEmpty(updateUrl)) {
                    updateTask = new UpdateCheckTask();
                    updateTask.execute();
                }
            } catch (Exception e) {
                // A database failure only shows a toast; the menu still works without the update
                // marker.
                showToast(e.getMessage());
            }
        }
        return view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_branch:
                    Bundle bundle = new Bundle();
                    // Flag 2 makes the group screen run its second countByBranch query; request
                    // code 1 lets a result come back to this fragment.
                    bundle.putInt("download_flag", 2);
                    Intent intent = new Intent(activity, MyGuidelineGroupActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.layout_update:
                    Bundle bundle1 = new Bundle();
                    // The update screen receives mark_type 2 in its extras.
                    bundle1.putInt("mark_type", 2);
                    Intent intent1 = new Intent(activity, MyGuidelineUpdateActivity.class);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                    break;
                case R.id.layout_download_queue:
                    Intent intent2 = new Intent(activity, MyGuidelineDownloadQueueActivity.class);
                    startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    };

    class UpdateCheckTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set on the background thread and read in onPostExecute, which runs after doInBackground
         * finishes, so the UI step sees any request failure.
         */
        private Exception error;

        @Override
        protected String doInBackground(Object[] params) {
            return fetchUpdateInfo(params);
        }

        @Override
        protected void onPostExecute(String response) {
            showUpdateTip(response);
        }

        protected String fetchUpdateInfo(Object... params) {
            String responseString = null;
            try {
                // A failed request leaves responseString null and records the exception instead of
                // throwing it out of the background thread.
                responseString = HttpClient.get(null, updateUrl, 0);
            } catch (Exception e) {
                error = e;
            }
            return responseString;
        }

        protected void showUpdateTip(String response) {
            // On a failed or empty response the marker keeps whatever visibility it already had.
            if (error != null || TextUtils.isEmpty(response)) {
                return;
            }
            ArrayList<GuidelineUpdate> updates;
            try {
                updates = GuidelineJsonParser.parseUpdates(response);
            } catch (Exception e) {
                showToast(e.getMessage());
                return;
            }
            // A non-empty parsed list shows the marker; an empty or null list hides it while
            // keeping its layout space (INVISIBLE, not GONE).
            if (updates != null && updates.size() != 0) {
                updateTipView.setVisibility(View.VISIBLE);
            } else {
                updateTipView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
