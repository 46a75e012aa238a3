/*
 * First step of choosing a professional background: it loads the first-level profession list,
 * shows it in a ListView, and when a row is tapped it records that row's code on the Profession
 * passed in and forwards it to UserInfoProfession2Activity. onCreate must read the "profession"
 * extra before initViews, because initViews starts the first LoadTask; initListeners then wires
 * row taps and the retry layout. LoadTask checks connectivity on the UI thread, fetches with
 * DorvebexApi.getExtProfession in the background and parses the reply with CompanyParser before
 * refreshing the adapter.
 */
package cn.dorvebex.android.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.util2.NetworkUtils;

import app.adapter2.ItemTextAdapter;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import parser.CompanyParser;

import model2.Profession;

import java.util.ArrayList;

public class UserInfoProfession1Activity extends BaseActivity {

    private Context context;
    private ListView listView;
    private ItemTextAdapter adapter;
    /**
     * Holds the last list parsed without error; it is still null before the first load completes.
     */
    private ArrayList<Profession> professions;
    private LoadTask loadTask;
    private View progressView;
    private LinearLayout noNetLayout;

    /**
     * The selection passed in by the caller; this page fills in firstLevelId and passes the same
     * object on.
     */
    private Profession profession;

    private void initListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the list last given to the adapter, so the tapped row maps to
                // its own entry's code.
                profession.firstLevelId = professions.get(position).code;

                Bundle b = new Bundle();
                b.putSerializable("profession", profession);
                Intent i = new Intent(context, UserInfoProfession2Activity.class);
                i.putExtras(b);
                startActivity(i);
                // Finishing here means going back from the next step does not return to this list.
                finish();

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        noNetLayout.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A retry cancels any running load first, so only the newest request can update
                // the list.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask(null);
                loadTask.execute();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void initViews() {

        setHeaderTitle("专业背景");
        setHeaderBack();
        //沉浸式状态栏
        setWin4TransparentStatusBar();

        // 列表
        listView = (ListView) findViewById(R.id.us_list);
        adapter = new ItemTextAdapter(context, professions);
        listView.setAdapter(adapter);

        progressView = findViewById(R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
        // The load starts after progressView and noNetLayout are found, because onPreExecute and
        // onPostExecute use both.
        loadTask = new LoadTask(null);
        loadTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_list);

        context = this;

        Intent intent = getIntent();

        if (intent != null) {
            profession = (Profession) intent.getExtras().getSerializable("profession");
        }

        initViews();
        initListeners();
    }

    class LoadTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private String key;
        private boolean networkAvailable = false;

        /**
         * 构造方法
         */
        LoadTask(String key) {
            // Both callers pass null, so the request is always made with a null key.
            this.key = key;
        }

        /**
         * 任务执行前操作
         */
        @Override
        protected void onPreExecute() {
            // Network type 0 means no connection; in that case doInBackground skips the request
            // and the retry layout is shown afterwards.
            networkAvailable = NetworkUtils.getNetworkType(context) != 0;
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = DorvebexApi.getExtProfession(key);
                }
            } catch (Exception e) {
                error = e;
            }

            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden for every outcome, and only the no-network case brings back
            // the retry layout.
            progressView.setVisibility(View.GONE);

            if (!networkAvailable) {
                noNetLayout.setVisibility(View.VISIBLE);
            } else if (error != null) {
                showToast(error.getMessage());
            } else {
                // An empty reply cannot arrive here, since doInBackground turns it into an error,
                // so this return only guards the parser.
                if (TextUtils.isEmpty(result)) return;

                try {
                    // If parsing throws, the previous list stays and the user is told.
                    professions = CompanyParser.parseProfessionList(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("服务器开小差了，请耐心等待一会儿");
                    return;
                }
                // The adapter gets the new list and redraws it.
                adapter.setItems(professions);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling keeps onPostExecute from running after the page is destroyed.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

}
