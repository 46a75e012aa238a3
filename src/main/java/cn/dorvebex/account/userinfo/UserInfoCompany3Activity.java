/*
 * Third step of choosing a company: lists the regions under the cityId picked on the previous
 * screen. Tapping an entry stores its id as countyId on the forwarded CompanyInfo, sends that
 * object to UserInfoCompany4Activity, and finishes this screen. onCreate reads the "company"
 * extra, then initViews starts a LoadCountyTask keyed by company.cityId, and setListeners adds the
 * row tap and the retry tap. Each task decides online or offline in onPreExecute, requests in
 * doInBackground, and shows the result in onPostExecute. loadTask always points at the latest task
 * so it can be cancelled on retry or destroy.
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
 * 完善资料-选择单位-3
 */
public class UserInfoCompany3Activity extends BaseActivity {

    private Context context;
    private LinearLayout noNetLayout;
    private View progressView;
    private ListView listView;
    /**
     * Null until a reply parses. Row taps index into this list, which matches the adapter only
     * after setData.
     */
    private ArrayList<CompanyInfo> regions;
    private CompanyAdapter adapter;
    private LoadCountyTask loadTask;
    /**
     * Carries provinceId and cityId from the earlier screens. This screen adds countyId.
     */
    private CompanyInfo company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_user_info_list);
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            // Must come before initViews, which uses company.cityId to start the first load.
            company = (CompanyInfo) intent.getExtras().getSerializable("company");
        }
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // A cancelled task skips onPostExecute, so a late reply cannot update views of a
            // closed screen.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        // 设置标题
        setHeaderTitle("选择县区");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = (ListView) findViewById(R.id.us_list);
        adapter = new CompanyAdapter(context, regions);
        listView.setAdapter(adapter);

        progressView = findViewById(com.dramelor.sdk.R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
        // The city id is converted with String.valueOf. For example, cityId 305 becomes the
        // request id "305".
        loadTask = new LoadCountyTask(String.valueOf(company.cityId));
        loadTask.execute();
    }

    private void setListeners() {
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped row's id fills countyId, and the provinceId and cityId already set
                // are kept.
                company.countyId = regions.get(position).id;
                bundle.putSerializable("company", company);
                Intent intent = new Intent(context,
                        UserInfoCompany4Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing means Back from the next screen does not return to this county list.
                finish();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old task is cancelled before loadTask is replaced, so two replies cannot
                // both reach the adapter.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadCountyTask(String.valueOf(company.cityId));
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    class LoadCountyTask extends AsyncTask<Object, Object, String> {

        /**
         * True when the connectivity check in onPreExecute found a network. It does not mean data
         * has loaded.
         */
        private boolean loaded = false;
        private Exception error;
        private String regionId;

        LoadCountyTask(String regionId) {
            this.regionId = regionId;
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(context);
            // A network type of 0 counts as offline. The request is skipped and the retry layout
            // is shown afterwards.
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
            // An empty or null reply with no thrown exception still becomes an error, which is
            // shown as a toast.
            if (loaded && error == null && TextUtils.isEmpty(strResult)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first so that each branch below leaves the progress view hidden.
            progressView.setVisibility(View.GONE);
            if (!loaded) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            // A failed request shows its message as a toast. The retry layout is shown only for
            // offline or parse failures.
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // If parsing throws, a message and the retry layout are shown, and the adapter
                // keeps its prior data.
                regions = CarclassParser.parse(result);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Only reached with a newly parsed list. notifyDataSetChanged then redraws the rows.
            adapter.setData(regions);
            adapter.notifyDataSetChanged();
        }

    }
}
