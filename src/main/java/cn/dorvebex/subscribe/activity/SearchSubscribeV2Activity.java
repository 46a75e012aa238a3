/*
 * Activity for searching subscribable items across four tabs (all, species, publisher, category),
 * collecting picks in selectList and then either returning them to the caller or posting them to
 * the server. Search text from the keyboard's search action is pushed to every tab fragment
 * through its Consumer.accept. The fragments call back into onItemAdd and onItemRemove, and each
 * change is mirrored to all four fragments so every tab shows the same marks. When classType is 1,
 * confirming hands selectList back with setResult; otherwise it runs AddSubscribeTask, which
 * broadcasts a tab update and finishes on success. onCreate must read the intent extras before
 * initView, since initView reads type, classType and selectList.
 */
package cn.dorvebex.subscribe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.subscribe.fragment.SearchAllSubscribeV2Fragment;
import cn.dorvebex.subscribe.fragment.SearchSubscribeV2Fragment;
import cn.dorvebex.subscribe.model.AddSubscribeBean;
import cn.dorvebex.subscribe.model.SubscribeSearchBean;

import app.adapter4.TabPagerAdapter;
import app.analytics.AnalyticsEvents;
import app.util4.LogUtil;
import app.util4.ToastUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import tracker.ActivityTracker;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;

public class SearchSubscribeV2Activity extends BaseActivity implements ObservableOnSubscribe<String>, ActivityTracker.ActivityTrackerListener {

    private EditText searchEdit;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Replaced in onCreate by the "type" extra, and initView calls type.equals, so callers are
     * expected to supply that extra.
     */
    private String type = "";

    /**
     * Passed to each fragment at creation and returned to the caller. onItemAdd appends to it and
     * onItemRemove deletes from it.
     */
    private ArrayList<AddSubscribeBean> selectList;

    /**
     * Order must match the fragments list in initView: all, species, publisher, category.
     * setCurrentItem relies on indices 1 and 2.
     */
    private String[] tabTitles = new String[]{"全部", "领域/病种", "制定者", "科室"};

    private SubscribeSearchBean selectedBean;

    /**
     * These keys are compared with AddSubscribeBean.type when building the request, and are passed
     * to each fragment as its filter.
     */
    private final String categoryType = "category";
    private final String speciesType = "species";
    private final String publisherType = "publisher";

    private SearchAllSubscribeV2Fragment allFragment;

    private SearchSubscribeV2Fragment speciesFragment;
    private SearchSubscribeV2Fragment publisherFragment;
    private SearchSubscribeV2Fragment categoryFragment;

    private ObservableEmitter<String> emitter;
    /**
     * Holds the four fragments in tab order. doSearch feeds the query to each one.
     */
    private ArrayList<Consumer<String>> consumers;

    private InputMethodManager inputMethodManager;

    /**
     * At most one request is kept. A new confirm click cancels the previous task, and so does
     * onDestroy.
     */
    private AddSubscribeTask addTask;

    /**
     * Count of channels the caller already has. It is added to selectList.size() for the 50-item
     * cap in onItemAdd.
     */
    private int channelSize;
    /**
     * 1 selects the first-subscription flow in the confirm handler, tab layout and analytics. Any
     * other value selects the management flow.
     */
    private int classType;

    private OnBackPressedCallback backCallback;

    /**
     * Routes the back press through the cancel button, so back and cancel both just finish. The
     * callback is tied to this activity's lifecycle.
     */
    private void initOnBackPressedCallback() {
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                cancelView.performClick();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    private void initView() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        searchEdit = findViewById(R.id.etSearch);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_subscribe_confirm);
        // Species and publisher get their own hints. Category and any other value fall back to the
        // default hint.
        if (type.equals(speciesType)) {
            searchEdit.setHint(getString(R.string.subscribe_search_species_hint));
        } else if (type.equals(publisherType)) {
            searchEdit.setHint(getString(R.string.subscribe_search_publisher_hint));
        } else {
            //默认提示语
            searchEdit.setHint(getString(R.string.subscribe_search_hint));
        }

        confirmView.setOnClickListener(v -> {
            LogUtil.logInfo("订阅搜索v2", "--> 确认订阅按钮点击 selectList = " + selectList);

            // No network call in this flow: the caller receives the selection and the type.
            if (classType == 1) {
                //当前是首次订阅
                Intent refreshIntent = new Intent(mContext, SubscribeV2Activity.class);
                refreshIntent.putParcelableArrayListExtra("selectList", selectList);
                refreshIntent.putExtra("type", type);
                setResult(RESULT_OK, refreshIntent);
                finish();
            } else {
                //当前是订阅管理列表
                String category = "";
                String species = "";
                String publisher = "";

                // Builds one comma list per type. For example, category 3, species 7, category 5
                // give category "3,5," and species "7,". Entries whose type matches none of the
                // three keys are skipped.
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i).type.equals(categoryType)) {
                        category = category + selectList.get(i).id + ",";
                    } else if (selectList.get(i).type.equals(speciesType)) {
                        species = species + selectList.get(i).id + ",";
                    } else if (selectList.get(i).type.equals(publisherType)) {
                        publisher = publisher + selectList.get(i).id + ",";
                    }
                }
                // Cuts at the last comma, which is always the trailing one added by the loop, so
                // "3,5," becomes "3,5".
                if (category.contains(",")) {
                    category = category.substring(0, category.lastIndexOf(","));
                }
                if (species.contains(",")) {
                    species = species.substring(0, species.lastIndexOf(","));
                }
                if (publisher.contains(",")) {
                    publisher = publisher.substring(0, publisher.lastIndexOf(","));
                }
                LogUtil.logInfo("订阅搜索v2", "--> 确认订阅点击 - category = " + category + " , species = " + species + " , publisher = " + publisher);

                // 未选择任何项目时禁用确认按钮
                if (TextUtils.isEmpty(category) && TextUtils.isEmpty(species) && TextUtils.isEmpty(publisher)) {
                    confirmView.setEnabled(false);
                } else {
                    // Cancelling makes AsyncTask skip onPostExecute for the older task, so only
                    // the latest request can set a result and finish.
                    if (addTask != null) {
                        addTask.cancel(true);
                    }
                    // "add" reaches ApiClient.updateSubscribe as the action. step and "open" are
                    // only logged by the task.
                    addTask = new AddSubscribeTask(-1, "add", category, species, publisher, "open");
                    addTask.execute();
                }
            }

        });
        cancelView.setOnClickListener(v -> {
            finish();
        });

        // fragments and consumers are filled in the same order, so tab index and consumer index
        // match.
        ArrayList<Fragment> fragments = new ArrayList<>();
        consumers = new ArrayList<>();

        // The all tab gets an empty type key, so it is not tied to a single type.
        allFragment = SearchAllSubscribeV2Fragment.newInstance("", selectList);
        speciesFragment = SearchSubscribeV2Fragment.newInstance(speciesType, selectList);
        publisherFragment = SearchSubscribeV2Fragment.newInstance(publisherType, selectList);
        categoryFragment = SearchSubscribeV2Fragment.newInstance(categoryType, selectList);

        fragments.add(allFragment);
        fragments.add(speciesFragment);
        fragments.add(publisherFragment);
        fragments.add(categoryFragment);

        consumers.add(allFragment);
        consumers.add(speciesFragment);
        consumers.add(publisherFragment);
        consumers.add(categoryFragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // Keeps all four pages retained rather than destroyed off screen, so search pushes and
        // mark calls reach tabs that are not visible.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // In the first-subscription flow with a species or publisher type, the tab bar is hidden
        // and the pager is fixed on tab 1 or tab 2.
        if (classType == 1 && type.equals(speciesType)) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setCurrentItem(1);
        } else if (classType == 1 && type.equals(publisherType)) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setCurrentItem(2);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        // The listener below is attached after tab 0 is already selected, so it would not style
        // it. Tab 0 gets the bold custom view here by hand.
        TextView tab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tab_text_layout, null);
        tab.setTextSize(15);
        tab.setText(tabLayout.getTabAt(0).getText());
        tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab.setTextColor(Color.parseColor("#333333"));
        tabLayout.getTabAt(0).setCustomView(tab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tab_text_layout, null);
                textView.setTextSize(15);
                textView.setText(tab.getText());
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(Color.parseColor("#333333"));
                tab.setCustomView(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Removing the custom view returns the tab to its default non-bold text.
                tab.setCustomView(null);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Other actions return false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        doSearch(searchEdit.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        // Focus and the soft keyboard wait 300 ms. inputMethodManager is first assigned inside
        // this delayed task.
        searchEdit.postDelayed(() -> {
            searchEdit.requestFocus();
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }, 300);

    }

    /**
     * The analytics event fires even for empty text. Empty text then returns before the keyboard
     * is hidden or any fragment is told.
     */
    private void doSearch(String searchText) throws Exception {
        if (classType == 1) {
            AnalyticsEvents.trackEvent("guide_firstsubs_search_confirm_click", "G-首次订阅页-搜索关键词确认");
        } else {
            AnalyticsEvents.trackEvent("guide_subsmanage_search_confirm_click", "G-订阅频道管理页-搜索关键词确认");
        }
        if (searchText.isEmpty()) {
            return;
        }
        hidenSoftInput(inputMethodManager, searchEdit);
        for (Consumer<String> consumer : consumers) {
            consumer.accept(searchText);
        }
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // Stores the emitter handed over by RxJava when this activity is used as an
        // ObservableOnSubscribe.
        this.emitter = emitter;
    }

    @Override
    public void onItemClick(SubscribeSearchBean bean) {
    }

    @Override
    public void onItemAdd(SubscribeSearchBean bean) {
        if (classType == 1) {
            AnalyticsEvents.trackEvent("guide_firstsubs_search_additem_click", "G-首次订阅页-搜索到的订阅项目添加");
        }
        // Selected plus existing items may not reach past 50. For example, channelSize 45 with 5
        // selected gives 50 >= 50, so the add is rejected.
        if (selectList.size() + channelSize >= 50) {
            ToastUtils.showShort("添加失败，至多可订阅50个项目");
        } else {
            //判断二次状态,标记选择的项目
            if (bean.isSubscribe == 0) {
                selectedBean = bean;
                // The fourth argument is the list size after this append, counted from 1.
                AddSubscribeBean addSubscribeBean = new AddSubscribeBean(bean.id, bean.type, bean.name, selectList.size() + 1);
                selectList.add(addSubscribeBean);
                if (selectList.size() > 0) {
                    confirmView.setEnabled(true);
                    // The label shows the count. For example, 3 selections show "确认订阅（+3）".
                    confirmView.setText("确认订阅（+" + selectList.size() + "）");
                } else {
                    confirmView.setEnabled(false);
                    confirmView.setText("确认订阅");
                }
                // All four fragments are told, so the item appears added on every tab, not just
                // the one it was tapped in.
                categoryFragment.markSubscribed(selectedBean);
                speciesFragment.markSubscribed(selectedBean);
                publisherFragment.markSubscribed(selectedBean);
                allFragment.markSubscribed(selectedBean);
            } else {
                ToastUtils.showShort("此项目已添加");
            }
        }
    }

    @Override
    public void onItemRemove(SubscribeSearchBean bean) {
        // Walking backward lets remove(i) run without shifting entries not yet visited, so every
        // matching entry is dropped.
        for (int i = selectList.size() - 1; i >= 0; i--) {
            // Matching is by id and type, so a removal drops only the selected entry of that
            // type with that id.
            if (selectList.get(i).id == bean.id && TextUtils.equals(selectList.get(i).type, bean.type)) {
                selectList.remove(i);
            }
        }

        // Recomputes the button state. When the last item is removed, it goes back to disabled
        // with the plain label.
        if (selectList.size() > 0) {
            confirmView.setEnabled(true);
            confirmView.setText("确认订阅（+" + selectList.size() + "）");
        } else {
            confirmView.setEnabled(false);
            confirmView.setText("确认订阅");
        }
        // Clears the mark on all four tabs, as onItemAdd sets it on all four.
        categoryFragment.markUnsubscribed(bean);
        speciesFragment.markUnsubscribed(bean);
        publisherFragment.markUnsubscribed(bean);
        allFragment.markUnsubscribed(bean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_subscribe_v2);
        // Extras are read before initView, which depends on type, selectList and classType.
        type = getIntent().getStringExtra("type");
        selectList = getIntent().getParcelableArrayListExtra("selectList");
        classType = getIntent().getIntExtra("classType", 0);
        channelSize = getIntent().getIntExtra("channelSize", 0);

        LogUtil.logInfo("订阅搜索v2", "--> onCreate - classType = " + classType + " , type = " + type + " , selectList = " + selectList);

        ActivityTracker.register(this);
        initOnBackPressedCallback();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending response from calling setResult and finish after the activity
        // is destroyed.
        if (addTask != null) {
            addTask.cancel(true);
            addTask = null;
        }
    }

    /**
     * 新增订阅
     */
    class AddSubscribeTask extends AsyncTask<String, Integer, String> {

        /**
         * Set on the background thread in doInBackground and read on the main thread in
         * onPostExecute.
         */
        private Exception e;
        private int step;
        /**
         * This field shadows the activity's type, so inside the task type means the action string,
         * such as "add".
         */
        private String type;
        private String category;
        private String species;
        private String publisher;
        private String from;

        public AddSubscribeTask(int step, String type, String category, String species, String publisher, String from) {
            this.step = step;
            this.type = type;
            this.category = category;
            this.species = species;
            this.publisher = publisher;
            this.from = from;

            LogUtil.logInfo("订阅搜索v2", "--> 新增订阅 addSubScribeTask step = " + step + " , type = " + type + " , category = " + category + " , species = " + species + " , publisher = " + publisher + " , from = " + from);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;
            try {
                // Runs off the main thread. A thrown exception is stored rather than rethrown,
                // leaving jsonString null.
                jsonString = ApiClient.updateSubscribe(type, category, species, publisher,
                        AppApplication.getUserToken());
            } catch (Exception e) {
                this.e = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            LogUtil.logInfo("订阅搜索v2", "--> 新增订阅 AddSubScribeTask - jsonStr = " + jsonString);
            // A stored exception is reported first. An empty response returns silently and leaves
            // the page open.
            if (e != null) {
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(jsonString);
                // optString returns "" when err_msg is absent, so a missing or empty err_msg
                // counts as success.
                String errMsg = json.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {

                    //发送更新标签的广播
                    Intent update = new Intent("action_update_tab");
                    update.setPackage(AppApplication.instance.getPackageName());
                    update.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    sendBroadcast(update);
                    //订阅成功，返回结果并关闭页面
                    Intent refreshIntent = new Intent(mContext, SubscribeManageV2Activity.class);
                    refreshIntent.putParcelableArrayListExtra("selectList", selectList);
                    // Here type resolves to the task's field, so the result carries the action
                    // string, not the activity's type.
                    refreshIntent.putExtra("type", type);
                    setResult(RESULT_OK, refreshIntent);
                    finish();
                } else {
                    showToast(errMsg);
                }
            } catch (Exception e) {
                // Any JSON parsing failure is shown to the user as a network error and is only
                // logged in detail.
                showToast("网络错误");
                LogUtil.logDebug("订阅搜索v2", "--> 新增订阅 -网络错误- e = " + e);
            }
        }
    }
}
