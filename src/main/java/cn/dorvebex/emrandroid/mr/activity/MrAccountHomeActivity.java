/*
 * Shows a profile home page for the account passed in as the "mr" extra, with follow and unfollow
 * buttons and a row of tabs. onCreate only creates the pager adapter and starts FetchAccountTask.
 * No layout exists until the task's onPostExecute replaces accountInfo with the server copy and
 * picks a layout. It then runs initViews and bindClickListeners in that order, because the
 * listeners use the buttons and the fragment found there. Follow and unfollow run as background
 * tasks whose callbacks swap the buttons and set resultChanged. That flag and the message
 * fragment's pendingRefresh decide whether the caller gets RESULT_OK on exit.
 */
package cn.dorvebex.emrandroid.mr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseCompatActivity;
import cn.dorvebex.emrandroid.mr.fragment.CommonQaFragment;
import cn.dorvebex.emrandroid.mr.fragment.MrDebateListFragment;
import cn.dorvebex.emrandroid.mr.fragment.MrMessageListFragment;
import cn.dorvebex.emrandroid.mr.fragment.PrescriptionFragment;
import cn.dorvebex.android.view.CircleImageView;
import cn.dorvebex.view.FixedTabsWithTipView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import api.ApiClient;

import com.nostra13.universalimageloader.core.ImageLoader;

import model.AccountInfo;

import task.FloatLayoutTask;
import task.FollowTask;
import task.UnfollowTask;

import java.util.ArrayList;
import java.util.List;

import util.ToastUtil;

import callback.JsonCallback;

import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;

public class MrAccountHomeActivity extends BaseCompatActivity {

    private static String TAG = "cn.dorvebex.emrandroid.mr.activity.MrAccountHomeActivity";

    private Activity activity;
    private AccountInfo accountInfo;
    private Dialog dialog;
    private FetchAccountTask fetchTask;
    private MrMessageListFragment messageFragment;
    private ImageView followAddButton;
    private ImageView followCancelButton;
    private FloatLayoutTask floatTask;
    private FollowTask followTask;
    private UnfollowTask unfollowTask;
    private String userToken;

    private MenuItem messageMenuItem;

    private FragmentManager fragmentManager;

    private ViewPager viewPager;
    private FixedTabsWithTipView tabView;
    /**
     * Created in onCreate before the fetch starts, and filled once by setupTabs.
     */
    TabPagerAdapter pagerAdapter;

    // 标签标题
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Set by either follow callback. On exit it gives the caller RESULT_OK so that it can refresh.
     */
    private boolean resultChanged = false;

    /**
     * Keeps fragments and titles in two parallel lists, so position i in getItem and getPageTitle
     * always refers to the same addFragment call. Tab order is the order of those calls.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    // 关注回调
    final JsonCallback followCallback = new JsonCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            // Hides the follow button and re-enables the cancel button so the user can unfollow
            // again. This relies on messageMenuItem and messageFragment already being set by
            // onCreateOptionsMenu and setupTabs.
            followAddButton.setVisibility(View.GONE);
            followCancelButton.setVisibility(View.VISIBLE);
            followCancelButton.setEnabled(true);
            // 显示私信
            messageMenuItem.setVisible(true);
            // 返回刷新
            resultChanged = true;
            // 刷新消息列表
            messageFragment.reload();
        }
    };

    // 取消关注回调
    final JsonCallback unfollowCallback = new JsonCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            followAddButton.setVisibility(View.VISIBLE);
            followCancelButton.setVisibility(View.GONE);
            followAddButton.setEnabled(true);
            // 不显示私信
            messageMenuItem.setVisible(false);
            // 返回刷新
            resultChanged = true;
            // Instead of reloading, the message list switches to its not-followed tip.
            messageFragment.showNoFollowTip(null);
        }
    };

    // 获取用户信息
    class FetchAccountTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set on the background thread and read in onPostExecute, so a network failure is reported
         * on the UI thread instead of being thrown.
         */
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String jsonRet = null;
            try {
                // Uses the id from the AccountInfo passed in the intent. The full record replaces
                // it only after the response is parsed.
                jsonRet = ApiClient
                        .getMrAccountHome(userToken, accountInfo.id);
            } catch (Exception e) {
                error = e;
            }
            return jsonRet;
        }

        @Override
        protected void onPostExecute(String result) {
            // On an error or an empty response no layout is set; a message is shown and the screen closes.
            if(error == null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A failed response with a non-empty msg throws that msg. A failed response
                    // with an empty msg still goes on to the datalist check. For example,
                    // {"success":false} has no datalist, so it throws an exception with no
                    // message, and the default toast is shown.
                    if(!json.optBoolean("success")) {
                        String err = json.optString("msg");
                        if(!TextUtils.isEmpty(err)) {
                            throw new Exception(err);
                        }
                    }

                    json = json.optJSONObject("datalist");
                    if(json == null) {
                        throw new Exception();
                    }
                    accountInfo = new AccountInfo(json);

                    // Without any tab flag set, use the layout without tabs.
                    if(accountInfo.hasCommonQa != 0 || accountInfo.hasPrescription != 0
                            || accountInfo.hasDebate != 0) {
                        setContentView(R.layout.mr_account_home_with_tab);
                    } else {
                        setContentView(R.layout.mr_account_home);

                    }

                    initViews();

                    bindClickListeners();
                } catch (Exception e) {
                    // Any failure is logged, shown to the user, and the screen closes.
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    showFetchError(e.getMessage());
                }
            } else {
                showFetchError(error != null ? error.getMessage() : null);
            }
        }
    }

    /**
     * Shows message, or the fixed fallback text when message is null or empty, then closes the
     * screen.
     */
    private void showFetchError(String message) {
        ToastUtil.show(this, TextUtils.isEmpty(message) ? "加载失败" : message);
        finish();
    }

    private void initViews() {
        final Activity mActivity = activity;

        setWin4TransparentStatusBar();

        // action bar
        Toolbar mToolBar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        setSupportActionBar(mToolBar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.header_btn_back_n);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // 标签
        viewPager = (ViewPager)findViewById(R.id.tabanim_viewpager);
        // setupTabs needs viewPager to be assigned first. It also fills tabTitles before the tab
        // view reads them below.
        setupTabs();

        tabView = (FixedTabsWithTipView)findViewById(R.id.tab_view);
        // The tab view is null-checked so that a layout without it still loads. The pager keeps
        // its adapter either way.
        if(tabView != null) {
            tabView.setAllTitle(tabTitles);
            tabView.setViewPager(viewPager);
            tabView.setAnim(true);
        }

        //标题栏渐变
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        collapsingToolbar.setTitleEnabled(false);
        // Posted so that it runs after layout, when getHeight is known. For example, a 500 px
        // toolbar area gets a scrim trigger of 400 px, so the scrim appears once less than 80% of
        // it is visible.
        collapsingToolbar.post(new Runnable() {
            @Override
            public void run() {
                collapsingToolbar.setScrimVisibleHeightTrigger((int) (collapsingToolbar.getHeight()*0.8));
            }
        });

        // 头像，姓名，单位，简介
        CircleImageView userIcon = (CircleImageView) findViewById(R.id.iv_user_avatar);
        TextView userNick = (TextView) findViewById(R.id.tv_user_nick);
        TextView userHospDept = (TextView) findViewById(R.id.tv_company);
        TextView userIntro = (TextView) findViewById(R.id.tv_introduction);
        String icon = accountInfo.avatar;
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, userIcon);
        }
        userNick.setText(accountInfo.nick);
        if (!TextUtils.isEmpty(accountInfo.company)) {
            // Strips sup tags as plain text, so "Dept<sup>2</sup>" becomes "Dept2". A null or
            // empty company leaves the view's layout text in place.
            userHospDept.setText(accountInfo.company.replaceAll("<sup>", "")
                    .replaceAll("</sup>", ""));
        }
        if (!TextUtils.isEmpty(accountInfo.introduction)) {
            userIntro.setText(accountInfo.introduction);
        } else {
            // INVISIBLE instead of GONE keeps the introduction's space in the header.
            userIntro.setVisibility(View.INVISIBLE);
        }

        // 添加关注、取消关注
        followAddButton = (ImageView) findViewById(R.id.tv_follow_add);
        followCancelButton = (ImageView) findViewById(R.id.tv_follow_cancel);
        // Visibility changes here only in the followed case. Otherwise both buttons keep the state
        // set in the layout.
        if (accountInfo.followed == 1) {
            // 移除“添加关注”按钮
            followAddButton.setVisibility(View.GONE);
            // 显示“取消关注”按钮
            followCancelButton.setVisibility(View.VISIBLE);
        }

        // 浮动层
        View floatView = findViewById(R.id.layout_float);
        // Gets the activity, the float view and the account id. This task is cancelled in
        // onDestroy.
        floatTask = new FloatLayoutTask(mActivity, floatView, accountInfo.id, null);
        floatTask.execute();
    }

    // 标签
    private void setupTabs() {
        // 动态
        messageFragment = MrMessageListFragment.newInstance(accountInfo);
        // The message tab is always first. The others follow in the order debate, prescription,
        // common QA, and each is added only when its flag equals 1. tabTitles repeats every title
        // for the tab view.
        pagerAdapter.addFragment(messageFragment, "动态");
        tabTitles.add("动态");

        // 来争鸣
        if (accountInfo.hasDebate == 1) {
            pagerAdapter.addFragment(MrDebateListFragment.newInstance(accountInfo), "来争鸣");
            tabTitles.add("来争鸣");
        }

        // 简明处方
        if (accountInfo.hasPrescription == 1) {
            // The prescription and common QA tabs use the companyInfo id, so companyInfo must be
            // non-null whenever these flags are 1.
            pagerAdapter.addFragment(PrescriptionFragment.newInstance(accountInfo.companyInfo.id), "简明处方");
            tabTitles.add("简明处方");
        }

        // 常见问题
        if (accountInfo.hasCommonQa == 1) {
            pagerAdapter.addFragment(CommonQaFragment.newInstance(accountInfo.companyInfo.id), "常见问题");
            tabTitles.add("常见问题");
        }

        viewPager.setAdapter(pagerAdapter);
    }

    // 绑定按钮回调
    private void bindClickListeners() {
        final Activity mActivity = activity;
        // Header back button
        Toolbar mToolBar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        if(mToolBar != null) {
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // 动态需要刷新
                    if(messageFragment.pendingRefresh == 1) {
                        setResult(RESULT_OK, getIntent());
                    }
                    // 返回刷新
                    if(resultChanged) {
                        setResult(RESULT_OK);
                    }

                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // 关注
        followAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cancels any earlier follow task before starting a new one, so the field tracks
                // only the latest task, and that is the one onDestroy cancels.
                if(followTask != null) {
                    followTask.cancel(true);
                }

                // The clicked button goes to the task together with followCallback, which swaps
                // the buttons on success.
                followTask = new FollowTask(mActivity,
                        accountInfo.id,
                        followAddButton, dialog, followCallback);
                followTask.execute();

                // sensorsdata-click
                SensorsDataAPI.sharedInstance(mActivity).track("emr_user_follow_click", null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 取消关注
        followCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same pattern as follow: any earlier unfollow task is cancelled so that only the
                // newest one is kept in the field.
                if(unfollowTask != null) {
                    unfollowTask.cancel(true);
                }
                unfollowTask = new UnfollowTask(mActivity,
                        accountInfo.id, followCancelButton, unfollowCallback);
                unfollowTask.execute();

                // sensorsdata-click
                SensorsDataAPI.sharedInstance(mActivity).track("emr_user_no_follow_click", null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu item.
     */
    public void setMessageMenuVisible(boolean visible) {
        if(messageMenuItem != null) {
            messageMenuItem.setVisible(visible);
        }
    }

    @Override
    public void onBackPressed() {
        // 动态需要刷新
        if(messageFragment != null && messageFragment.pendingRefresh == 1) {
            setResult(RESULT_OK, getIntent());
        }
        // 返回刷新
        if(resultChanged) {
            setResult(RESULT_OK);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        // 标签
        pagerAdapter = new TabPagerAdapter(fragmentManager);

        // Only the serializable "mr" extra is read. Missing extras or a null value close the
        // screen before any request is made.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            accountInfo = (AccountInfo) extras.getSerializable("mr");
        }
        if (accountInfo == null) {
            finish();
            return;
        }

        activity = this;

        SharedPreferences userPrefs = ConfigPreferences.userConfig;
        // An empty string is used when no token is stored, and it is still passed to the fetch
        // request.
        userToken = userPrefs.getString("user_token", "");

        fetchTask = new FetchAccountTask();
        fetchTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mr_menu_account_home, menu);
        // The message action is taken to be the menu's first item. In either follow state it is
        // shown only when messageEnabled is 1, and the follow callbacks change it directly later.
        messageMenuItem = menu.getItem(0);
        if (accountInfo.followed == 1) {
            // 已关注
            if (accountInfo.messageEnabled == 1) {
                messageMenuItem.setVisible(true);
            } else {
                messageMenuItem.setVisible(false);
            }
        } else {
            // 未关注
            if (accountInfo.messageEnabled == 1) {
                messageMenuItem.setVisible(true);
            } else {
                messageMenuItem.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each running task and clears its reference, then dismisses the dialog if one is
        // held.
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        if (floatTask != null) {
            floatTask.cancel(true);
            floatTask = null;
        }
        if (followTask != null) {
            followTask.cancel(true);
            followTask = null;
        }
        if (unfollowTask != null) {
            unfollowTask.cancel(true);
            unfollowTask = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        // Opens UserQAListActivity with the current accountInfo under the same "mr" key this
        // screen reads.
        if (item.getItemId() == R.id.action_message) {
            // sensorsdata
            SensorsDataAPI.sharedInstance(activity).track("emr_letter_confirm_click", null);
            Bundle b = new Bundle();
            b.putSerializable("mr", accountInfo);
            Intent it = new Intent(activity, UserQAListActivity.class);
            it.putExtras(b);
            startActivity(it);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        // Other items go to the superclass. Every path reports the menu click to the analytics
        // helper before returning.
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return onOptionsItemSelected;
    }
}
