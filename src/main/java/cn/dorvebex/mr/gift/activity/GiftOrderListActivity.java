/*
 * Shows the signed-in user's gift orders under four header tabs: all, awaiting shipment, awaiting
 * receipt and awaiting review. onCreate checks for a stored user token and, if one is present,
 * finds the tab and indicator views, binds one shared click listener to all four tabs and clicks
 * the first tab. The listener logs an analytics event, restyles the header through
 * updateTabSelection and swaps a GiftOrderListFragment into layout_fragment under a per-tab tag.
 * The fragment manager, the view fields and the activity reference are set in onCreate and read
 * later by the listener, so they must exist before any tab click runs.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.fragment.GiftOrderListFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 礼品订单列表页面
 *
 */
public class GiftOrderListActivity extends BaseActivity {
    /**
     * Set in onCreate and used by updateTabSelection to read tab colors, so it must be assigned
     * before the first tab click.
     */
    private Activity activity;
    private FragmentManager fragmentManager;

    // 标头控件
    private TextView tabAllOrder , tabUndeliveredOrder ,
            tabUnreceivedOrder , tabUncommentedOrder;
    private ImageView indicatorAllOrder, indicatorUndelivered,
            indicatorUnreceived, indicatorUncommented;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty string, the default when no token is stored, is treated as signed out.
        String token = ConfigPreferences.userConfig.getString("user_token", "");
        if (TextUtils.isEmpty(token)) {
            // Without a token the login flow starts and this page closes at once, so no layout,
            // views or listeners are ever set up.
            login();
            finish();
        } else {
            setContentView(R.layout.gift_order_list);
            this.activity = this;
            fragmentManager = getSupportFragmentManager();
            // Views are found before listeners are bound, and both happen before the click below,
            // because that click runs tabClickListener, which reads these fields and
            // fragmentManager.
            initViews();
            bindTabClicks();
            // The simulated click selects tab 0 and loads the all-orders fragment as the first
            // content.
            tabAllOrder.performClick();
        }
    }

    /**
     * 头部tab按钮的点击事件
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Each click uses one transaction: the matching branch queues a replace into
            // layout_fragment, and the single commit at the end applies it. If the id matches no
            // tab, an empty transaction is committed.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            GiftOrderListFragment fragment;
            int type = 0; //区别哪个tab被点击，共四个取值：0，1，2，3，默认为0；

            // 点击全部，跳转全部订单信息页面
            if (v.getId() == R.id.tv_header_tab_all_order) {
                AnalyticsEvents.trackEvent("gift_order_list_all","M-全部订单点击");
                type = 0;
                updateTabSelection(type);
                // 查找是否已经存在fragment
                fragment = (GiftOrderListFragment) fragmentManager
                        .findFragmentByTag("all_order");
                // Only a fragment the manager still holds under this tag is found, such as the one
                // already showing when its own tab is clicked again; otherwise a new one is built.
                if (fragment == null) {
                    // 如果fragment不存在，则创建新的fragment
                    fragment = GiftOrderListFragment.newInstance("all_order", -1,-1,-1);
                }
                // 将查到的或新创建的fragment进行替换
                transaction.replace(
                        R.id.layout_fragment, fragment, "all_order");
            } else if (v.getId() == R.id.tv_header_tab_undelivered_order) {    // 点击待发货，跳转待发货订单页面
                AnalyticsEvents.trackEvent("gift_order_list_undeliver","M-待发货点击");
                type = 1;
                updateTabSelection(type);
                fragment = (GiftOrderListFragment) fragmentManager
                        .findFragmentByTag("undelivered_order");
                // Each tab passes 0 in a different one of the three numeric arguments and -1 in
                // the other two, while the all-orders tab passes -1 in all three.
                if (fragment == null) {
                    fragment = GiftOrderListFragment.newInstance("undelivered_order", 0,-1,-1);
                }
                transaction.replace(
                        R.id.layout_fragment, fragment,
                        "undelivered_order");
            } else if (v.getId() == R.id.tv_header_tab_unreceived_order) {  // 点击待收货，显示待收货订单页面
                AnalyticsEvents.trackEvent("gift_order_list_unreceive","M-待收货点击");
                type = 2;
                updateTabSelection(type);
                // 查找是否已经存在fragment
                fragment = (GiftOrderListFragment) fragmentManager
                        .findFragmentByTag("unreceived_order");
                if (fragment == null) {
                    // 如果fragment不存在，则创建新的fragment
                    fragment = GiftOrderListFragment.newInstance(
                            "unreceived_order", -1,0,-1);
                }
                transaction.replace(
                        R.id.layout_fragment, fragment,
                        "unreceived_order");
            } else if (v.getId() == R.id.tv_header_tab_uncommented_order) {     //点击待评价，跳转待评价订单页面
                AnalyticsEvents.trackEvent("gift_order_list_uncomment","M-待评价点击");
                type = 3;
                updateTabSelection(type);
                // 查找是否已经存在fragment
                fragment = (GiftOrderListFragment) fragmentManager
                        .findFragmentByTag("uncommented_order");
                if (fragment == null) {
                    // 如果fragment不存在，则创建新的fragment
                    fragment = GiftOrderListFragment.newInstance(
                            "uncommented_order", -1,-1,0);
                }
                transaction.replace(
                        R.id.layout_fragment, fragment,
                        "uncommented_order");
            }
            // commit() schedules the replace rather than running it at once. The tags used in
            // replace must match those used in findFragmentByTag, or existing instances are never
            // found.
            transaction.commit();
            // Reports the click to the analytics auto-tracker after the page's own handling is
            // done.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 头部四个tab按钮的点击事件绑定
     */
    private void bindTabClicks() {
        // All four tabs share one listener, which tells them apart by view id.
        tabAllOrder.setOnClickListener(tabClickListener);
        tabUndeliveredOrder.setOnClickListener(tabClickListener);
        tabUnreceivedOrder.setOnClickListener(tabClickListener);
        tabUncommentedOrder.setOnClickListener(tabClickListener);
    }

    /**
     * 初始化头标，四个tab按钮以及四个tab下面的单线
     *
     */
    private void initViews() {
        setHeaderTitle(getResources().getString(R.string.gift_order_mine_title));
        setHeaderBack();
        tabAllOrder = (TextView) findViewById(R.id.tv_header_tab_all_order);
        tabUndeliveredOrder = (TextView) findViewById(R.id.tv_header_tab_undelivered_order);
        tabUnreceivedOrder = (TextView) findViewById(R.id.tv_header_tab_unreceived_order);
        tabUncommentedOrder = (TextView) findViewById(R.id.tv_header_tab_uncommented_order);

        // The indicators are the underline images under each tab, and their order matches the tab
        // order 0 to 3.
        indicatorAllOrder = (ImageView) findViewById(R.id.iv_tab_bottom_all_order);
        indicatorUndelivered = (ImageView) findViewById(R.id.iv_tab_bottom_undelivered_order);
        indicatorUnreceived = (ImageView) findViewById(R.id.iv_tab_bottom_unreceived_order);
        indicatorUncommented = (ImageView) findViewById(R.id.iv_tab_bottom_uncommented_order);
    }

    /**
     * 选中，非选中四个tab上的文字颜色变化，以及tab下面单线的显示与隐藏
     * @param index: 区别哪个tab被点击，四个取值：0，1，2，3，默认为0；
     */
    private void updateTabSelection(int index) {
        // Every tab is reset to the normal color with a hidden underline, and then only the tab
        // for index is highlighted. For example, index 2 leaves just the awaiting-receipt tab
        // colored and underlined. Any value outside 0 to 3 leaves every tab unselected.
        int mCurrentColor = activity
                .getResources().getColor(R.color.header_tab_text_color_n);
        int mSelectedColor = activity.getResources()
                .getColor(R.color.header_tab_text_color_s);
        tabAllOrder.setTextColor(mCurrentColor);
        tabUndeliveredOrder.setTextColor(mCurrentColor);
        tabUnreceivedOrder.setTextColor(mCurrentColor);
        tabUncommentedOrder.setTextColor(mCurrentColor);
        // INVISIBLE rather than GONE keeps each underline's space, so the tab row does not shift
        // when the selection moves.
        indicatorAllOrder.setVisibility(View.INVISIBLE);
        indicatorUndelivered.setVisibility(View.INVISIBLE);
        indicatorUnreceived.setVisibility(View.INVISIBLE);
        indicatorUncommented.setVisibility(View.INVISIBLE);
        if (index == 0) {
            tabAllOrder.setTextColor(mSelectedColor);
            indicatorAllOrder.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            tabUndeliveredOrder.setTextColor(mSelectedColor);
            indicatorUndelivered.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            tabUnreceivedOrder.setTextColor(mSelectedColor);
            indicatorUnreceived.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            tabUncommentedOrder.setTextColor(mSelectedColor);
            indicatorUncommented.setVisibility(View.VISIBLE);
        }
    }
}
