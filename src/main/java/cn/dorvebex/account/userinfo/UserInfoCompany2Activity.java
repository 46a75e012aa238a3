/*
 * Second step of choosing a company: lists the regions under the provinceId picked on the previous
 * screen. Tapping an entry stores its id as cityId on the forwarded CompanyInfo, passes that
 * object to UserInfoCompany3Activity, and closes this screen. onCreate reads the "company" extra
 * before initViews, because initViews builds the request id from company.provinceId and starts a
 * LoadCityTask right away. The retry layout starts a fresh task with the same id. The task checks
 * connectivity, requests in the background, and then shows the offline layout, a toast, or the
 * parsed list.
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
import android.widget.ProgressBar;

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
 * 完善资料-选择单位-2
 */
public class UserInfoCompany2Activity extends BaseActivity {

    private Context context;
    private LinearLayout noNetLayout;
    private ProgressBar progressBar;
    private ListView listView;
    /**
     * Stays null until the first successful parse. The adapter starts empty and is refilled
     * through setData.
     */
    private ArrayList<CompanyInfo> regions;
    private CompanyAdapter adapter;
    private LoadCityTask loadTask;
    /**
     * Arrives with provinceId already set by the previous screen. This screen adds cityId to it.
     */
    private CompanyInfo company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_user_info_list);
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            // Must run before initViews, which reads company.provinceId to build the request.
            company = (CompanyInfo) intent.getExtras().getSerializable("company");
        }
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling stops onPostExecute from running against views of a destroyed screen.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        // 设置标题
        setHeaderTitle("选择市区");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = (ListView) findViewById(R.id.us_list);
        adapter = new CompanyAdapter(context, regions);
        listView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(com.dramelor.sdk.R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
        // The numeric id is sent as text. For example, a provinceId of 11 becomes the request id
        // "11".
        loadTask = new LoadCityTask(String.valueOf(company.provinceId));
        loadTask.execute();
    }

    private void setListeners() {
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // The id of the tapped row is recorded as cityId, and every field set earlier is
                // kept on the same object.
                company.cityId = regions.get(position).id;
                bundle.putSerializable("company", company);
                Intent intent = new Intent(context,
                        UserInfoCompany3Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Closing this list means Back from the next step skips it.
                finish();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel the previous load first, since loadTask holds only one task and a stale
                // reply could otherwise replace the list.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // A retry repeats the request with the same province id.
                loadTask = new LoadCityTask(String.valueOf(company.provinceId));
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    class LoadCityTask extends AsyncTask<Object, Object, String> {

        /**
         * Set in onPreExecute from the connectivity check. It means the device is online, not that
         * a reply has arrived.
         */
        private boolean loaded = false;
        private Exception error;
        private String regionId;

        LoadCityTask(String regionId) {
            this.regionId = regionId;
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(context);
            // A network type of 0 is treated as no connection. The request is skipped and the
            // offline layout appears in onPostExecute.
            loaded = networkType != 0;
            if (loaded) {
                progressBar.setVisibility(View.VISIBLE);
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
            // A blank reply that raised no exception is still reported as a server error.
            if (loaded && error == null && TextUtils.isEmpty(strResult)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden on every path, whichever branch follows.
            progressBar.setVisibility(View.GONE);
            if (!loaded) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            // A request failure shows only a toast. Unlike the offline case, the retry layout
            // stays hidden.
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // When parsing fails, regions is left as it was and the retry layout is shown.
                regions = CarclassParser.parse(result);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Reached only after a successful parse, so the adapter always receives a freshly
            // parsed list here.
            adapter.setData(regions);
            adapter.notifyDataSetChanged();
        }

    }
}
