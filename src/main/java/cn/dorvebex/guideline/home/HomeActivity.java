/*
 * Home screen with five tab pages in a ViewPager tied to a scrolling tab bar, plus scan and search
 * buttons. onCreate builds the fragments in the order of tabTitles, so page index i matches title
 * i and the analytics case i in onPageSelected. When the recommend fragment invokes its callback,
 * a device login runs with this device's id. Scan results come back through onActivityResult under
 * request code 99. Text that contains the guide prefix followed by exactly two numeric path
 * segments opens the guideline detail screen, and any other text opens a web view with the raw
 * scan text.
 */
package cn.dorvebex.guideline.home;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.DeviceUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.common.base.LoginCallback;
import cn.dorvebex.android.view.HorizontalScrollTabView;
import cn.dorvebex.group.social.SocialCircleFragment;
import cn.dorvebex.guideline.AppApplication;
import app.adapter4.TabPagerAdapter;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.activity.GuidelineSearchActivity;
import cn.dorvebex.guideline.activity.ViewWebActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.task.DeviceLoginTask;
import cn.dorvebex.guideline.common.analytics.EventTracker;
import cn.dorvebex.guideline.fragment.ProgressFragment;
import cn.dorvebex.guideline.home.recmend.RecommendFragment;
import cn.dorvebex.news.fragment.BranchListFragment;
import cn.dorvebex.news.fragment.BusinessNewsFragment;

import com.google.zxing.client.android.Intents;
import com.quick.core.baseapp.component.scan.ScanCaptureActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeActivity extends BaseActivity  {
    /**
     * Scanned text is searched for this prefix, and the part after its first occurrence is read as
     * a guideline type and id.
     */
    private static  String guideBaseUrl = "http://m.portal.example/guide/";//扫一扫条码地址前缀
    /**
     * The order must match the fragments list in onCreate and the cases in onPageSelected.
     */
    public static final String[] tabTitles = {"推荐", "排行榜", "进展", "新闻", "圈子"};

    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private View scanView;//扫一扫控件
    private View searchView;//检索
    private HorizontalScrollTabView tabView;
    /**
     * LoginCallback receives a weak reference, so the login task does not keep this activity
     * strongly reachable.
     */
    private WeakReference<BaseActivity> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activityRef = new WeakReference<BaseActivity>(this);
        viewPager = findViewById(R.id.viewpager);
        tabView = findViewById(R.id.scroll_tab);

        List<Fragment> fragments = new ArrayList<>();

        RecommendFragment recommendFragment = new RecommendFragment();
        fragments.add(recommendFragment);//推荐
        fragments.add(new BranchListFragment());//排行
        fragments.add(new ProgressFragment());//进展
        fragments.add(new BusinessNewsFragment());//新闻
        fragments.add(new SocialCircleFragment());//圈子

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);

        viewPager.setAdapter(pagerAdapter);
        tabView.setViewPager(viewPager);
        tabView.setAllTitle(Arrays.asList(tabTitles));

        setupListeners();

        // The callback runs only when the fragment invokes it. The login task is given the
        // application context, not the activity.
        recommendFragment.setCallback(new BaseFragment.Callback() {
            @Override
            public void call() {
                String deviceId = DeviceUtil.getDeviceId(AppApplication.context);
                new DeviceLoginTask(AppApplication.context, new LoginCallback(activityRef, deviceId)).execute(deviceId);
            }
        });
    }

    private void setupListeners() {
        scanView = findViewById(R.id.scan_img);
        searchView = findViewById(R.id.image_search);

        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到扫码界面
                EventTracker.track(EventTracker.CATEGORY_HOME, "首页-扫一扫");
                Intent intent = new Intent(getApplicationContext(), ScanCaptureActivity.class);
                // Code 99 is the only request code handled in onActivityResult.
                startActivityForResult(intent, 99);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track(EventTracker.CATEGORY_SEARCH, "首页-检索点击");
                Intent intent = new Intent(HomeActivity.this, GuidelineSearchActivity.class);
                startActivity(intent);
            }
        });


        tabView.setOnPageSelectedListener(new HorizontalScrollTabView.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // These stay empty for a position outside 0 to 4, and track is still called with
                // the empty values.
                String category = "";
                String label = "";
                switch (position) {
                    case 0:
                        category = EventTracker.HOME_RECOMMEND;
                        label = "G-首页-推荐点击";
                        break;
                    case 1:
                        category = EventTracker.HOME_RANKING;
                        label = "G-首页-排行榜点击";
                        break;
                    case 2:
                        category = EventTracker.HOME_PROGRESS;
                        label = "G-首页-进展点击";
                        break;
                    case 3:
                        category = EventTracker.HOME_NEWS;
                        label = "G-首页-新闻点击";
                        break;
                    case 4:
                        category = EventTracker.HOME_CIRCLE;
                        label = "G-首页-圈子点击";
                        break;
                }
                EventTracker.track(category, label);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen is started with request code 1, which has no case here, so its result
        // is ignored.
        switch (requestCode) {
            case 99://扫码结果回调
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString(Intents.Scan.RESULT);
                        Intent intent = new Intent();
                        //如果扫到的地址是一个规则的指南详情页，则跳转指南详情
                        if (!TextUtils.isEmpty(result) && result.contains(guideBaseUrl)) {
                            String str = result.substring(result.indexOf(guideBaseUrl) + guideBaseUrl.length());
                            if (str.contains("/")) {
                                String[] guideParams = str.split("/");
                                if (guideParams.length == 2) {
                                    try {
                                        //扫码得到指南的GUIIDE——ID、GUIIDE——TYPE
                                        intent.setClass(HomeActivity.this, GuidelineDetailActivity.class);
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putInt("sub_type", Integer.parseInt(guideParams[0]));
                                        bundle1.putLong("guideline_id", Long.parseLong(guideParams[1]));
                                        bundle1.putString("from", "scan");
                                        intent.putExtras(bundle1);
                                        // Returning skips the web view fallback below. It runs
                                        // only after both numbers parse.
                                        startActivityForResult(intent, 1);
                                        return;
                                    } catch (NumberFormatException e) {
                                        // Non-numeric segments fall through to the web view.
                                    }
                                }
                            }
                        }
                        //否则跳转Webview
                        intent.setClass(HomeActivity.this, ViewWebActivity.class);
                        // The raw scan text is passed unchanged, whether it is a URL or plain
                        // text.
                        intent.putExtra("content", result);
                        startActivity(intent);
                    }
                }
                break;
        }
    }
}
