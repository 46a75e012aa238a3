/*
 * Builds a gift-shop home screen: a pull-to-refresh expandable list of gift categories, whose
 * header holds a login/profile area, a gold-coin balance, an ad carousel, shortcut buttons and a
 * horizontal strip of hot items. onCreate first fills the carousel and the category list from a
 * local cache, then starts network tasks for the carousel, the hot items and the categories. The
 * balance task runs from onResume and after a successful login result. Each task checks
 * connectivity in onPreExecute on the UI thread, fetches JSON in doInBackground and applies it in
 * onPostExecute, where carousel and category responses are written back to the cache. Task handles
 * sit in fields so that a new run cancels the previous one and onDestroy cancels them all.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.prefs.ConfigPreferences;
import app.glide2.Glides;
import app.gift.GiftApi;
import app.gift.adapter.GiftHomeCategoryExpandableAdapter;
import app.gift.model.GiftCategoryGroup;
import app.gift.model.GiftInfo;
import app.gift.util.GiftJsonParser;
import app.promotion.PromotionIntentUtil;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.ui.slider.BaseSliderView;
import slider.SliderItem;
import app.util2.DateUtils;
import app.util2.NetworkUtils;

import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.CircleImageView;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.goldcoin.activity.GoldCoinMyDetailActivity;
import cn.dorvebex.mr.model.Advertisement;
import cn.dorvebex.mr.model.PromotionAdvertisement;
import cn.dorvebex.view.HorizontalScrolGiftView;
import cn.dorvebex.emrandroid.widget.PullToRefreshExpendableListView;
import cn.util.library.Indicators.PagerIndicator;
import cn.util.library.SliderLayout;
import cn.util.library.Tricks.ViewPagerEx;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftHomeActivity extends BaseActivity {

    private PullToRefreshExpendableListView giftListView;
    private LinearLayout loggedInLayout;
    private LinearLayout guestLayout;
    private CircleImageView avatarView;
    private TextView userNickView;
    private TextView goldCoinView;
    private TextView goldCoinExpireView;
    private LinearLayout slideContainer;
    private SliderLayout slider;
    private TextView allGoodsView;
    private TextView myOrderView;
    private TextView goldLotteryView;
    private TextView shoppingCartView;
    private LinearLayout hotLayout;
    private HorizontalScrolGiftView hotGoodsViewScroll;

    /**
     * Set to this in onCreate before initViews runs; the listeners and inner tasks use it as their
     * Context.
     */
    private Activity activity;
    /**
     * Null until a cache read or network parse succeeds; shared with the adapter through setGroups
     * and read by position in the group-click listener.
     */
    private List<GiftCategoryGroup> categories;
    /**
     * One handle per task kind; each restart cancels the old task before replacing it, so two
     * tasks of the same kind never deliver results into the same views.
     */
    private GoldBalanceLoadTask userTask;
    private SlideAdLoadTask slideTask;
    private CategoryLoadTask categoryTask;
    private AllGiftLoadTask allGiftTask;
    /**
     * Opened in onCreate and left null if that throws, which is why both tasks check it before
     * saving.
     */
    private LocalDataStore cache;
    private boolean sliderLooping = false;
    /**
     * True when the stored user token is non-empty, recomputed in onCreate and onResume, and set
     * directly after a successful login result.
     */
    private boolean loggedIn = false;
    /**
     * Replaced wholesale by each successful cache or network parse; showSlideBanner renders
     * whatever list is current.
     */
    private ArrayList<PromotionAdvertisement> slideAds;
    private String token;
    /**
     * Parsed from the stored string user id; falls back to 0 when the value is missing or not a
     * number, and the slide task treats 0 as no user.
     */
    private long userId;
    private GiftHomeCategoryExpandableAdapter adapter;

    /**
     * Both keys store the raw JSON response rather than parsed objects, so the same GiftJsonParser
     * calls read cached and fresh data.
     */
    private final String slideCacheKey = "gift_slide_list";
    private final String categoryCacheKey = "gift_cate_with_gift_list";
    /**
     * All three callbacks do nothing; the listener is only registered on the slider in initViews.
     */
    private final ViewPagerEx.OnPageChangeListener pageListener = new ViewPagerEx.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    /**
     * Must run after initViews, because every listener is attached to a view that initViews looks
     * up.
     */
    private void bindClickListeners() {
        guestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Opens the coin detail screen without checking the token, unlike the order and cart
        // buttons below.
        goldCoinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入我的金币
                Intent intent = new Intent(activity, GoldCoinMyDetailActivity.class);
                startActivity(intent);
            }
        });
        allGoodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入全部商品
                Intent intent = new Intent(activity, GiftListActivity.class);
                startActivity(intent);
            }
        });
        myOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入我的订单
                if (TextUtils.isEmpty(token)) {
                    login();
                    return;
                }
                Intent intent = new Intent(activity, GiftOrderListActivity.class);
                startActivity(intent);
            }
        });
        goldLotteryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入金币抽奖
                Intent intent = new Intent(activity, GoldCoinLotteryActivity.class);
                startActivity(intent);
            }
        });
        shoppingCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入购物车
                if (TextUtils.isEmpty(token)) {
                    login();
                    return;
                }
                Intent intent = new Intent(activity, GiftCollectListActivity.class);
                startActivity(intent);
            }
        });
        hotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GiftListActivity.class);
                Bundle bundle = new Bundle();
                // Same target as the all-goods button, but with the extra "sort" set to "num".
                bundle.putString("sort", "num");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // A pull restarts the category, carousel and hot-item loads, cancelling any run still in
        // flight; the gold balance is not reloaded here. The "load_pull_refresh" type is what
        // makes the category task end the refresh animation.
        giftListView.setOnRefreshListener(new PullToRefreshExpendableListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (categoryTask != null) {
                    categoryTask.cancel(true);
                }
                categoryTask = new CategoryLoadTask("load_pull_refresh");
                categoryTask.execute();
                if (slideTask != null) {
                    slideTask.cancel(true);
                }
                slideTask = new SlideAdLoadTask();
                slideTask.execute();
                if (allGiftTask != null) {
                    allGiftTask.cancel(true);
                }
                allGiftTask = new AllGiftLoadTask();
                allGiftTask.execute();
            }

        });

        giftListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // The group position indexes the categories list directly, so this relies on the
                // list matching the adapter's groups, which setGroups keeps in step.
                GiftCategoryGroup group = categories.get(groupPosition);
                Intent intent = new Intent(activity, GiftListActivity.class);
                // Passes the category id as an int together with type "filter" so the list screen
                // opens for that category.
                intent.putExtra("cateid", group.category.id.intValue());
                intent.putExtra("type", "filter");
                startActivity(intent);
                // Returning true consumes the click, so tapping a header opens the category
                // instead of collapsing the group.
                return true;
            }
        });

        userNickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the nickname does nothing for guests; the avatar below sends guests to
                // login instead.
                if (loggedIn) {
                    activity.startActivity(new Intent(activity, UserInfoActivity.class));
                }

            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loggedIn) {
                    login();
                } else {
                    activity.startActivity(new Intent(activity, UserInfoActivity.class));
                }


            }
        });
    }

    /**
     * Called from onCreate before the cache is read, so categories is still null when the adapter
     * is built; the real groups arrive later through setGroups.
     */
    private void initViews() {
        setHeaderTitle(getResources().getString(R.string.gift_home_title));
        setHeaderBack();
        giftListView = (PullToRefreshExpendableListView)findViewById(R.id.gift_home_list_view);
        // header view
        LinearLayout giftHeaderView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.gift_home_header,giftListView,false);
        loggedInLayout = (LinearLayout)giftHeaderView.findViewById(R.id.layout_gift_logined);
        guestLayout = (LinearLayout)giftHeaderView.findViewById(R.id.layout_gift_nologin);
        avatarView = (CircleImageView)giftHeaderView.findViewById(R.id.iv_user_avatar);
        userNickView = (TextView)giftHeaderView.findViewById(R.id.gift_home_content_user_nick);
        goldCoinView = (TextView)giftHeaderView.findViewById(R.id.gift_home_content_gold_coin);
        goldCoinExpireView = (TextView)giftHeaderView.findViewById(R.id.gift_home_content_gold_coin_expire);
        slideContainer = (LinearLayout)giftHeaderView.findViewById(R.id.layout_gift_slide_image);
        slider = (SliderLayout)giftHeaderView.findViewById(R.id.gift_slider);
        PagerIndicator indicator = (PagerIndicator)giftHeaderView.findViewById(R.id.custom_gift_indicator);
        // The slider uses the indicator from the header layout rather than its own.
        slider.setCustomIndicator(indicator);
        slider.setDuration(5000L);
        slider.addOnPageChangeListener(pageListener);
        allGoodsView = (TextView)giftHeaderView.findViewById(R.id.gift_home_all_goods);
        myOrderView = (TextView)giftHeaderView.findViewById(R.id.gift_home_my_order);
        goldLotteryView = (TextView)giftHeaderView.findViewById(R.id.gift_home_gold_lottery);
        shoppingCartView = (TextView)giftHeaderView.findViewById(R.id.gift_home_shopping_cart);
        shoppingCartView = (TextView)giftHeaderView.findViewById(R.id.gift_home_shopping_cart);
        hotLayout = (LinearLayout)giftHeaderView.findViewById(R.id.layout_hot);
        hotGoodsViewScroll = (HorizontalScrolGiftView) giftHeaderView.findViewById(R.id.scroll_view_hot_goods);

        // The adapter has to be set after addHeaderView, so the header view is registered before
        // any rows are bound.
        adapter = new GiftHomeCategoryExpandableAdapter(activity, categories);
        giftListView.addHeaderView(giftHeaderView);
        giftListView.setAdapter(adapter);
    }

    /**
     * Hides the carousel area when there are no ads. Otherwise it builds one slide per ad and
     * stores the ad object under "data" in the slide's bundle, so the click handler can recover
     * it. Auto-cycling is not touched here; callers start or stop it based on the ad count.
     */
    private void showSlideBanner() {
        if (slideAds == null || slideAds.size()== 0) {
            slideContainer.setVisibility(View.GONE);
            return;
        }
        slideContainer.setVisibility(View.VISIBLE);
        List<SliderItem> slideItemList = new ArrayList<SliderItem>();
        for (PromotionAdvertisement ad : slideAds) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", ad);
            SliderItem slideItem = new SliderItem();
            slideItem.imageUrl = ad.advert_img;
            slideItem.title = ad.advert_title;
            slideItem.bundle = bundle;
            slideItemList.add(slideItem);
        }
        slider.setSlides(slideItemList, new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView baseSliderView) {
                Bundle bundle = baseSliderView.getBundle();
                if (bundle == null) {
                    return;
                }
                Serializable dataObj = bundle.getSerializable("data");
                // Both ad types are handled, although this method only stores
                // PromotionAdvertisement objects.
                if (dataObj instanceof Advertisement) {
                    Advertisement ad = (Advertisement)dataObj;
                    goAdDetail(activity,ad);
                } else if (dataObj instanceof PromotionAdvertisement) {
                    PromotionAdvertisement ad = (PromotionAdvertisement)dataObj;
                    // An ad with login_flg 1 needs a signed-in user; a guest is sent to login and
                    // the ad is not opened.
                    if (ad.login_flg == 1) {
                        if (!loggedIn) {
                            login();
                            return;
                        }
                    }
                    Intent intent = PromotionIntentUtil.buildIntent(activity, ad);
                    // buildIntent may return null, and then the tap does nothing.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Swaps the header between the signed-in and guest layouts; the nickname and avatar come from
     * the stored user config, not from the server.
     */
    private void updateLoginState(boolean loggedIn) {
        if (loggedIn) {
            String userNick = ConfigPreferences.userConfig.getString("user_nick", "");
            loggedInLayout.setVisibility(View.VISIBLE);
            guestLayout.setVisibility(View.GONE);
            userNickView.setText(userNick);
            String avatarUrl = ConfigPreferences.userConfig.getString("user_avatar", "");
            if (!TextUtils.isEmpty(avatarUrl)) {
                // 获取大图大小图
                String avatarBig = avatarUrl.lastIndexOf("_")<0 ? avatarUrl : avatarUrl.substring(0,avatarUrl.lastIndexOf("_")+1)+"big";
                Glides.withFragmentActivity(this).load(avatarBig).into(avatarView);
            }

        } else {
            guestLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            userNickView.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with request code 1 counts as a completed login; any other result
        // leaves the state unchanged.
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            //登录成功
            loggedIn = true;
            updateLoginState(true);
            // The token and id are re-read so the balance task below sends the new token.
            token = ConfigPreferences.userConfig.getString("user_token", "");
            try {
                userId = Long.parseLong(ConfigPreferences.userConfig.getString("user_id", "0"));
            } catch (Exception e) {
                userId = 0;
            }
            // onResume follows this callback in the Android lifecycle and restarts the balance
            // task again, so this run may be cancelled almost at once.
            if (userTask != null) {
                userTask.cancel(true);
            }
            userTask = new GoldBalanceLoadTask();
            userTask.execute();
        }
    }

    /**
     * The cached carousel and categories are rendered before any network task starts, so stored
     * content shows at once and is replaced when fresh data arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_home);
        activity = this;
        token = ConfigPreferences.userConfig.getString("user_token", "");
        try {
            userId = Long.parseLong(ConfigPreferences.userConfig.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }
        initViews();
        bindClickListeners();
        // Only the token decides login state here; userId is not consulted.
        if(!TextUtils.isEmpty(token)) {
            loggedIn = true;
         }
        updateLoginState(loggedIn);
        // Opening the database and parsing cached JSON share one try, so a failure in either is
        // only logged and the network loads below still start.
        try {
            cache = DbManager.getGuidelineDatabase(activity.getApplicationContext());
            // 从本地缓存中读取广告
            String slideJson = cache.getCache(slideCacheKey);
            // 初始化广告
            this.slideAds = GiftJsonParser.parseAdvertisements(slideJson);
            if (slideAds != null && slideAds.size() > 0) {
                showSlideBanner();
                // A single ad stays still, while two or more cycle automatically; the slide task
                // repeats the same rule after each refresh.
                if (slideAds.size() == 1) {
                    // 如果只有一张广告，则不自动播放
                    slider.stopAutoCycle();
                    sliderLooping = false;
                }
                if (slideAds.size() > 1) {
                    // 多于1张广告，则自动播放
                    slider.startAutoCycle();
                    sliderLooping = true;
                }
            }
            String categoriesJson = cache.getCache(categoryCacheKey);
            categories = GiftJsonParser.parseGiftItems(categoriesJson);
            if (categories != null && categories.size() > 0) {
                adapter.setGroups(categories);
                adapter.notifyDataSetChanged();
                // 默认展开全部分类
                for(int i=0; i < categories.size(); i++) {
                    giftListView.expandGroup(i);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // The balance task is not started here; onResume runs next and starts it when a token is
        // present.
        slideTask = new SlideAdLoadTask();
        slideTask.execute();
        allGiftTask = new AllGiftLoadTask();
        allGiftTask.execute();
        categoryTask = new CategoryLoadTask("load_first");
        categoryTask.execute();
    }

    /**
     * Loads carousel ads for the fixed slot code and caches the raw response on success.
     */
    class SlideAdLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkOk = false;
        /**
         * The user id as a string, separate from the activity's long userId; it is chosen in
         * onPreExecute and stays null when offline.
         */
        private String userId;

        @Override
        protected String doInBackground(Object... params) {
            String jsonStr = null;
            try {
                if (networkOk) {
                    // 广告位使用固定的代码标识 dorvebex_wheat
                    jsonStr = PromotionApi.getAdList("dorvebex_wheat",null,this.userId,0,5,"guide_android");
                }
            } catch (Exception e) {
                this.error = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // When offline, a toast is shown and the banner built from the cache stays as it was.
            if (!networkOk) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (this.error != null) {
                showToast(error.getMessage());
            } else {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                try {
                    // showSlideBanner runs even when the parse yields an empty list, which hides
                    // the carousel area.
                    slideAds = GiftJsonParser.parseAdvertisements(result);
                    showSlideBanner();
                    if (slideAds != null && slideAds.size() > 0) {
                        if (slideAds.size() == 1) {
                            slider.stopAutoCycle();
                            sliderLooping = false;
                        }
                        if (slideAds.size() > 1) {
                            slider.startAutoCycle();
                            sliderLooping = true;
                        }
                    }
                    // save data to cache
                    if (cache != null) {
                        // The cache is written only after parsing and rendering succeed, so an
                        // unparseable response keeps the old cached copy.
                        cache.saveCache(slideCacheKey, result);
                    }
                } catch (Exception e) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. With a user id of 42 the request sends
            // "42"; with 0 it falls back to the app config value "promotion_ad_userid", which may
            // be null.
            networkOk = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
            if (networkOk) {
                if (GiftHomeActivity.this.userId > 0) {
                    this.userId = String.valueOf(GiftHomeActivity.this.userId);
                } else {
                    this.userId = ConfigPreferences.appConfig.getString("promotion_ad_userid", null);
                }
            }
        }
    }

    /**
     * Loads the hot-item strip; unlike the other list loads, its result is never cached and a
     * missing connection is silently ignored.
     */
    class AllGiftLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkOk = false;

        @Override
        protected String doInBackground(Object... params) {
            String jsonStr = null;
            try {
                if (networkOk) {
                    jsonStr = GiftApi.getGiftHotList();
                }
            } catch (Exception e) {
                this.error = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkOk) {
                return;
            }
            if (this.error != null) {
                showToast(error.getMessage());
            } else {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                try {
                    ArrayList<GiftInfo> giftInfoList = GiftJsonParser.parseGiftList(result);
                    // 更新数据
                    hotGoodsViewScroll.setAllGift(giftInfoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }
    }

    /**
     * Loads the gold balance for the current token; onPostExecute has no connectivity branch, so
     * offline runs end at the empty-result check.
     */
    class GoldBalanceLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkOk;

        @Override
        protected String doInBackground(Object... params) {
            String jsonStr = null;
            try {
                if (networkOk) {
                    // Reads the token field when the background work runs, so it sees any value
                    // set before execute.
                    jsonStr = GiftApi.getMyGoldList(token);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.error != null) {
                showToast(error.getMessage());
            } else {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-empty err_msg from the server is shown and the displayed balance is
                    // left unchanged.
                    String errMsg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg);
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A missing or empty data object leaves both views untouched.
                    if (data != null && data.length() != 0) {
                        // optInt returns 0 when a key is missing, which shows a zero balance and
                        // hides the expiry line.
                        int number = data.optInt("user_account_gold");
                        int goldLastYear = data.optInt("gold_last_year");
                        // 显示金币
                        DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance();
                        fmt.setMaximumFractionDigits(0);
                        fmt.setGroupingSize(3);
                        goldCoinView.setText(fmt.format(number) + " 麦粒");
                        // 如果有去年的麦粒，显示
                        if (goldLastYear > 0) {
                            String expireDate = data.optString("expire_day_gold_last_year");
                            String dateStr = "";
                            if (!TextUtils.isEmpty(expireDate)) {
                                dateStr = DateUtils.formatDate(DateUtils.parseDate(expireDate, "yyyy-MM-dd"), "yyyy年MM月dd日");
                            }
                            // The resource string takes the formatted amount first and the date
                            // second.
                            goldCoinExpireView.setText(String.format(activity.getString(R.string.gift_home_gold_coin_expire_info), fmt.format(goldLastYear), dateStr));
                            goldCoinExpireView.setVisibility(View.VISIBLE);
                        } else {
                            goldCoinExpireView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }
    }

    /**
     * Loads categories together with their gift items. The type string passed in decides whether
     * the pull-to-refresh animation is ended when the load completes.
     */
    private class CategoryLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkOk = false;
        private final String type;

        CategoryLoadTask(String type) {
            this.type = type;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonStr = null;
            try {
                if (networkOk) {
                    jsonStr = GiftApi.getGiftCateListWithItem(4);
                }
            } catch (Exception e) {
                this.error = e;
            }
            // An empty body received while online is turned into an error, so the user sees a
            // message instead of an unchanged list.
            if (networkOk && error == null && TextUtils.isEmpty(jsonStr)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // The refresh animation is ended before the connectivity check, so it also stops when
            // the device is offline.
            if ("load_first".equals(this.type)) {

            } else if ("load_pull_refresh".equals(this.type)) {
                giftListView.onRefreshComplete();
                giftListView.setSelection(0);
            }
            if (!networkOk) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (this.error != null) {
                showToast(error.getMessage());
            } else {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                try {
                    // The categories field and the adapter's groups are replaced together, keeping
                    // the group-click lookup in step with what is shown.
                    categories = GiftJsonParser.parseGiftItems(result);
                    adapter.setGroups(categories);
                    adapter.notifyDataSetChanged();
                    // 默认展开全部项
                    if (categories != null && categories.size() > 0) {
                        for (int i = 0; i < categories.size(); i++) {
                            giftListView.expandGroup(i);
                        }
                    }
                    // save data to cache
                    if (cache != null && !"load_more".equals(type)) {
                        cache.saveCache(categoryCacheKey, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread; the result gates both the request and the offline toast.
            networkOk = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
            if (!networkOk) {
                return;
            }
            if ("load_first".equals(this.type)) {

            } else if ("load_pull_refresh".equals(this.type)) {

            }
        }
    }

    /**
     * Cancelling with cancel(true) means AsyncTask calls onCancelled rather than onPostExecute, so
     * no finished task touches views after destruction. The slider's auto-cycle is stopped as
     * well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userTask != null) {
            userTask.cancel(true);
            userTask = null;
        }
        if (categoryTask != null) {
            categoryTask.cancel(true);
            categoryTask = null;
        }
        if (allGiftTask != null) {
            allGiftTask.cancel(true);
            allGiftTask = null;
        }
        if (slideTask != null) {
            slideTask.cancel(true);
            slideTask = null;
        }
        if (slider != null) {
            slider.stopAutoCycle();
            sliderLooping = false;
        }
    }

    /**
     * The token is re-read on every resume, so a login or logout on another screen is reflected,
     * and the balance is reloaded each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.token = ConfigPreferences.userConfig.getString("user_token", "");
        if(!TextUtils.isEmpty(this.token)) {
            // 已登录时加载麦粒余额
            loggedIn = true;
            if (userTask != null) {
                userTask.cancel(true);
            }
            userTask = new GoldBalanceLoadTask();
            userTask.execute();
        } else {
            // A guest gets no balance request, and the header switches to the guest layout below.
            loggedIn = false;
        }
        updateLoginState(loggedIn);
    }

}
