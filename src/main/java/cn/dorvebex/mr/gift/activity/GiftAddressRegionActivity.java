/*
 * Shows one level of a province, city and district picker and fills a shared RegionInfo bean one
 * level at a time. onCreate reads the bean and the level from the launching Intent and derives
 * parentId from the bean. It then starts a RegionLoadTask, whose parsed result replaces the
 * adapter's list. Below district level, a pick launches another instance of this activity for the
 * next level with request code 1. At district level, or when a child returns RESULT_OK, the bean
 * goes back with RESULT_OK and the screen finishes, so the stack of pickers unwinds one screen at
 * a time.
 */
package cn.dorvebex.mr.gift.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.gift.adapter.GiftAddressRegionAdapter;
import app.gift.model.RegionInfo;
import app.gift.util.GiftJsonParser;
import app.util2.NetworkUtils;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class GiftAddressRegionActivity extends BaseActivity {

    /**
     * Id of the region whose children are listed: null at level 1, otherwise read from the bean
     * and turned into a string, e.g. level 2 uses provinceId and level 3 uses cityId.
     */
    private String parentId;
    /**
     * List last parsed from the server, null until a load succeeds; click positions index into it,
     * so it has to match what the adapter shows.
     */
    private ArrayList<RegionInfo> regions;
    // 用户选择的地区
    private RegionInfo region;
    // 当前需要加载的地区类型
    // 1-->省份，2-->城市，3-->区县
    private int level = 1;
    private View progressView;
    private LinearLayout noNetLayout;
    private ListView listView;
    private GiftAddressRegionAdapter adapter;

    private Context context;
    /**
     * Task of the current load, kept so onDestroy and the retry click can cancel it.
     */
    private RegionLoadTask loadTask;

    /**
     * The header back button returns the bean as filled so far with RESULT_OK instead of
     * cancelling, so each parent picker's onActivityResult forwards it and the whole chain closes.
     */
    @Override
    protected void setHeaderBack() {
        View btnBackLayout = findViewById(R.id.app_header_left);
        if (btnBackLayout != null) {
            btnBackLayout.setVisibility(View.VISIBLE);
            btnBackLayout.setOnClickListener(new View.OnClickListener() {

                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    extras.putSerializable("giftAddressRegionBean", region);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(extras);
                    GiftAddressRegionActivity.this.setResult(RESULT_OK, resultIntent);
                    GiftAddressRegionActivity.this.finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_address_region_list);
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            // The bean arrives already holding the ids and names picked on earlier levels, and the
            // parentId lookups below read from it.
            region = (RegionInfo) intent.getExtras().getSerializable("giftAddressRegionBean");
            level = intent.getIntExtra("level", 1);
            if (level == 1) {
                parentId = null;
            } else if (level == 2) {
                parentId = region.provinceId.toString();
            } else if (level == 3) {
                parentId = region.cityId.toString();
            }
        }

        // A launch without a bean gets a fresh one for the click handler to fill.
        if (region == null) {
            region = new RegionInfo();
        }
        // initViews has to run before setRetryClickListener, because it is what looks up
        // noNetLayout; it also starts the first load.
        initViews();
        setRetryClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) keeps a pending load from reaching onPostExecute and touching this screen's
        // views after it is destroyed, and it interrupts the worker thread.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        setHeaderTitle("所在地区");
        setHeaderBack();

        listView = (ListView) findViewById(R.id.address_region_list);
        adapter = new GiftAddressRegionAdapter(context, regions);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);

        loadRegions();  // 加载地区列表数据
    }


    /**
     * Binds a new adapter over the current regions, starts a new load for parentId and sets the
     * click handler; it runs on first show and again on each retry.
     */
    private void loadRegions() {
        adapter = new GiftAddressRegionAdapter(context, regions);
        listView.setAdapter(adapter);

        loadTask = new RegionLoadTask(parentId);
        loadTask.execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                // region.id always takes the id of the entry picked last, so after a district pick
                // it holds the district's id, while code goes into the field for the current
                // level.
                region.id = (regions.get(position).id);
                switch (level) {
                    case 1:
                        region.provinceId = regions.get(position).code;
                        region.provinceName = regions.get(position).name;
                        break;
                    case 2:
                        region.cityId = regions.get(position).code;
                        region.cityName = regions.get(position).name;
                        break;
                    case 3:
                        region.districtId = regions.get(position).code;
                        region.districtName = regions.get(position).name;
                        break;
                }

                // Below district, the next screen gets the next level and the bean filled so far.
                // onActivityResult ignores request code 1.
                if (level < 3) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("giftAddressRegionBean", region);
                    Intent intent = new Intent(GiftAddressRegionActivity.this.context, GiftAddressRegionActivity.class);
                    intent.putExtra("level", level + 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("giftAddressRegionBean", region);
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle);
                    GiftAddressRegionActivity.this.setResult(RESULT_OK, intent2);
                    GiftAddressRegionActivity.this.finish();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from a child carries the finished bean, which is forwarded unchanged as this
        // level closes too. Any other result, such as a system back with no setResult, leaves this
        // list open for another pick.
        if (resultCode == RESULT_OK) {
            GiftAddressRegionActivity.this.setResult(RESULT_OK, data);
            GiftAddressRegionActivity.this.finish();
        }
    }

    /**
     * Fetches the child regions of parentId on a worker thread and updates the list on the UI
     * thread. online is decided in onPreExecute, which AsyncTask runs before doInBackground.
     */
    private class RegionLoadTask extends AsyncTask<Object, Integer, String> {

        private final String parentId;
        private boolean online = false;
        private Exception error;

        RegionLoadTask(String parentId) {
            this.parentId = parentId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String results = null;
            try {
                // Offline, no request is made and results stays null.
                if (online) {
                    results = DorvebexApi.getExtHospital(parentId);
                }
            } catch (Exception e) {
                error = e;
            }

            // A call that succeeds but returns an empty body becomes an error, so onPostExecute
            // shows a message instead of returning silently.
            if (online && error == null) {
                if (TextUtils.isEmpty(results)) {
                    error = new Exception("服务器开小差了，请耐心等待一会儿");
                }
            }
            return results;
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            if (online) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Offline shows the no-network layout, which also works as the retry button. A request
            // error or an empty body shows its message as a toast. Otherwise the parsed list
            // replaces the adapter's data.
            progressView.setVisibility(View.GONE);
            if (!online) {
                noNetLayout.setVisibility(View.VISIBLE);
            } else if (error != null) {
                showToast(error.getMessage());
            } else {
                if (TextUtils.isEmpty(result)) return;
                // A parse failure is logged and shown with the same message as an empty body, and
                // the adapter is left as it is.
                try {
                    regions = GiftJsonParser.parseSkuList(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("服务器开小差了，请耐心等待一会儿");
                    return;
                }
                adapter.setRegions(regions);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Tapping the no-network layout cancels any running task and reloads from the start with the
     * same parentId and level.
     */
    private void setRetryClickListener() {
        noNetLayout.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadRegions();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
