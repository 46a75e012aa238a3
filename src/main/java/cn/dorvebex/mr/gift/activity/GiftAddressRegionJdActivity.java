/*
 * Runs the same kind of chained region picker with a fourth, street level and a deepest level
 * taken from level_need, which defaults to 4. Each instance loads the children of parentId through
 * JdRegionLoadTask. A pick then either launches the next level with request code 1 or, once level
 * reaches levelNeed, returns the bean with RESULT_OK. The chain also ends early when a load yields
 * no entries. A RESULT_OK from a child is forwarded upward, so every open picker finishes in turn.
 */
package cn.dorvebex.mr.gift.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.gift.GiftApi;
import app.gift.adapter.GiftAddressRegionAdapter;
import app.gift.model.RegionInfo;
import app.gift.util.GiftJsonParser;
import app.util2.NetworkUtils;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 京东配送地址选择
 */
public class GiftAddressRegionJdActivity extends BaseActivity {

    /**
     * Parent id taken from the bean according to level: null at level 1, e.g. level 2 uses
     * provinceId and level 4 uses districtId.
     */
    private Long parentId;
    private ArrayList<RegionInfo> regions;
    // 用户选择的地区
    private RegionInfo region;
    // 当前需要加载的地区类型
    // 1-->省份，2-->城市，3-->区县，4-->乡镇
    private int level = 1;
    // 需要地址的最小级别 默认到乡镇街道
    private int levelNeed;
    private View progressView;
    private ListView listView;
    private GiftAddressRegionAdapter adapter;

    private JdRegionLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_address_region_list);
        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            region = (RegionInfo) extras.getSerializable("giftAddressRegionBean");
            // With the defaults of 4 for level_need and 1 for level, a launch without these extras
            // starts at province and runs down to street.
            levelNeed = extras.getInt("level_need", 4);
            level = extras.getInt("level", 1);
            switch (level){
                case 1:
                    parentId = null;
                    break;
                case 2:
                    parentId = region.provinceId;
                    break;
                case 3:
                    parentId = region.cityId;
                    break;
                case 4:
                    parentId = region.districtId;
                    break;
            }
        }
        if (region == null) {
            region = new RegionInfo();
        }
        initViews();
        setListClickListener();

        // regions is still null here; the list fills only when the task posts a parsed result.
        adapter = new GiftAddressRegionAdapter(mContext, regions);
        listView.setAdapter(adapter);
        // level and parentId are copied into the task.
        loadTask = new JdRegionLoadTask(level, parentId);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) keeps a pending load from reaching onPostExecute and finishing or updating
        // a destroyed screen.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        setHeaderTitle("所在地区");
        setHeaderBack();

        progressView = findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.address_region_list);
    }

    private void setListClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The picked entry's code and name fill the fields for the current level, while
                // region.id always tracks the entry picked last.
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
                    case 4:
                        region.streetId = regions.get(position).code;
                        region.streetName = regions.get(position).name;
                        break;
                }

                // Example: with levelNeed 3, picks at levels 1 and 2 each open the next screen,
                // and a pick at level 3 returns the bean without asking for a street.
                if (level < levelNeed) {
                    int nextLevel = level + 1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("giftAddressRegionBean",region);
                    bundle.putInt("level",nextLevel);
                    bundle.putInt("level_need",levelNeed);
                    Intent intent = new Intent(mContext, GiftAddressRegionJdActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("giftAddressRegionBean", region);
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle);
                    GiftAddressRegionJdActivity.this.setResult(RESULT_OK, intent2);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }


    /**
     * Sends level along with parentId for the request. When offline it only hides the progress
     * view, and this screen has no retry layout.
     */
    private class JdRegionLoadTask extends AsyncTask<Object, Integer, String> {

        private final Long parentId;
        private final Integer level;
        private boolean online = false;
        private Exception error;

        JdRegionLoadTask(Integer level, Long parentId) {
            this.level = level;
            this.parentId = parentId;
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtils.getNetworkType(mContext) != NetworkUtils.NETWORK_NONE;
            if (online) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String results = null;
            try {
                if (online) {
                    results = GiftApi.getJdAreaList(null,level,parentId);
                }
            } catch (Exception e) {
                error = e;
            }

            // A call that succeeds but returns an empty body becomes an error, which onPostExecute
            // shows as a toast.
            if (online && error == null) {
                if (TextUtils.isEmpty(results)) {
                    error = new Exception("服务器开小差了，请耐心等待一会儿");
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            if (!online) {
                return;
            } else if (error != null) {
                showToast(error.getMessage());
                return;
            } else {
                if (TextUtils.isEmpty(result)) return;
                try {
                    // If parsing fails, regions keeps its earlier value, which is null on the
                    // first load, so the check below treats it as an empty list.
                    regions = GiftJsonParser.parseSkuList(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty list means the current region has nothing below it. The bean is then
                // returned as it stands, ending the chain before levelNeed is reached.
                if(regions!=null && regions.size()>0){
                    adapter.setRegions(regions);
                    adapter.notifyDataSetChanged();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("giftAddressRegionBean", region);
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle);
                    GiftAddressRegionJdActivity.this.setResult(RESULT_OK, intent2);
                    finish();
                }
            }

        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home action returns the bean filled so far with RESULT_OK, so each parent
        // forwards it and the chain closes. The tracking call runs on both paths before the method
        // returns.
        if (android.R.id.home == item.getItemId()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("giftAddressRegionBean", region);
            Intent intent2 = new Intent();
            intent2.putExtras(bundle);
            GiftAddressRegionJdActivity.this.setResult(RESULT_OK, intent2);
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean originResult = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return originResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards a child's finished bean upward and closes this level; a non-OK result leaves
        // this list open for another pick.
        if (resultCode == RESULT_OK) {
            GiftAddressRegionJdActivity.this.setResult(RESULT_OK, data);
            GiftAddressRegionJdActivity.this.finish();
        }
    }

}
