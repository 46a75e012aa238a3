/*
 * Runs the first-time subscription screen: it loads the user's existing subscriptions, lets the
 * user pick or drop items in three tabbed pickers and a search screen, and submits the final list.
 * SubscribeListTask fills selectedList, channelList and originalList, and if the server returns no
 * channel items, ChannelListTask fetches them and submits them on its own. selectedList is the
 * working set that the grid adapter, the three fragments and the search screen all mirror, so each
 * change to it is followed by an adapter refresh and a subscribe or unsubscribe call on the
 * fragment for that item's type. Tapping start either submits channelList followed by selectedList
 * at once, or first shows a notification guide dialog whose buttons save a push switch and then
 * submit the same list. A successful "open" submit broadcasts and closes the screen.
 */
package cn.dorvebex.subscribe.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.network.gson.ApiObserver;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.api.SwitchRepository;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.message.bean.PushTypeSwitchListBean;
import cn.dorvebex.subscribe.fragment.SubscribeFragment;
import cn.dorvebex.subscribe.model.AddSubscribeBean;
import cn.dorvebex.subscribe.model.SubscribeSearchBean;
import cn.dorvebex.subscribe.view.AutoHeightViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import app.analytics.AnalyticsEvents;
import app.adapter4.TabPagerAdapter;
import app.channel.SubscribeAdapter;
import app.common.prefs.ConfigPreferences;
import app.di.AppComponentHolder;
import tracker.ActivityTracker;
import app.ui.TipDialog;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import app.utils.ListUtils;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity extends BaseActivity implements ActivityTracker.ActivityTrackerListener  {
    private OnBackPressedCallback backPressedCallback;
    private SubscribeFragment categoryFragment, speciesFragment, publisherFragment;
    /**
     * originalList holds the non-channel items as loaded and is changed only by
     * applySubscribeList, so onBackClicked can tell whether selectedList has drifted from it.
     * Every submit puts channelList ahead of selectedList.
     */
    private ArrayList<AddSubscribeBean> selectedList,channelList,originalList;   //已选择的项目，频道项目列表，原始的已订阅项目列表
    private android.app.Dialog dialog;
    private RecyclerView recyclerView;
    private TextView startButton,emptyView;
    private ImageView backButton;
    private SubscribeAdapter selectedAdapter;
    /**
     * Same order as the fragments added in onCreate, so tab i is labelled for fragment i.
     */
    private String[] tabTitles = new String[] { "科室", "领域/病种", "制定者" };
    private boolean hasPendingChange = false;
    /**
     * Stays null until loadPushTypeSwitchList succeeds; the guide dialog then falls back to the
     * "sub_guide" key.
     */
    private PushTypeSwitchListBean pushTypeList = null;//推送类型开关列表实体
    /**
     * Takes 0 or 1. onStartClicked writes it to the "setting_push_guide" preference and reads it
     * back to choose between the guide dialog and a direct submit.
     */
    private int pushGuideFlag = 0;//用户引导开关(默认为关闭)
    private TipDialog guideDialog = null;//引导弹窗
    /**
     * Filled by the inject call near the top of onCreate, before loadPushTypeSwitchList first uses
     * it.
     */
    @Inject
    SwitchRepository apiService;

    /**
     * One handle per task kind: each launcher cancels the previous instance before starting a new
     * one, and onDestroy cancels all three.
     */
    private SubscribeListTask listTask;
    private AddSubscribeTask addTask;
    private ChannelListTask channelTask;

    /**
     * The request carries the user id and the current time in whole seconds along with the key and
     * flag. The subscription is tied to the activity's lifecycle scope through AutoDispose, so the
     * callbacks below are dropped once that scope ends.
     */
    private void doPushTypeSwitch(String switchKey, int switchFlag) {
        apiService.fetchSwitch(AppApplication.getUserId(),
                        String.valueOf(System.currentTimeMillis() / 1000L),
                        switchKey, switchFlag
                )
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
            @Override
            public void onApiError(int code, String message) {
                // The base error handling runs before the submit below.
                super.onApiError(code, message);
                LogUtil.logDebug(TAG, "--> doPushTypeSwitch 开启关闭 onApiError - code = " + code + " , err = " + message);
                //直接添加用户的业务逻辑
                List<AddSubscribeBean> submitList = new ArrayList<>(channelList);
                // The list sent is a fresh copy of channelList with selectedList appended, so the
                // channel items take the lowest list_order values.
                submitList.addAll(selectedList);
                if (addTask != null) {
                    addTask.cancel(true);
                }
                addTask = new AddSubscribeTask(buildSubscribeJson(submitList),"open");
                addTask.execute();
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logDebug(TAG, "--> doPushTypeSwitch 开启关闭 onSuccess - switchKey = " + switchKey + " , switchFlg = " + switchFlag + " , s = " + s);
                // On success and on error alike, the list is submitted whatever the flag was.
                //直接添加用户的业务逻辑
                List<AddSubscribeBean> submitList = new ArrayList<>(channelList);
                submitList.addAll(selectedList);
                if (addTask != null) {
                    addTask.cancel(true);
                }
                addTask = new AddSubscribeTask(buildSubscribeJson(submitList),"open");
                addTask.execute();
            }
        });
    }

    /**
     * 解析搜索结果列表
     */
    private List<SubscribeSearchBean> parseSearchBeans(String json) {
        // Yields an empty list for empty input, a non-empty err_msg, a missing or empty data_list,
        // or any JSONException. In the last case, items parsed before the bad entry are dropped as
        // well.
        if (TextUtils.isEmpty(json)) return Collections.emptyList();
        try {
            final JSONObject root = new JSONObject(json);
            final String err_msg = root.optString("err_msg");
            //出错
            if (!TextUtils.isEmpty(err_msg)) return Collections.emptyList();
            final JSONArray data = root.optJSONArray("data_list");
            if (data == null || data.length() == 0) return Collections.emptyList();
            final List<SubscribeSearchBean> results = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                final JSONObject obj = data.getJSONObject(i);
                SubscribeSearchBean bean = new SubscribeSearchBean(obj);
                results.add(bean);
            }
            return results;
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * 解析已订阅项目列表
     */
    private List<AddSubscribeBean> parseAddBeans(String json) {
        // Same rules as parseSearchBeans, but each entry becomes an AddSubscribeBean, which keeps
        // the type used later to split channel items from picked ones.
        if (TextUtils.isEmpty(json)) return Collections.emptyList();
        try {
            final JSONObject root = new JSONObject(json);
            final String err_msg = root.optString("err_msg");
            //出错
            if (!TextUtils.isEmpty(err_msg)) return Collections.emptyList();
            final JSONArray data = root.optJSONArray("data_list");
            if (data == null || data.length() == 0) return Collections.emptyList();
            final List<AddSubscribeBean> results = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                final JSONObject obj = data.getJSONObject(i);
                final AddSubscribeBean bean = new AddSubscribeBean(obj);
                results.add(bean);
            }
            return results;
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    //将订阅项目转为提交用的JSON数组
    public JSONArray buildSubscribeJson(List<AddSubscribeBean> list) {
        // list_order is the 1-based position in the given list, so the order comes from the
        // caller. For 2 channel items followed by 3 picked items, the channels get 1 and 2 and the
        // picked items 3 to 5. A JSONException stops the loop, and the array built so far is
        // returned.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                final JSONObject obj = new JSONObject();
                obj.put("content_id", list.get(i).id);
                obj.put("content_type", list.get(i).type);
                obj.put("content_name", list.get(i).name);
                obj.put("list_order", i+1);
                jsonArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 返回点击，订阅内容有修改时提示是否保存
     * @param view
     */
    @SensorsDataInstrumented
    private void onBackClicked(View.OnClickListener positiveListener, View.OnClickListener negativeListener, View view) {
        // ListUtils.isEqual decides whether the picks differ from the loaded baseline. When they
        // do, a dialog offers to keep or drop the change; otherwise the screen closes at once.
        // Both the back arrow and the system back press reach this method.
        boolean subscribeStatus = !ListUtils.isEqual(originalList, selectedList);
        //有修改
        if (subscribeStatus) {
            dialog = DialogHelper.createNoticeDialog(mContext, "", "是否保存本次订阅内容的修改？", "放弃修改", "确认修改", positiveListener, negativeListener);
            dialog.show();
        } else {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * 开启临床指南点击
     * @param view
     */
    @SensorsDataInstrumented
    private void onStartClicked(View view) {
        AnalyticsEvents.trackEvent("guide_firstsubs_complete_click","G-首次订阅页-开启临床指南点击");
        // 根据用户设备授权的通知情况，设置开关trigger flg
        if (NetworkUtils.isNotificationEnabled()) {
            pushGuideFlag = 0;//关闭
        } else {
            pushGuideFlag = 1;//开启
        }
        saveSettingInt("setting_push_guide", pushGuideFlag);
        pushGuideFlag = ConfigPreferences.userSetting.getInt("setting_push_guide", 0);//获取是否打开了，弹窗的开关
        // A stored 0 opens the guide dialog, whose buttons submit later; any other value submits
        // here right away as an "open" add.
        if (pushGuideFlag == 0) {
            showGuideDialog();
        } else {
            //直接添加用户的业务逻辑
            List<AddSubscribeBean> submitList = new ArrayList<>(channelList);
            submitList.addAll(selectedList);
            if (addTask != null) {
                addTask.cancel(true);
            }
            addTask = new AddSubscribeTask(buildSubscribeJson(submitList),"open");
            addTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 从项目中删除单个项目
     */
    private void removeSubscribeItem(int position, String classType) {
        // The item's type picks the fragment whose mark is cleared. Types other than the three tab
        // types skip that step but are still removed from the list. position indexes selectedList,
        // the list the adapter was given.
        if (selectedList.get(position).type.equals("category")) {
            categoryFragment.unsubscribe(selectedList.get(position).id);
        } else if (selectedList.get(position).type.equals("species")) {
            speciesFragment.unsubscribe(selectedList.get(position).id);
        } else if (selectedList.get(position).type.equals("publisher")) {
            publisherFragment.unsubscribe(selectedList.get(position).id);
        }
        selectedList.remove(position);
        selectedAdapter.setData(selectedList);
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemAdd(SubscribeSearchBean bean) {
        AnalyticsEvents.trackEvent("guide_firstsubs_additem_click","G-首次订阅页-固有订阅项目添加");
        // The cap of 50 counts channel items too. With 5 channel items and 45 picked, 45 + 5 = 50
        // meets the limit, and the add is refused with a toast.
        if (selectedList.size() + channelList.size() >= 50) {
            ToastUtils.showShort("添加失败，至多可订阅50个项目");
        } else {
            // The new item's order is its 1-based place at the end of selectedList, for example 4
            // when three items are already picked. Adding also enables the start button and swaps
            // the empty hint for the grid.
            AddSubscribeBean addSubscribeBean = new AddSubscribeBean(bean.id, bean.type, bean.name, selectedList.size() + 1);
            selectedList.add(addSubscribeBean);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            startButton.setClickable(true);
            startButton.setBackgroundResource(R.color.col_btn_new);
            selectedAdapter.setData(selectedList);
            selectedAdapter.notifyDataSetChanged();
            if (addSubscribeBean.type.equals("category")) {
                categoryFragment.subscribe(addSubscribeBean.id);
            } else if (addSubscribeBean.type.equals("species")) {
                speciesFragment.subscribe(addSubscribeBean.id);
            } else if (addSubscribeBean.type.equals("publisher")) {
                publisherFragment.subscribe(addSubscribeBean.id);
            }
        }
    }

    @Override
    public void onItemClick(SubscribeSearchBean bean) {

    }

    @Override
    public void onItemRemove(SubscribeSearchBean bean) {
        // Walks backwards so removing an entry does not shift the indices still to be visited, and
        // removes every entry that matches both id and type, not only the first.
        for (int i = selectedList.size() - 1; i >= 0; i--) {
            if (selectedList.get(i).id == bean.id && selectedList.get(i).type.equals(bean.type)) {
                selectedList.remove(i);
            }
        }
        selectedAdapter.setData(selectedList);
        selectedAdapter.notifyDataSetChanged();
        if (bean.type.equals("category")) {
            categoryFragment.unsubscribe(bean.id);
        } else if (bean.type.equals("species")) {
            speciesFragment.unsubscribe(bean.id);
        } else if (bean.type.equals("publisher")) {
            publisherFragment.unsubscribe(bean.id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);// 回调SearchSubscribeActivity
        // Request code 12 is the one used when the search screen is opened from the search box in
        // onCreate. The returned list replaces selectedList outright, so all three fragments are
        // cleared first and then re-marked from it.
        if (requestCode == 12 & resultCode == RESULT_OK) {
            ArrayList<AddSubscribeBean> selectList = data.getParcelableArrayListExtra("selectList");
            categoryFragment.clearSubscribed();
            speciesFragment.clearSubscribed();
            publisherFragment.clearSubscribed();
            if (selectList.size() > 0) {
                for (int i = 0; i < selectList.size(); i++) {
                    AddSubscribeBean addSubscribeBean = selectList.get(i);
                    if (addSubscribeBean.type.equals("category")) {
                        categoryFragment.subscribe(addSubscribeBean.id);
                    } else if (addSubscribeBean.type.equals("species")) {
                        speciesFragment.subscribe(addSubscribeBean.id);
                    } else if (addSubscribeBean.type.equals("publisher")) {
                        publisherFragment.subscribe(addSubscribeBean.id);
                    }
                }
                selectedList = selectList;
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                startButton.setClickable(true);
                startButton.setBackgroundResource(R.color.col_btn_new);
                selectedAdapter.setData(selectList);
                selectedAdapter.notifyDataSetChanged();
            } else {
                // An empty result disables the start button and shows the empty hint. selectedList
                // keeps its current object and is only cleared.
                startButton.setClickable(false);
                startButton.setBackgroundResource(R.color.col_divider);
                selectedList.clear();
                selectedAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        // inject by dagger 2
        AppComponentHolder.obtain().getAppComponent().inject(this);
        AnalyticsEvents.trackEvent("guide_firstsubs_open","G-指南首次订阅页-打开");
        // The three lists must exist before SubscribeListTask or any click handler runs, since all
        // of them read or replace these lists.
        selectedList = new ArrayList<>();
        channelList = new ArrayList<>();
        originalList = new ArrayList<>();

        // The callback only touches backButton when back is pressed, and by then onCreate has
        // assigned it.
        initOnBackPressedCallback();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        AutoHeightViewPager viewPager = (AutoHeightViewPager) findViewById(R.id.viewPager);
        emptyView = (TextView) findViewById(R.id.tv_no_subscribe);
        recyclerView = (RecyclerView) findViewById(R.id.rv_selected);
        startButton = (TextView) findViewById(R.id.tv_start);
        backButton = (ImageView) findViewById(R.id.iv_back);

        // Keep-changes handler. When the start button is clickable, meaning at least one item was
        // picked, it replays the start flow; otherwise there is nothing to submit and the screen
        // closes.
        View.OnClickListener positiveListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsEvents.trackEvent("guide_firstsubs_modify_confirm","G-指南首次订阅页-订阅修改-确认修改点击");
                dialog.dismiss();
                if (startButton.isClickable()) {
                    startButton.performClick();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // Drop-changes handler: closes without submitting anything.
        View.OnClickListener negativeListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsEvents.trackEvent("guide_firstsubs_modify_cancel","G-指南首次订阅页-订阅修改-放弃修改点击");
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        backButton.setOnClickListener(v -> onBackClicked(positiveListener, negativeListener, v));

        // Opens the search screen with the current picks, classType 1 and the channel count. Its
        // result comes back through onActivityResult with request code 12.
        findViewById(R.id.image_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsEvents.trackEvent("guide_firstsubs_search_click","G-首次订阅页-搜索框点击");
                final Intent intent = new Intent(SubscribeActivity.this, SearchSubscribeActivity.class);
                intent.putParcelableArrayListExtra("selectList", selectedList);
                intent.putExtra("classType", 1);
                intent.putExtra("channelSize", channelList.size());
                SubscribeActivity.this.startActivityForResult(intent, 12);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        startButton.setOnClickListener(v -> onStartClicked(v));

        // Picked items are shown three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        selectedAdapter = new SubscribeAdapter();
        recyclerView.setAdapter(selectedAdapter);

        List<Fragment> fragments = new ArrayList<>();
        categoryFragment = SubscribeFragment.newInstance("category");
        speciesFragment = SubscribeFragment.newInstance("species");
        publisherFragment = SubscribeFragment.newInstance("publisher");
        fragments.add(categoryFragment);
        fragments.add(speciesFragment);
        fragments.add(publisherFragment);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // With a limit of 3 and only three pages, the pager keeps every fragment alive rather than
        // recreating it while paging.
        viewPager.setOffscreenPageLimit(3);
        // The auto-height pager is told the page count here and the current page in onPageSelected
        // below.
        viewPager.reset(fragments.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The tab listener is added only after the tabs exist, so the first tab gets its bold 15sp
        // custom view by hand here.
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tab_text_layout, null);
        textView.setTextSize(15);
        textView.setText(tabLayout.getTabAt(0).getText());
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(Color.parseColor("#333333"));
        tabLayout.getTabAt(0).setCustomView(textView);
        //选中tab改变字体
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tab_text_layout, null);
                textView.setTextSize(15);
                textView.setText(tab.getText());
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(Color.parseColor("#333333"));
                tab.setCustomView(textView);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Removing the custom view returns the tab to the TabLayout's default text style.
                tab.setCustomView(null);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                viewPager.onPageChanged(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tapping a grid item removes it from the picks.
        selectedAdapter.setOnItemClickListener((position, classType) -> removeSubscribeItem(position, classType));

        // Loading the existing subscriptions starts a chain: SubscribeListTask fills the lists and
        // may start ChannelListTask, which may in turn start an AddSubscribeTask.
        if (listTask != null) {
            listTask.cancel(true);
        }
        listTask = new SubscribeListTask();
        listTask.execute();
        // 获取推送类型开关列表
        loadPushTypeSwitchList();
    }

    /**
     * Only a response with an empty err_msg is parsed with Gson into pushTypeList. Errors and
     * err_msg responses are only logged and leave pushTypeList as it was, which the guide dialog
     * handles with the default key.
     */
    private void loadPushTypeSwitchList() {
        apiService.fetchSwitchList(AppApplication.getUserId(),
                String.valueOf(System.currentTimeMillis() / 1000L))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
            @Override
            public void onEnd() {
                super.onEnd();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logDebug(TAG, "--> pushTypeSwitchList 推送类型开关--列表(新) onError - e = " + e);
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logDebug(TAG, "--> pushTypeSwitchList 列表 - onSuccess s = " + s);
                try {
                    if (TextUtils.isEmpty(s)) return;
                    final JSONObject root = new JSONObject(s);
                    final String errMsg = root.optString("err_msg");
                    if (TextUtils.isEmpty(errMsg)) {
                        //说明请求成功
                        Gson gson = new Gson();
                        pushTypeList = gson.fromJson(root.toString(), new TypeToken<PushTypeSwitchListBean>() {}.getType());
                    } else {
                        //说明请求没有成功
                        LogUtil.logDebug(TAG, "--> pushTypeSwitchList 推送类型开关--列表(新) err_msg = " + root.optString("err_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Calling AsyncTask.cancel before onPostExecute runs makes AsyncTask skip it, so late
        // responses no longer update views or start further tasks after destruction.
        super.onDestroy();
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        if (addTask != null) {
            addTask.cancel(true);
            addTask = null;
        }
        if (channelTask != null) {
            channelTask.cancel(true);
            channelTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the dialog is dismissed and dropped here, returning to the screen does not show
        // it again; the user has to tap start once more.
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.register(this);
    }

    /**
     * Both buttons follow the same path with a different flag: store the flag, send it as a push
     * switch, and let doPushTypeSwitch submit the subscriptions. The switch key comes from the
     * first subscription entry of pushTypeList when that key is non-empty. It is "sub_guide" when
     * that key is empty or the list has not loaded.
     */
    private void showGuideDialog() {
        SpannedString message = new SpannedString(getString(R.string.notice_to_subscribe_completed_content));
        guideDialog = new TipDialog(SubscribeActivity.this)
                .setTitleText(getString(R.string.notice_to_subscribe_completed_title))
                .setMessage(message)
                .setSingleButton(false)
                .setLeftText(getString(R.string.notice_to_subscribe_completed_left))
                .setRightText(getString(R.string.notice_to_subscribe_completed_right))
                .setListener(new TipDialog.TipDialogListener() {
                    /**
                     * 取消
                     */
                    @Override
                    public void onNegativeClick() {
                        pushGuideFlag = 0;
                        saveSettingInt("setting_push_guide", pushGuideFlag);
                        //使用接口来保存开关的打开/关闭
                        if (pushTypeList != null) {
                            doPushTypeSwitch(
                                    !TextUtils.isEmpty(pushTypeList.getDataList().getSubscriptions().get(0).getSwitchKey()) ? pushTypeList.getDataList().getSubscriptions().get(0).getSwitchKey() : "sub_guide",
                                    pushGuideFlag
                            );
                        } else {
                            //为空时使用默认的开关key
                            doPushTypeSwitch("sub_guide", pushGuideFlag);
                        }
                        // The dialog closes without waiting for the switch request; the later
                        // submit result decides whether the screen closes.
                        guideDialog.dismiss();
                    }

                    /**
                     * 确定
                     */
                    @Override
                    public void onPositiveClick() {
                        pushGuideFlag = 1;
                        saveSettingInt("setting_push_guide", pushGuideFlag);
                        //使用接口来保存开关的打开/关闭
                        if (pushTypeList != null) {
                            doPushTypeSwitch(
                                    !TextUtils.isEmpty(pushTypeList.getDataList().getSubscriptions().get(0).getSwitchKey()) ? pushTypeList.getDataList().getSubscriptions().get(0).getSwitchKey() : "sub_guide",
                                    pushGuideFlag
                            );
                        } else {
                            //为空时使用默认的开关key
                            doPushTypeSwitch("sub_guide", pushGuideFlag);
                        }
                        guideDialog.dismiss();
                    }
                });
        if (!guideDialog.isShowing()) {
            guideDialog.show();
        }
    }

    /**
     * 保存需要被保存的键值对
     */
    private void saveSettingInt(String key, int value) {
        // commit writes synchronously, which onStartClicked relies on when it reads the key back
        // right after.
        final SharedPreferences temp = ConfigPreferences.userSetting;
        final SharedPreferences.Editor editor = temp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void initOnBackPressedCallback() {
        // Enabled from the start, so every system back press goes through the back button's click
        // handler and its unsaved-change check.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backButton.performClick();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }
    /**
     * Loads the user's current subscriptions off the main thread and hands them to
     * applySubscribeList. A request exception is kept in a field because doInBackground cannot
     * report it directly, and onPostExecute shows it on the main thread.
     */
    class SubscribeListTask extends AsyncTask<String, Integer, String> {
        private Exception e;

        public SubscribeListTask(){
            super();
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try {
                data = ApiClient.fetchSubscribeList(AppApplication.getUserToken(), "subScribe");
            }catch(Exception e){
                this.e = e;
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            // A request exception shows the empty hint. An empty response returns without touching
            // the views, and an err_msg only shows a toast.
            if(e != null){
                showToast(e.getMessage());
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }
            if(TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                String errMsg = jsonObject.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    // parseAddBeans parses the same string a second time to build the list.
                    List<AddSubscribeBean> list = parseAddBeans(data);
                    applySubscribeList(list);
                } else {
                    showToast(errMsg);
                }
            } catch (Exception e) {
                showToast("网络错误");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 将已有的订阅项目填充到订阅列表
     * @param list 已订阅项目信息
     */
    private void applySubscribeList(List<AddSubscribeBean> list) {
        // All three lists are rebuilt from scratch, so a repeated load does not duplicate entries.
        // Items of type "channel" go only to channelList; every other item goes to both
        // originalList and selectedList, and originalList stays as the baseline for the back
        // check.
        selectedList.clear();
        channelList.clear();
        originalList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type.equals("channel")) {
                channelList.add(list.get(i));
            } else {
                originalList.add(list.get(i));
                selectedList.add(list.get(i));
            }
        }
        // At least one picked item enables the start button and shows the grid; none disables the
        // button and shows the empty hint.
        if (selectedList.size() > 0) {
            startButton.setClickable(true);
            startButton.setBackgroundResource(R.color.col_btn_new);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            selectedAdapter.setData(selectedList);
            selectedAdapter.notifyDataSetChanged();
        } else {
            startButton.setClickable(false);
            startButton.setBackgroundResource(R.color.col_divider);
            selectedList.clear();
            selectedAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // When the server returns no channel items, the channel list is fetched and submitted on
        // its own, independently of the start button.
        if (channelList.size() <= 0) {
            if (channelTask != null) {
                channelTask.cancel(true);
            }
            channelTask = new ChannelListTask();
            channelTask.execute("channel");
        }
    }

    /**
     * Fetches the available channels with the type "channel" and appends each one to channelList
     * with a 1-based order, so the third channel gets 3. A non-empty result is submitted
     * immediately as a "channel" add, which does not close the screen; an empty result adds
     * nothing.
     */
    class ChannelListTask extends AsyncTask<String, Integer, String> {
        private Exception e;

        public ChannelListTask() {
            super();
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try {
                data = ApiClient.fetchChannelList(params[0],"","","",AppApplication.getUserToken());
            } catch (Exception e) {
                this.e = e;
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            if (e != null) {
                showToast(e.getMessage());
                return;
            }
            if(TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                String errMsg = jsonObject.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    List<SubscribeSearchBean> list = parseSearchBeans(data);
                    if(list.size()>0){
                        for(int i = 0; i < list.size(); i++) {
                            channelList.add(new AddSubscribeBean(list.get(i).id,list.get(i).type,list.get(i).name,i+1));
                        }
                        if (addTask != null) {
                            addTask.cancel(true);
                        }
                        addTask = new AddSubscribeTask(buildSubscribeJson(channelList),"channel");
                        addTask.execute();
                    }
                } else {
                    showToast(errMsg);
                }
            } catch (Exception e) {
                showToast("网络错误");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Sends one JSON array of subscriptions. The type decides what happens after success: "open"
     * broadcasts and closes the screen, while any other value, such as "channel", only ends the
     * request. Errors show a toast and leave the screen open.
     */
    class AddSubscribeTask extends AsyncTask<String, Integer, String> {
        private Exception e;
        private JSONArray subscribes;
        private String type;

        public AddSubscribeTask(JSONArray subscribes,String type){
            super();
            this.subscribes = subscribes;
            this.type = type;
            LogUtil.logDebug("首次订阅", "--> addSubScribeTask 添加订阅项目 info = " + subscribes);
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try {
                data = ApiClient.addSubscribes(subscribes, AppApplication.getUserToken());
            } catch (Exception e) {
                this.e = e;
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            if (e != null) {
                showToast(e.getMessage());
                return;
            }
            if(TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                String errMsg = jsonObject.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    if (type.equals("open")) { // 开启通知时候传，关闭页面
                        // The broadcast is limited to this app's package and to receivers
                        // registered at runtime, and the screen closes only after the broadcast is
                        // sent.
                        final Intent intent = new Intent("action_push_notification_tab");
                        intent.setPackage(AppApplication.instance.getPackageName());
                        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                        sendBroadcast(intent);
                        finish();
                    }
                } else {
                    showToast(errMsg);
                }
            } catch (Exception e) {
                showToast("网络错误");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
