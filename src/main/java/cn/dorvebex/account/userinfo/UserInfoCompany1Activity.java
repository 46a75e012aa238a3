/*
 * Shows a list of regions fetched from the server for the first step of choosing a company. When
 * an entry is tapped, its id is stored as provinceId on the CompanyInfo received under the
 * "company" extra, that object is forwarded to UserInfoCompany2Activity, and this screen closes.
 * onCreate reads the extra, initViews builds the adapter and starts a LoadProvinceTask, and
 * setListeners wires up the list tap and the retry layout. The task checks connectivity on the UI
 * thread and requests data in the background. Back on the UI thread it shows the no-network
 * layout, toasts an error, or parses the reply into regions and refreshes the adapter.
 */
package cn.dorvebex.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.account.adapter.CompanyAdapter;
import cn.dorvebex.account.model.CompanyInfo;
import cn.dorvebex.account.certify.parser.CarclassParser;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 完善资料-选择单位-1
 */
public class UserInfoCompany1Activity extends BaseActivity {

    private Context context;
    private LinearLayout noNetLayout;
    private View progressView;
    private ListView listView;
    /**
     * Null until a load parses successfully. The adapter is built with this null and gets the
     * parsed list later through setData, so list positions index into regions only after that
     * call.
     */
    private ArrayList<CompanyInfo> regions;
    private CompanyAdapter adapter;
    private LoadProvinceTask loadTask;
    /**
     * Shared record carried through the selection screens. Each screen sets one id field on it and
     * passes the same object on.
     */
    private CompanyInfo company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_user_info_list);
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            company = (CompanyInfo) intent.getExtras().getSerializable("company");
        }
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so a load still in flight cannot touch
        // views after the screen is gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        // 设置标题
        setHeaderTitle("选择省市");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = (ListView) findViewById(R.id.us_list);
        adapter = new CompanyAdapter(context, regions);
        listView.setAdapter(adapter);

        progressView = findViewById(com.dramelor.sdk.R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
        // A null region id goes straight to ApiClient.request for this first level. The later
        // screens pass the id chosen one step earlier.
        loadTask = new LoadProvinceTask(null);
        loadTask.execute();
    }

    private void setListeners() {
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // For example, tapping row 2 copies regions.get(2).id into company.provinceId
                // before the object is bundled.
                company.provinceId = regions.get(position).id;
                Bundle bundle = new Bundle();
                bundle.putSerializable("company", company);
                Intent intent = new Intent(context,
                        UserInfoCompany2Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here means Back on the next screen does not return to this list.
                finish();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one task reference is kept, so the old load is cancelled before a new one
                // replaces it and cannot later overwrite regions.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadProvinceTask(null);
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    class LoadProvinceTask extends AsyncTask<Object, Object, String> {

        /**
         * Holds the connectivity result from onPreExecute, not whether data has arrived.
         */
        private boolean loaded = false;
        private Exception error;
        private String regionId;

        LoadProvinceTask(String regionId) {
            this.regionId = regionId;
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(context);
            // A network type of 0 counts as offline. In that case doInBackground skips the request
            // and onPostExecute shows the retry layout.
            loaded = networkType != 0;
            if (loaded) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... args) {
            String strResult = null;
            try {
                if (loaded) {
                    strResult = ApiClient.request(regionId);
                }
            } catch (Exception e) {
                error = e;
            }
            // A null or empty reply without an exception is turned into an error, so the user sees
            // a toast rather than nothing.
            if (loaded && error == null && TextUtils.isEmpty(strResult)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs for every outcome, including offline, where the progress view was never shown.
            progressView.setVisibility(View.GONE);
            if (!loaded) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // Parsing runs on the UI thread, inside onPostExecute.
                regions = CarclassParser.parse(result);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
            }
            adapter.setData(regions);
            adapter.notifyDataSetChanged();
        }

    }
}
