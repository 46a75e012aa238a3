/*
 * Shows the gift catalogue under four header tabs and keeps one GiftListFragment per tab, looked
 * up by tag and swapped into layout_fragment when a tab is clicked. Each of the three sort tabs
 * passes the activity's current gold range and category to its fragment through applyFilter, so
 * values chosen in the filter popup also apply to those tabs. The filter tab either opens the
 * filter fragment directly, when a type arrived in the intent, or toggles a popup whose categories
 * are fetched by CategoryListTask and cached. UserGoldTask runs on resume when a user token is
 * stored and records the user's gold. That value decides whether the exchangeable option is
 * visible and caps the maximum when that option is chosen. The popup's reset and confirm buttons
 * write goldMinValue, goldMaxValue, cateId and showAll, then replace the content with the filter
 * fragment.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.ExpandGridView;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.fragment.GiftListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;
import app.gift.GiftApi;
import app.gift.adapter.GiftCategoryAdapter;
import app.gift.model.GiftCategory;
import app.util2.NetworkUtils;

/**
 * 礼物馆-礼品分类页
 */

public class GiftListActivity extends BaseActivity {
    /**
     * 排序-综合
     */
    private TextView synthesisTab;
    /**
     * 排序-兑换数量
     */
    private TextView orderQuantityTab;
    /**
     * 排序-按金币数量
     */
    private LinearLayout goldLayout;
    /**
     * 排序-按金币数量
     */
    private TextView goldCoinText;
    /**
     * 排序-按金币数量-上下箭头
     */
    private ImageView goldCoinIcon;
    /**
     * 筛选
     */
    private LinearLayout filterLayout;

    /**
     * The tab listener and the popup buttons use this to find fragments by the tags "synthesis",
     * "order_quantity", "gold_coin" and "filter", and to replace the content of layout_fragment.
     */
    private FragmentManager fragmentManager;

    // 上下文
    private Activity activity;
    /**
     * Both background tasks receive only this weak reference, and their onPostExecute returns
     * early when it has been cleared.
     */
    private WeakReference<GiftListActivity> activityRef;

    // 头部
    private RelativeLayout header;
    /**
     * Built the first time showCategoryPopup runs, with at least one category available, and
     * reused after that. onResume and UserGoldTask reach into its content view when it exists, and
     * onDestroy dismisses it and nulls it.
     */
    private PopupWindow filterPopup;
    /**
     * Made visible together with the popup and hidden again by the popup's dismiss listener.
     */
    private View overlay;

    // 用户 Token
    private String token;
    // 个人拥有金币数
    private int userGold;

    // 当前金币最小范围值
    private int goldMinValue = 0;
    // 当前金币最大范围值
    private int goldMaxValue = 0;
    // 选中类别
    private int cateId;
    private List<GiftCategory> categories;

    // 列表排序
    private boolean goldSortAsc = false;
    // 默认显示全部
    private Boolean showAll = true;
    // 用户拥有金币数量
    private UserGoldTask userGoldTask;
    // 礼品类别
    private CategoryListTask categoryTask;
    // 金币筛选弹出框是否在展示
    private boolean popupShowing = false;
    private String type;
    private String sort;

    /**
     * Reads the launch parameters before building the views, because they decide which tab is
     * clicked programmatically at the end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_list);
        activityRef = new WeakReference<GiftListActivity>(this);

        activity = this;
        fragmentManager = getSupportFragmentManager();
        // 获取页面参数
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            // Defaults to 0, the same id as the "不限" entry that CategoryListTask puts first in the
            // category list.
            cateId = intent.getIntExtra("cateid", 0);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                sort = extras.getString("sort");
            }
        }
        // 头部视图初始化
        initViews();
        // 绑定点击事件
        bindTabClicks();
        // 进入页面默认选中 全部礼品
        if ("filter".equals(type)&&cateId>0) {
            // Goes through tabClickListener, and type is non-empty here, so this opens the filter
            // fragment with the incoming cateId instead of showing the popup.
            filterLayout.performClick();
        }else {
            // With no usable filter request, a sort extra of "num" starts on the exchange-count
            // tab. Any other value, or none, starts on the synthesis tab.
            if ("num".equals(sort)) {
                orderQuantityTab.performClick();
            }else {
                synthesisTab.performClick();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The category task is not cancelled here. The popup is dismissed so it is not left
        // attached to a destroyed window.
        super.onDestroy();
        if (userGoldTask != null) {
            userGoldTask.cancel(true);
            userGoldTask = null;
        }
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
            popupShowing = false;
        }
        // 初始化
        showAll = true;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a token stored or removed while the page was hidden is picked
        // up. A new gold request starts each time the token is non-empty.
        super.onResume();

        // 初始化用户 Token
        token = ConfigPreferences.userConfig.getString("user_token", "");

        if (!TextUtils.isEmpty(token)) {
            userGoldTask = new UserGoldTask(activityRef);
            userGoldTask.execute();
        }

        // Resets the gold direction so the next gold tab click flips it to true and requests
        // ascending order. Resetting showAll and the popup's two buttons returns the popup to "全部"
        // after each resume.
        goldSortAsc = false;
        // 初始化
        showAll = true;
        if (filterPopup != null) {
            filterPopup.getContentView().findViewById(R.id.btn_gift_all_goods_all).setSelected(true);
            filterPopup.getContentView().findViewById(R.id.btn_gift_all_goods_exchangeable).setSelected(false);
        }
    }

    /**
     * 点击事件
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        // Every branch ends at the single commit below. In the filter popup path the transaction
        // carries no operations.
        @Override
        public void onClick(View v) {
            FragmentTransaction transaction =  fragmentManager.beginTransaction();
            int id = v.getId();
            if (id == R.id.tv_header_tab_gift_all_goods_synthesis) {
                selectTab(0);
                // The fragment is reused when one with this tag already exists. isNewFragment
                // tells applyFilter whether it was just created by newInstance.
                GiftListFragment fragment = (GiftListFragment) fragmentManager.findFragmentByTag("synthesis");
                boolean isNewFragment = false;
                if (fragment == null) {
                    fragment = GiftListFragment.newInstance("synthesis",0,0,0,null,null);
                    isNewFragment = true;
                }
                // The zeros given to newInstance are overridden here by the current gold range and
                // category, so a range set in the popup also applies to the synthesis list.
                fragment.applyFilter(goldMinValue, goldMaxValue, cateId, isNewFragment,null,null);
                transaction.replace(R.id.layout_fragment,fragment,"synthesis");
            } else if (id == R.id.tv_header_tab_gift_all_goods_order_quantity) {
                selectTab(1);
                GiftListFragment fragment = (GiftListFragment) fragmentManager.findFragmentByTag("order_quantity");
                boolean isNewFragment = false;
                if (fragment == null) {
                    // Unlike the synthesis tab, this tab fixes its sort to the "num" field,
                    // descending.
                    fragment = GiftListFragment.newInstance("order_quantity",0,0,0,"num","DESC");
                    isNewFragment = true;
                }
                fragment.applyFilter(goldMinValue, goldMaxValue, cateId, isNewFragment,"num","DESC");
                transaction.replace(R.id.layout_fragment,fragment,"order_quantity");
            } else if (id == R.id.layout_gift_all_goods_gold) {
                // selectTab(2) flips goldSortAsc before it is read below. Starting from false, the
                // first click requests "ASC" and shows the up arrow, and the second requests
                // "DESC" and shows the down arrow.
                selectTab(2);
                GiftListFragment fragment = (GiftListFragment) fragmentManager.findFragmentByTag("gold_coin");
                boolean isNewFragment = false;
                if (fragment == null) {
                    fragment = GiftListFragment.newInstance("gold_coin",0,0,0,"gold",goldSortAsc?"ASC":"DESC");
                    isNewFragment = true;
                }
                fragment.applyFilter(goldMinValue, goldMaxValue, cateId, isNewFragment,"gold",goldSortAsc?"ASC":"DESC");
                transaction.replace(R.id.layout_fragment,fragment,"gold_coin");
            } else if (id == R.id.tv_header_tab_gift_all_goods_filter) {
                selectTab(3);
                // Any non-empty type, not only "filter", opens the filter fragment here. Clearing
                // type afterwards means later clicks on this tab toggle the popup instead.
                if (!TextUtils.isEmpty(type)) {
                    GiftListFragment fragment = (GiftListFragment) fragmentManager.findFragmentByTag("filter");
                    boolean isNewFragment = false;
                    if (fragment == null) {
                        fragment = GiftListFragment.newInstance("filter",0,0,cateId,null,null);
                        isNewFragment = true;
                    }
                    fragment.applyFilter(goldMinValue, goldMaxValue, cateId, isNewFragment,null,null);
                    transaction.replace(R.id.layout_fragment,fragment,"filter");
                    type = null;
                } else {
                    // A second click on the filter tab while the popup is open closes it.
                    // popupShowing is also cleared by the dismiss listener when the popup closes
                    // another way.
                    if (popupShowing) {
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                            popupShowing = false;
                        }
                    } else {
                        // Categories fetched earlier are reused. Otherwise a pending request is
                        // cancelled before a new one starts, and its onPostExecute then does not
                        // run, so only the newest request can open the popup.
                        if (categories != null && categories.size() != 0) {
                            showCategoryPopup();
                        } else {
                            if (categoryTask != null) {
                                categoryTask.cancel(true);
                            }
                            categoryTask = new CategoryListTask(activityRef);
                            categoryTask.execute();
                        }
                    }
                }
            }
            transaction.commit();
        }
    };

    /**
     * 绑定 Tab 点击事件
     */
    private void bindTabClicks() {
        synthesisTab.setOnClickListener(tabClickListener);
        orderQuantityTab.setOnClickListener(tabClickListener);
        goldLayout.setOnClickListener(tabClickListener);
        filterLayout.setOnClickListener(tabClickListener);
    }

    /**
     * 选中 Tab 改变颜色
     */
    private void selectTab(int index) {
        // Colours are looked up on every call. All three text tabs are reset to grey first, so
        // only the chosen one ends up green.
        int grey = ContextCompat.getColor(activity, R.color.gift_text_color_name);
        int green = ContextCompat.getColor(activity, R.color.col_btn);

        // 重置
        synthesisTab.setTextColor(grey);
        orderQuantityTab.setTextColor(grey);
        goldCoinText.setTextColor(grey);
        // The gold arrow goes back to its neutral icon when another tab is chosen. Index 3, the
        // filter tab, only resets colours and the icon.
        if (index != 2) {
            goldCoinIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_all_goods_gold_coin_default));
        }
        // 点击项变绿色
        if (index == 0) {
            synthesisTab.setTextColor(green);
        } else if (index == 1) {
            orderQuantityTab.setTextColor(green);
        } else if (index == 2) {
            goldCoinText.setTextColor(green);
            // 升序
            if (goldSortAsc) {
                goldCoinIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_all_goods_gold_coin_down));
                goldSortAsc = false;
            } else { // 降序
                goldCoinIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_all_goods_gold_coin_up));
                goldSortAsc = true;
            }
        }
    }

    /**
     * 初始化头部视图
     */
    private void initViews() {
        setHeaderTitle(getResources().getString(R.string.gift_all_googs_home_title));
        setHeaderBack();
        // 头部父容器
        header = (RelativeLayout) findViewById(R.id.header);
        // 排序-综合
        synthesisTab = (TextView) findViewById(R.id.tv_header_tab_gift_all_goods_synthesis);
        // 排序-兑换数量
        orderQuantityTab = (TextView) findViewById(R.id.tv_header_tab_gift_all_goods_order_quantity);
        // 排序-按金币数量
        goldLayout = (LinearLayout) findViewById(R.id.layout_gift_all_goods_gold);
        // 排序-按金币数量
        goldCoinText = (TextView) findViewById(R.id.tv_header_tab_gift_all_goods_gold_coin);
        // 排序-按金币数量-上下箭头
        goldCoinIcon = (ImageView) findViewById(R.id.iv_gift_all_goods_goin_coin);
        // 筛选
        filterLayout = (LinearLayout) findViewById(R.id.tv_header_tab_gift_all_goods_filter);
        // 透明遮罩层
        overlay = findViewById(R.id.overlay);
    }

    /**
     * 礼品分类数据请求
     */
    static class CategoryListTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set on the background thread and read in onPostExecute, which runs on the main thread
         * after doInBackground returns.
         */
        private Exception error;
        private final WeakReference<GiftListActivity> activityRef;

        public CategoryListTask(WeakReference<GiftListActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            // Returns null when the request throws, and the exception is kept for onPostExecute to
            // show.
            String contentJson = null;
            try {
                // 获得礼品类别数据
                contentJson = GiftApi.getGiftCateList();
            } catch (Exception e) {
                error = e;
            }
            return contentJson;
        }

        @Override
        protected void onPostExecute(String contentJson) {
            // Nothing is shown once the activity has been collected.
            if (activityRef.get() == null) {
                return;
            }
            if (null != error) { // 请求出现异常
                activityRef.get().showToast(error.getMessage());
            } else {
                // An empty body with no exception ends quietly without a toast.
                if (TextUtils.isEmpty(contentJson)) { // 返回内容为空
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(contentJson);
                    // A non-empty err_msg from the server is shown as a toast, and no categories
                    // are stored.
                    String errorMsg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        activityRef.get().showToast(errorMsg);
                        return;
                    }
                    JSONArray jsonArray = jsonObject.optJSONArray("data_list");
                    // A missing or empty data_list leaves categories unchanged, so the filter tab
                    // will request them again on its next click.
                    if (null == jsonArray || jsonArray.length() == 0) { // 返回内容为空
                        return;
                    }
                    // 创建集合
                    activityRef.get().categories = new ArrayList<GiftCategory>();
                    // 默认全部选项，item 数据
                    GiftCategory giftCateDefaultAll = new GiftCategory();
                    giftCateDefaultAll.id = 0;
                    giftCateDefaultAll.name = "不限";
                    activityRef.get().categories.add(giftCateDefaultAll);

                    // 解析所有礼品类别 data
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject giftCateJsonObject = jsonArray.getJSONObject(i);
                        // 请求到的礼品类别模型
                        GiftCategory giftCate = new GiftCategory(giftCateJsonObject);
                        activityRef.get().categories.add(giftCate);

                    }

                    // The popup is not shown on an activity that is finishing.
                    if (!activityRef.get().isFinishing()) {
                        activityRef.get().showCategoryPopup();
                    }
                } catch (JSONException e) {
                    // A malformed body or element raises JSONException. Categories added before
                    // the failure stay in the list.
                    activityRef.get().showToast( "网络错误");
                }
            }
        }
    }

    /**
     * 获取用户账户最大使用馆金币数额度
     */
    static class UserGoldTask extends AsyncTask<Object, Integer, String> {
        private Exception error; // 请求异常
        /**
         * Decided in onPreExecute on the main thread and then read in doInBackground and
         * onPostExecute.
         */
        private boolean networkOk = false;
        private final WeakReference<GiftListActivity> activityRef;

        public UserGoldTask(WeakReference<GiftListActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        protected void onPreExecute() {
            // Any network type other than NETWORK_NONE counts as available.
            networkOk = NetworkUtils.getNetworkType(activityRef.get().activity) == NetworkUtils.NETWORK_NONE ? false : true;
        }

        @Override
        protected String doInBackground(Object... params) {
            String contentJson = null;
            try {
                // 获得当前账户所有金币
                if (networkOk)
                    contentJson = GiftApi.getMyGoldList(activityRef.get().token);
            } catch (Exception e) {
                error = e;
            }
            // 请求结果为空
            if (networkOk && error == null && TextUtils.isEmpty(contentJson)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return contentJson;
        }

        @Override
        protected void onPostExecute(String contentJson) {
            if (activityRef.get() == null) {
                return;
            }
            // Network state is checked first, then the exception, then the server's err_msg, and
            // only then is the gold value read.
            if (!networkOk) {
                activityRef.get().showToast( "当前网络不可用，请检查网络设置");
            } else {
                if (null != error) { // 请求出现异常
                    activityRef.get().showToast(error.getMessage());
                } else {
                    if (TextUtils.isEmpty(contentJson)) { // 返回内容为空
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(contentJson);
                        String errorMsg = jsonObject.optString("err_msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            activityRef.get().showToast(errorMsg);
                            return;
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A missing or empty data object leaves userGold at its previous value.
                        if (null == data || data.length() == 0) { // 返回内容为空
                            return;
                        }
                        // 设置最大值
                        activityRef.get().userGold = data.optInt("user_account_gold");
                        // 设置显示 "可兑换标签"
                        if (activityRef.get().filterPopup != null) {
                            // The popup may have been built before the gold arrived, so its
                            // exchangeable button is updated here as well as in showCategoryPopup.
                            activityRef.get().filterPopup.getContentView().findViewById(R.id.btn_gift_all_goods_exchangeable).setVisibility(activityRef.get().userGold == 0 ? View.INVISIBLE : View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        activityRef.get().showToast( "网络错误");
                    }
                }
            }
        }
    }

    /**
     * 获得选中的类别索引
     */
    private int getSelectedCategoryIndex() {
        // Searches categories linearly for cateId. It returns 0, the "不限" position, when the list
        // is empty, null, or has no matching id.
        if (null != categories && categories.size() != 0) {
            for (int i = 0; i < categories.size(); i++) {
                GiftCategory giftCategory = categories.get(i);
                if (cateId == giftCategory.id) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 显示筛选分类弹出框
     */
    private void showCategoryPopup() {
        // The popup and all its listeners are built only once. Later calls just show it again, so
        // the adapter keeps the selection from its first build and later changes to cateId do not
        // reach it.
        if (null != categories && categories.size() != 0) {
            if (filterPopup == null) {
                filterPopup = new PopupWindow(activity);
                filterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                // 筛选弹出框布局
                View popupView = LayoutInflater.from(activity).inflate(
                        R.layout.gift_all_goods_search_popup, null);

                // "全部" 筛选标签
                final TextView allButton = (TextView) popupView.findViewById(R.id.btn_gift_all_goods_all);

                // "可兑换标签"
                final TextView exchangeableButton = (TextView) popupView.findViewById(R.id.btn_gift_all_goods_exchangeable);

                // Users with no gold cannot pick "可兑换". INVISIBLE keeps the button's space in the
                // layout.
                if (userGold == 0) {
                    exchangeableButton.setVisibility(View.INVISIBLE);

                } else {
                    exchangeableButton.setVisibility(View.VISIBLE);
                }

                if (showAll) {
                    allButton.setSelected(true);
                    exchangeableButton.setSelected(false);
                } else {
                    allButton.setSelected(false);
                    exchangeableButton.setSelected(true);
                }

                // Both buttons share the same toggle. A click on either one flips showAll and
                // swaps which button is selected, even when the clicked button was already
                // selected.
                allButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (showAll) {
                            showAll = false;
                            allButton.setSelected(false);
                            exchangeableButton.setSelected(true);
                        } else {
                            showAll = true;
                            allButton.setSelected(true);
                            exchangeableButton.setSelected(false);
                        }
                    }
                });

                exchangeableButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (showAll) {
                            showAll = false;
                            allButton.setSelected(false);
                            exchangeableButton.setSelected(true);
                        } else {
                            showAll = true;
                            allButton.setSelected(true);
                            exchangeableButton.setSelected(false);
                        }
                    }
                });

                // 设置 "金币最小值"
                final EditText startEdit = (EditText) popupView.findViewById(R.id.et_gold_coin_start);
                // 设置 "金币最大值"
                final EditText endEdit = (EditText) popupView.findViewById(R.id.et_gold_coin_end);

                // 筛选-礼品类别数据
                ExpandGridView categoryList = (ExpandGridView) popupView.findViewById(R.id.gift_all_goods_category_list);

                // 选中类别
                int selected = getSelectedCategoryIndex();

                // 适配器
                final GiftCategoryAdapter adapter = new GiftCategoryAdapter(activity, categories, selected);

                // 添加 item 点击事件，选中当前点击项
                adapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取点击项的位置
                        int position = (Integer) v.getTag();
                        // 当前选中项置为 true
                        adapter.selectPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                });

                categoryList.setAdapter(adapter);

                // 筛选-重置
                Button mSearchBtnReset = (Button) popupView.findViewById(R.id.gift_all_goods_search_btn_reset);
                // 筛选-确定
                Button mSearchBtnCommit = (Button) popupView.findViewById(R.id.gift_all_goods_search_btn_commit);

                // 筛选-重置-监听
                mSearchBtnReset.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reset clears every filter field to its starting value, including type,
                        // then shows the filter fragment with gold range 0 to 0 and category 0.
                        popupShowing = false;
                        // 重置 goin 最小值
                        goldMinValue = 0;
                        // 重置 goin 最大值
                        goldMaxValue = 0;
                        // 重置礼品类别
                        cateId = 0;
                        // 重置 type
                        type = null;

                        showAll = true;
                        allButton.setSelected(true);
                        exchangeableButton.setSelected(false);
                        // 重置最小值
                        startEdit.setText("");
                        // 重置最大值
                        endEdit.setText("");
                        // 清空礼品类别
                        adapter.clear();
                        // 刷新适配器
                        adapter.notifyDataSetChanged();
                        // Dismissing fires the dismiss listener, which hides the overlay.
                        filterPopup.dismiss();

                        // 替换 Fragment
                        GiftListFragment fragment = (GiftListFragment) fragmentManager.findFragmentByTag("filter");
                        boolean isNewFragment = false;
                        if (fragment == null) {
                            fragment = GiftListFragment.newInstance("filter",goldMinValue,goldMaxValue,cateId,null,null);
                            isNewFragment = true;
                        }
                        fragment.applyFilter(goldMinValue, goldMaxValue, cateId,isNewFragment,null,null);
                        FragmentTransaction transaction =  fragmentManager.beginTransaction();
                        transaction.replace(R.id.layout_fragment,fragment,"filter");
                        transaction.commit();
                    }
                });

                // 筛选-确定-监听
                mSearchBtnCommit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Empty, non-numeric or out-of-int-range input stores 0. For example "abc"
                        // gives 0, "" gives 0 and "200" gives 200.
                        try {
                            if (TextUtils.isEmpty(startEdit.getText())) {
                                goldMinValue = 0;
                            } else {
                                goldMinValue = Integer.parseInt(startEdit.getText().toString());
                            }
                        } catch (Exception e) {
                            goldMinValue = 0;
                        }
                        // 最大值
                        try {
                            if (TextUtils.isEmpty(endEdit.getText())) {
                                goldMaxValue = 0;
                            } else {
                                goldMaxValue = Integer.parseInt(endEdit.getText().toString());
                            }
                        } catch (Exception e) {
                            goldMaxValue = 0;
                        }

                        // When "可兑换" is chosen and the user has gold, the typed maximum is
                        // replaced. A maximum of 5000 with userGold 1200 is sent as 1200.
                        if (!showAll && userGold > 0) {
                            //  当前账户额度最大值
                            goldMaxValue = userGold;
                        }

                        boolean isNewFragment = false;
                        // 选中项 list 循环遍历
                        for (Map.Entry<String, Boolean> entry : adapter
                                .getCheckedStates().entrySet()) {
                            if (entry.getValue()) {
                                // 类别
                                cateId = categories.get(Integer.valueOf(entry.getKey())).id;
                                break;
                            }
                        }
                        popupShowing = false;
                        filterPopup.dismiss();

                        // 替换 Fragment
                        GiftListFragment fragment = (GiftListFragment) fragmentManager.findFragmentByTag("filter");
                        // Like the tab branches, an existing "filter" fragment is reused and
                        // receives the new values through applyFilter.
                        if (fragment == null) {
                            fragment = GiftListFragment.newInstance("filter",goldMinValue,goldMaxValue,cateId,null,null);
                            isNewFragment = true;
                        }
                        fragment.applyFilter(goldMinValue, goldMaxValue, cateId,isNewFragment,null,null);
                        FragmentTransaction transaction =  fragmentManager.beginTransaction();
                        transaction.replace(R.id.layout_fragment,fragment,"filter");
                        transaction.commit();
                    }
                });

                filterPopup.setContentView(popupView);
                filterPopup.setOutsideTouchable(true);
                filterPopup.setFocusable(true);
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Measuring the content view with no limits gives the popup its measured width,
                // which is used as the horizontal offset when it is shown.
                filterPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                filterPopup.setAnimationStyle(R.style.gift_all_goods_popup_animation);

                // 设置 Popup 的背景颜色
                ColorDrawable dw = new ColorDrawable(0xb0000000);
                // 设置 Popup 的背景图片
                filterPopup.setBackgroundDrawable(dw);
                // Also runs when the popup closes from an outside touch, which setOutsideTouchable
                // allows, so the overlay and popupShowing stay in step with the real state.
                filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        overlay.setVisibility(View.GONE);
                        popupShowing = false;

                    }
                });
            }
            // Runs on every call, whether the popup was just built or reused. Showing the overlay
            // and setting popupShowing let the filter tab's next click close it.
            filterPopup.showAsDropDown(header, filterPopup.getContentView().getMeasuredWidth(), 0);
            overlay.setVisibility(View.VISIBLE);
            popupShowing = true;

        } else {

            // Reached only when categories is null or empty, and nothing is shown.
            showToast("礼品类别为空");
        }
    }
}
