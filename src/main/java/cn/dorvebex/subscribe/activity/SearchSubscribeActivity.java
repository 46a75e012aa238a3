/*
 * A search screen for choosing subscriptions. The keyword typed on the keyboard's search action
 * goes to four fragments (all, species, publisher, category), each of which is a Consumer. Adds
 * and removes arrive through the ActivityTracker listener callbacks. They edit selectedList, which
 * came in through the Intent, and tell every fragment to show the item as subscribed or not. The
 * cancel button and the system back button both return that list as "selectList" with RESULT_OK
 * and then finish. onCreate reads the extras before initView, because the fragments are built with
 * selectedList and the 50-item cap uses channelSize.
 */
package cn.dorvebex.subscribe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.subscribe.fragment.SearchAllSubscribeFragment;
import cn.dorvebex.subscribe.fragment.SearchSubscribeFragment;
import cn.dorvebex.subscribe.model.AddSubscribeBean;
import cn.dorvebex.subscribe.model.SubscribeSearchBean;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import app.adapter4.TabPagerAdapter;
import app.analytics.AnalyticsEvents;
import app.util4.ToastUtils;

import tracker.ActivityTracker;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

/**
 * Implements ObservableOnSubscribe only to keep the emitter handed to subscribe().
 */
public class SearchSubscribeActivity extends BaseActivity implements ObservableOnSubscribe<String>, ActivityTracker.ActivityTrackerListener {

    private EditText searchEditText;
    private TextView cancelButton;
    private ObservableEmitter<String> emitter;

    /**
     * Assigned only inside the delayed runnable in initView, so it stays null until that runs, 300
     * ms after setup.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Holds the same four fragments in tab order, and each one receives every non-empty keyword.
     */
    private ArrayList<Consumer<String>> searchConsumers;


    private SearchAllSubscribeFragment allSubscribeFragment;
    private SearchSubscribeFragment speciesFragment;
    private SearchSubscribeFragment publisherFragment;
    private SearchSubscribeFragment categoryFragment;

    /**
     * A value of 1 picks SubscribeActivity and the first-subscribe analytics events. Any other
     * value, including the default 0, picks SubscribeManageActivity and the manage-page events.
     */
    private int classType;
    private androidx.activity.OnBackPressedCallback backPressedCallback;

    /**
     * 初始化返回事件拦截
     */
    private void initOnBackPressedCallback() {
        backPressedCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back is routed through the cancel handler, so it also returns the current
                // selection with RESULT_OK instead of cancelling.
                cancelButton.performClick();
            }
        };
        // Passing this activity as the LifecycleOwner ties the callback to its lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }


    /**
     * 点击完成所选中的订阅
     */
    private ArrayList<AddSubscribeBean> selectedList;

    private SubscribeSearchBean selectedBean;

    /**
     * Count of channels the caller already has. Together with selectedList.size() it enforces the
     * 50-item cap in onItemAdd.
     */
    private int channelSize;




    // 初始化控件
    private void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        searchEditText = (EditText) findViewById(R.id.etSearch);


        cancelButton = (TextView) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The class set here does not route the result. setResult delivers the intent to
                // whichever activity started this one for a result.
                Intent intent = null;
                if(classType==1){
                    intent = new Intent(mContext, SubscribeActivity.class);
                }else{
                    intent = new Intent(mContext, SubscribeManageActivity.class);
                }
               intent.putParcelableArrayListExtra("selectList",selectedList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        ArrayList<Fragment> fragmentList = new ArrayList<>();

        // The "all" tab starts with an empty keyword, while the others get a fixed type string.
        allSubscribeFragment = SearchAllSubscribeFragment.newInstance("",selectedList);
        speciesFragment = SearchSubscribeFragment.newInstance("species", selectedList);
        publisherFragment = SearchSubscribeFragment.newInstance("publisher", selectedList);
        categoryFragment = SearchSubscribeFragment.newInstance("category", selectedList);

        fragmentList.add(allSubscribeFragment);
        fragmentList.add(speciesFragment);
        fragmentList.add(publisherFragment);
        fragmentList.add(categoryFragment);
        // tabTitles is set by its field initializer before onCreate runs, and its order must match
        // fragmentList.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        // The limit of 4 covers all three pages other than the visible one, so no fragment's view
        // is destroyed when its tab is off screen.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        searchConsumers = new ArrayList<>();

        searchConsumers.add(allSubscribeFragment);
        searchConsumers.add(speciesFragment);
        searchConsumers.add(publisherFragment);
        searchConsumers.add(categoryFragment);

        //第一次加载判断状态
        //   将首次选中的置为选中状态
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.tab_text_layout, null);
        // setupWithViewPager already selected tab 0 before the listener below is added, so that
        // first bold style is applied here by hand.
        TextView textView1 = (TextView) view1;
        textView1.setTextSize(15);
        textView1.setText(tabLayout.getTabAt(0).getText());
        // 加粗
        textView1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        //颜色
        textView1.setTextColor(Color.parseColor("#333333"));

        tabLayout.getTabAt(0).setCustomView(textView1);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.tab_text_layout, null);
                TextView textView = (TextView) view;
                textView.setTextSize(15);
                textView.setText(tab.getText());
                // 加粗
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                //颜色
                textView.setTextColor(Color.parseColor("#333333"));
                tab.setCustomView(textView);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Removing the custom view puts the tab back to TabLayout's default unselected
                // look.
                tab.setCustomView(null);
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Returning false for any other action
                // leaves the default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        runSearch(searchEditText.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
                return false;
            }
        });
        // The short delay lets the window settle before focus is requested and the keyboard is
        // asked for with SHOW_IMPLICIT.
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }
    /**
     * The confirm event is tracked on every search action, even an empty one. An empty keyword
     * then does nothing else, while a non-empty one hides the keyboard and is passed to each
     * consumer in list order.
     */
    private void runSearch(String content) throws Exception {
        if(classType==1){
            AnalyticsEvents.trackEvent("guide_firstsubs_search_confirm_click", "G-首次订阅页-搜索关键词确认");
        }else{
            AnalyticsEvents.trackEvent("guide_subsmanage_search_confirm_click",
                    "G-订阅频道管理页-搜索关键词确认");
        }
        if (!content.isEmpty()) {

            hidenSoftInput(inputMethodManager, searchEditText);

            for (Consumer<String> s : searchConsumers) {

                s.accept(content);
            }
        }
    }



    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        this.emitter = emitter;
    }


    @Override
    public void onItemClick(SubscribeSearchBean bean) {
    }
    /**
     * Adding is refused once the existing channels plus the pending selections reach 50. For
     * example, 10 selected plus 40 channels gives 50 and is refused, while 10 plus 39 gives 49 and
     * adds an eleventh entry. An isSubscribe value of 0 means the bean is not yet added.
     */
    @Override
    public void onItemAdd(SubscribeSearchBean bean) {// 订阅项目总数= 传过来的可新增数+当前列表项目数
        if(classType ==1){
            AnalyticsEvents.trackEvent("guide_firstsubs_search_additem_click", "G-首次订阅页-搜索到的订阅项目添加");
        }
        if(selectedList.size()+channelSize>=50){
            ToastUtils.showShort("添加失败，至多可订阅50个项目");
        }else {
        //   订阅
            if(bean.isSubscribe == 0){

                this.selectedBean = bean;
                // The last argument, size()+1, is the 1-based position at the end of the list, so
                // 10 entries give position 11.
                AddSubscribeBean newSubscribe = new AddSubscribeBean(bean.id,bean.type,bean.name,selectedList.size()+1);
                selectedList.add(newSubscribe);

//               2. 对应fragment改为已订阅
               categoryFragment.onSubscribed(selectedBean);
               speciesFragment.onSubscribed(selectedBean);
               publisherFragment.onSubscribed(selectedBean);
               // The "all" fragment is updated through markSubscribed, while the three typed
               // fragments use onSubscribed.
               allSubscribeFragment.markSubscribed(selectedBean);
            }else{
                ToastUtils.showShort("此项目已添加");
            }
        }

    }

    @Override
    public void onItemRemove(SubscribeSearchBean bean) {
//        1. 看看此订阅是否在列表中
//        2. 如果在则取消订阅
              for(int i = selectedList.size()-1;i>=0;i--){
                  // Entries are matched by id and type.
                  if(selectedList.get(i).id==bean.id&&selectedList.get(i).type.equals(bean.type)){
                      // Walking from the end means removing index i does not shift the indices
                      // still to be visited, so every matching entry is removed, duplicates
                      // included.
                      selectedList.remove(i);
                  }
              }
//        3. 对应fragment改为未订阅

        categoryFragment.onUnsubscribed(bean);
        // All four fragments are told to show the item as unsubscribed, whether or not any entry
        // matched.
        speciesFragment.onUnsubscribed(bean);
        publisherFragment.onUnsubscribed(bean);
        allSubscribeFragment.markUnsubscribed(bean);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_subscribe);
        // The caller's list is used as the working selection. classType and channelSize default to
        // 0 when the extras are absent.
        selectedList = getIntent().getParcelableArrayListExtra("selectList");
        classType = getIntent().getIntExtra("classType",0);
        channelSize = getIntent().getIntExtra("channelSize",0);
        // Registers this activity as the ActivityTracker listener that receives onItemClick,
        // onItemAdd and onItemRemove.
        ActivityTracker.register(this);

        initView();
        // The back callback calls cancelButton, which initView assigns, so it is registered
        // afterwards.
        initOnBackPressedCallback();
    }

    /**
     * Tab标题
     */
    private String[] tabTitles = {"全部", "领域/病种","制定者","科室"};


}
