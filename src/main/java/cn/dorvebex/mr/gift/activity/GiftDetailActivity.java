/*
 * Shows one gift's detail screen and drives its bottom-bar actions: collect, order with gold, ask
 * for an arrival reminder, or go earn gold. onCreate reads the gift and the "from" source from the
 * intent extras, wires views and listeners, reads the token and mobile from ConfigPreferences,
 * then starts LoadDetailTask (when online) and LoadUserInfoTask. LoadDetailTask replaces the gift
 * with the server copy, picks a fragment by thirdType and, when a token exists, chains
 * LoadGoldTask, which stores gold and chooses the visible button. Ordering passes a certification
 * check and a quantity dialog, then SubmitOrderTask fetches an address and opens the next screen.
 * The fields gift, gold, token, loggedIn, certified, infoLoaded and dataChanged are shared by the
 * listeners and every task, all on the UI thread except the background calls.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.prefs.ConfigPreferences;
import app.analytics.AnalyticsEvents;
import app.gift.GiftApi;
import app.gift.model.AddressInfo;
import app.gift.model.GiftInfo;
import app.gift.model.GiftProduct;
import app.gift.model.OrderItem;
import app.util2.AccountValidator;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;
import model2.CertifyStatus;
import model2.UserProfile;
import ui.option.DialogAction;

import cn.dorvebex.android.account.certify.UserCertifyActivity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.fragment.GiftDetailFragment;
import cn.dorvebex.mr.gift.fragment.GiftDetailJdFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/// 礼品详情
public class GiftDetailActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate; the dialogs, intents and network checks all use it.
     */
    private Context context;
    /**
     * Created and registered in initOnBackPressedCallback; it disables itself on its first run.
     */
    private OnBackPressedCallback backCallback;

    /**
     * Saved "user_token" preference, empty when absent; reread in onCreate, onActivityResult and
     * LoadDetailTask.onPreExecute, and sent with every GiftApi and DorvebexApi request.
     */
    private String token;

    private View progressView;
    private LinearLayout bottomBar;
    private Button shoppingCartButton;//收藏
    private Button orderButton;//兑换
    private Button arrivedRemindButton;//到货提醒
    private Button gainCoinButton;//去赚麦粒

    /**
     * Built on the first order click and then reused, so the quantity shown keeps its last value
     * when the dialog is reopened.
     */
    private Dialog orderDialog;
    /**
     * The count text inside orderDialog is the only place the chosen quantity is kept; each click
     * parses it again with Integer.valueOf.
     */
    private TextView orderNumView;

    /**
     * Built once by buildArrivedRemindDialog and reused; visibility changes made to its views
     * persist across openings.
     */
    private Dialog arrivedRemindDialog;

    /**
     * Task references let a new run cancel the previous one and let onDestroy cancel pending work
     * for most of them.
     */
    private LoadDetailTask loadDetailTask;
    private LoadGoldTask goldTask;
    private ArrivedRemindTask remindTask;
    private CollectTask collectTask;
    private SubmitOrderTask orderTask;
    private LoadUserInfoTask userInfoTask;

    /**
     * Only ever set to true in this class: when a non-empty token is found in onCreate,
     * onActivityResult or LoadDetailTask.
     */
    private Boolean loggedIn = false;//是否已登录
    /**
     * Written only by LoadUserInfoTask; read by the order click only once infoLoaded is true.
     */
    private boolean certified;
    /**
     * False until LoadUserInfoTask parses a profile; while false, an order click starts another
     * user-info load instead of acting.
     */
    private boolean infoLoaded;
    /**
     * Saved "user_mobile" preference; when it fails AccountValidator.isValidMobile, the reminder
     * dialog asks the user to type a number.
     */
    private String mobile;//登录的手机号

    /**
     * Rebuilt with a single item on each confirmed order, then serialised into the bundle that
     * SubmitOrderTask hands to the next screen.
     */
    private ArrayList<OrderItem> orderItems;//订单选项
    /**
     * Starts as the serializable "data" extra; LoadDetailTask replaces it with the parsed detail,
     * and CollectTask flips its isCollect.
     */
    private GiftInfo gift;//礼品对象
    /**
     * Stays 0 until LoadGoldTask reads "user_account_gold"; compared against count times
     * gift.goldCoin before any order.
     */
    private int gold;//麦粒数目
    /**
     * Set to 1 after a successful collect toggle; back and home handling then return RESULT_OK to
     * the caller.
     */
    private int dataChanged = 0;

    /**
     * Holds the detail fragment; its tag (the fragment's simple class name) lets onActivityResult
     * find the JD fragment again.
     */
    private FragmentManager fragmentsHolder;

    //跳转到此页面来源，push、link、ad_loading 时返回首页
    private String from;

    /**
     * 初始化返回键回调
     */
    private void initOnBackPressedCallback() {
        // Passing true makes the callback active as soon as it is registered.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // For these three sources MainActivity is started with CLEAR_TOP and this screen
                // finished; the rest of the handler still runs.
                if ("push".equals(from)
                        || "link".equals(from)
                        || "ad_loading".equals(from)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                // The result must be set before the activity finishes, otherwise the caller never
                // sees RESULT_OK.
                if (dataChanged == 1) {
                    GiftDetailActivity.this.setResult(RESULT_OK);
                }
                // Disabling the callback first makes the re-dispatched back press fall through to
                // the default handling instead of calling this handler again in a loop.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        };
        // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * 到货提醒Dialog
     */
    private Dialog buildArrivedRemindDialog() {
        // Only the first call inflates and wires the dialog; later calls return the same instance.
        if (arrivedRemindDialog == null) {
            arrivedRemindDialog = DialogHelper.createTransparentDialog(context);
            View container = LayoutInflater.from(context).inflate(R.layout.gift_goods_detail_arrived_remind_dialog, null);
            arrivedRemindDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_goods_detail_arrived_remind_dialog_bg);
            Button cancel = container.findViewById(R.id.gift_goods_detail_arrived_remind_btn_cancel);
            Button ok = container.findViewById(R.id.gift_goods_detail_arrived_remind_btn_ok);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arrivedRemindDialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The editor is shown only when the stored mobile was invalid; otherwise the
                    // stored mobile is sent unchanged.
                    EditText mobileEditor = arrivedRemindDialog.findViewById(R.id.gift_goods_detail_arrived_remind_mobile);
                    String requestMobile = mobile;
                    if (mobileEditor.getVisibility() == View.VISIBLE) {
                        requestMobile = mobileEditor.getText().toString();
                        if (!AccountValidator.isValidMobile(requestMobile)) {
                            // Validation failure returns early and leaves the dialog open so the
                            // user can correct the number.
                            showToast("请输入正在确手机号码");
                            return;
                        }
                    }
                    // Clearing the text means the next opening of the reused dialog starts empty.
                    mobileEditor.setText("");
                    arrivedRemindDialog.dismiss();
                    // The gift id is read when OK is clicked, so a detail reload before that click
                    // uses the refreshed gift.
                    remindTask = new ArrivedRemindTask(gift.giftId, requestMobile);
                    remindTask.execute();
                }
            });
            arrivedRemindDialog.setContentView(container);
        }
        return arrivedRemindDialog;
    }

    /**
     * 立即订购Dialog
     */
    private Dialog buildOrderDialog() {
        // Builds a fresh dialog on every call; the order click calls this only while orderDialog
        // is still null.
        orderDialog = DialogHelper.createTransparentDialog(context);
        View container = LayoutInflater.from(context).inflate(R.layout.gift_goods_detail_order_at_once_dialog, null);
        orderDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_goods_detail_order_at_once_dialog_bg);
        Button ok = container.findViewById(R.id.us_dialog_btn_ok);
        TextView plus = container.findViewById(R.id.gift_goods_detail_order_plus);//加
        TextView subtract = container.findViewById(R.id.gift_goods_detail_order_subtract);//减
        orderNumView = container.findViewById(R.id.gift_goods_detail_order_num);//购买数量
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countStr = orderNumView.getText().toString();
                // Checks the typed count against stock before any gold check, so a stock shortage
                // reports first.
                if (!gift.isPurchasable(Integer.valueOf(countStr))) {
                    showToast("兑换数量超过库量。");
                    return;
                }
                // Example: count 3 with goldCoin 200 needs 600; with gold 500 the toast is shown
                // and nothing is submitted.
                int needGoldCoin = Integer.valueOf(countStr) * gift.goldCoin;//需要的麦粒
                if (needGoldCoin > gold) {
                    showToast("麦粒不够，请去赚麦粒。");
                    return;
                }
                orderDialog.dismiss();
                OrderItem item = new OrderItem();
                item.gift = gift;
                item.priceGoldCoin = gift.goldCoin;
                item.count = Integer.valueOf(countStr);
                orderItems = new ArrayList<>();
                orderItems.add(item);
                // Cancelling a pending order task means only the latest confirmation opens the
                // next screen, since a cancelled AsyncTask skips onPostExecute.
                if (orderTask != null) {
                    orderTask.cancel(true);
                }
                // The gift's thirdType is sent to the server as the address type.
                orderTask = new SubmitOrderTask(gift.thirdType);
                orderTask.execute();
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countStr = orderNumView.getText().toString();
                // The gold check below uses the increased count: with goldCoin 300 and gold 500,
                // going from 1 to 2 needs 600, so the count stays at 1.
                int newPurchaseCount = Integer.valueOf(countStr) + 1;
                if (!gift.isPurchasable(Integer.valueOf(countStr))) {
                    showToast("兑换数量超过库量。");
                    return;
                }
                int needGoldCoin = newPurchaseCount * gift.goldCoin;//需要的麦粒
                if (needGoldCoin > gold) {
                    showToast("麦粒不够，请去赚麦粒。");
                    return;
                }
                // Reaching 2 gives the minus button its active style; the minus handler restores
                // the grey style when the count drops back to 1.
                if (newPurchaseCount == 2) {
                    subtract.setBackgroundResource(R.drawable.shape_gift_detail_number);
                    subtract.setTextColor(ContextCompat.getColor(context, R.color.gift_order_edit_item_count_plus));
                }
                orderNumView.setText(String.valueOf(newPurchaseCount));
            }
        });
        subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int purchaseCount = Integer.valueOf(orderNumView.getText().toString());
                int newPurchaseCount = purchaseCount - 1;
                // The count never goes below 1; pressing minus at 1 keeps 1 and reapplies the grey
                // style.
                if (newPurchaseCount <= 1) {
                    newPurchaseCount = 1;
                    subtract.setBackgroundResource(R.drawable.shape_gift_detail_number_grey);
                    subtract.setTextColor(ContextCompat.getColor(context, R.color.gift_order_edit_item_count_subtract));
                }
                orderNumView.setText(String.valueOf(newPurchaseCount));
            }
        });
        // Shows the dialog as a full-width bottom sheet: gravity bottom, zero decor padding,
        // match-parent width, wrap-content height.
        Window window = orderDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        orderDialog.setContentView(container);
        return orderDialog;
    }

    private void startUserInfoTask() {
        // Cancelling first keeps a single user-info request in flight; the cancelled one gets
        // onCancelled rather than onPostExecute.
        if (userInfoTask != null) {
            userInfoTask.cancel(true);
        }
        userInfoTask = new LoadUserInfoTask();
        userInfoTask.execute();
    }

    /**
     * 点击事件
     */
    private void bindClickListeners() {
        //立即兑换
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, then login, then whether user info is loaded, then
                // certification.
                if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
                    showToast("当前网络不可用，请检查网络设置");
                    return;
                }
                if (!loggedIn) {
                    login();
                    return;
                }
                // When info is not loaded yet the click only starts LoadUserInfoTask, so the user
                // has to tap again after it finishes.
                if (infoLoaded) {
                    if (certified) {
                        if (orderDialog == null) {
                            // The analytics event fires only on the click that first builds the
                            // dialog, not on reopening.
                            AnalyticsEvents.trackEvent("gift_detail_buy_click", "M-兑换事件点击");
                            orderDialog = buildOrderDialog();
                        }
                        orderDialog.show();
                    } else {
                        new MaterialDialog.Builder(GiftDetailActivity.this).content("认证用户方可兑换，去认证?")
                                .positiveText("确认")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Both prompt buttons send the same event, told apart by
                                        // the "detail_from" value "certify" or "cancel".
                                        Map<String, Object> hashMap = new HashMap<>();
                                        hashMap.put("detail_from", "certify");
                                        AnalyticsEvents.trackEventWithParams("gift_order_commit_click", "M-提交订单点击", hashMap);
                                        Intent intent = new Intent(GiftDetailActivity.this, UserCertifyActivity.class);
                                        startActivity(intent);
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Map<String, Object> hashMap = new HashMap<>();
                                hashMap.put("detail_from", "cancel");
                                AnalyticsEvents.trackEventWithParams("gift_order_commit_click", "M-提交订单点击", hashMap);
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    startUserInfoTask();
                }
            }
        });
        //到货提醒
        arrivedRemindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the gain-gold button, this and the order and collect buttons refuse to
                // act while offline.
                if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
                    showToast("当前网络不可用，请检查网络设置");
                    return;
                }
                if (!loggedIn) {
                    login();
                    return;
                }
                // 到货提醒
                arrivedRemindDialog = buildArrivedRemindDialog();
                // With no valid stored mobile, the message is hidden and the mobile editor shown;
                // since the dialog is reused, this layout persists.
                if (!AccountValidator.isValidMobile(mobile)) {
                    arrivedRemindDialog.findViewById(R.id.gift_goods_detail_arrived_remind_message).setVisibility(View.GONE);
                    arrivedRemindDialog.findViewById(R.id.gift_goods_detail_arrived_remind_mobile).setVisibility(View.VISIBLE);
                }
                arrivedRemindDialog.show();
            }
        });
        //赚麦粒
        gainCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No network check here; the task-center screen opens for any logged-in user.
                if (!loggedIn) {
                    login();
                    return;
                }
                startActivity(new Intent(context, GuidelineTaskCenterActivity.class));
                AnalyticsEvents.trackEvent("guide_mall_commoditydetail_earnmaili_click", "G-麦粒商城-商品详情-去赚麦粒点击");
            }
        });
        //收藏
        shoppingCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
                    showToast("当前网络不可用，请检查网络设置");
                    return;
                }
                if (!loggedIn) {
                    login();
                    return;
                }
                // The task captures the current gift object and uses its ids and thirdType for the
                // request.
                collectTask = new CollectTask(gift);
                collectTask.execute();
            }
        });
    }

    private void initViews() {
        setHeaderTitle("商品详情");
        setHeaderBack();
        progressView = findViewById(R.id.progress);
        bottomBar = findViewById(R.id.bottomBar);
        shoppingCartButton = findViewById(R.id.btn_shopping_cart);//收藏
        orderButton = findViewById(R.id.btn_order);//兑换
        arrivedRemindButton = findViewById(R.id.btn_arrived_remind);//到货提醒
        gainCoinButton = findViewById(R.id.btn_gain_goin_coin);//去赚麦粒
    }

    /**
     * Toggles all four bottom buttons together, whichever of them is visible.
     */
    private void setActionButtonsEnabled(boolean enable) {
        orderButton.setEnabled(enable);
        arrivedRemindButton.setEnabled(enable);
        gainCoinButton.setEnabled(enable);
        shoppingCartButton.setEnabled(enable);
    }

    /**
     * isCollect 0 shows the collect label; any other value shows the collected label and also
     * sends the collect analytics event.
     */
    private void updateCollectButton(int isCollect) {
        if (isCollect == 0) {
            shoppingCartButton.setText(getString(R.string.gift_detail_collect));
        } else {
            AnalyticsEvents.trackEvent("gift_detail_collect_click", "M-收藏点击");
            shoppingCartButton.setText(getString(R.string.gift_detail_collected));
        }
    }

    /**
     * case 1: 立即兑换
     * case 2: 库存不足，显示到货提醒
     * case 3: 麦粒不足，显示去赚麦粒
     * default：立即兑换
     *
     * @param state 按钮样式
     */
    private void updateOrderButtonVisibility(int state) {
        // States 1 and default are identical: only the order button visible. Exactly one of the
        // three buttons is visible in every case.
        switch (state) {
            case 1:
                orderButton.setVisibility(View.VISIBLE);
                arrivedRemindButton.setVisibility(View.GONE);
                gainCoinButton.setVisibility(View.GONE);
                break;
            case 2:
                orderButton.setVisibility(View.GONE);
                arrivedRemindButton.setVisibility(View.VISIBLE);
                gainCoinButton.setVisibility(View.GONE);
                break;
            case 3:
                orderButton.setVisibility(View.GONE);
                arrivedRemindButton.setVisibility(View.GONE);
                gainCoinButton.setVisibility(View.VISIBLE);
                break;
            default:
                orderButton.setVisibility(View.VISIBLE);
                arrivedRemindButton.setVisibility(View.GONE);
                gainCoinButton.setVisibility(View.GONE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 rereads the token; only when it is non-empty does the screen mark the
        // user logged in, reload the mobile and restart the detail load, which then chains the
        // gold load.
        if (requestCode == 1) {
            token = ConfigPreferences.userConfig.getString("user_token", "");
            if (!TextUtils.isEmpty(token)) {
                loggedIn = true;
                mobile = ConfigPreferences.userConfig.getString("user_mobile", "");
                if (loadDetailTask != null) {
                    loadDetailTask.cancel(true);
                }
                loadDetailTask = new LoadDetailTask(gift.giftId);
                loadDetailTask.execute();
            }
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            if (null == data) return;
            Fragment fragment = fragmentsHolder.findFragmentByTag(GiftDetailJdFragment.class.getSimpleName());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SensorsDataInstrumented
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The home item mirrors back handling: return to MainActivity for push, link or
        // ad_loading, set RESULT_OK when data changed, then finish.
        if (item.getItemId() == android.R.id.home) {
            if ("push".equals(from)
                    || "link".equals(from)
                    || "ad_loading".equals(from)) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            if (dataChanged == 1) {
                GiftDetailActivity.this.setResult(RESULT_OK);
            }
            this.finish();
        }
        // The superclass result is returned, and the item is also reported to the Sensors
        // auto-track helper.
        boolean onContextItemSelected = super.onContextItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return onContextItemSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_detail);
        // The detail load below reads gift.giftId, so the "data" extra is expected to carry a
        // GiftInfo.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gift = (GiftInfo) bundle.getSerializable("data");
            from = bundle.getString("from");
        }
        context = this;
        fragmentsHolder = getSupportFragmentManager();

        // Callback, views and listeners are set up before any task runs, because the tasks'
        // callbacks touch these views.
        this.initOnBackPressedCallback();
        initViews();
        bindClickListeners();

        token = ConfigPreferences.userConfig.getString("user_token", "");
        mobile = ConfigPreferences.userConfig.getString("user_mobile", "");
        if (!TextUtils.isEmpty(token)) {
            loggedIn = true;
        }

        // Offline, no detail is loaded: the bar shows the order button with every action disabled.
        if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
            // detail page
            bottomBar.setVisibility(View.VISIBLE);
            this.updateOrderButtonVisibility(1);
            this.setActionButtonsEnabled(false);
            showToast("当前网络不可用，请检查网络设置");
        } else {
            if (loadDetailTask != null) {
                loadDetailTask.cancel(true);
            }
            loadDetailTask = new LoadDetailTask(gift.giftId);
            loadDetailTask.execute();
        }
        // User info is requested whether or not the detail load started; its onPostExecute reports
        // when offline.
        startUserInfoTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks are cancelled so their onPostExecute, which touches views, never runs on a
        // destroyed activity.
        if (loadDetailTask != null) {
            loadDetailTask.cancel(true);
            loadDetailTask = null;
        }
        if (goldTask != null) {
            goldTask.cancel(true);
            goldTask = null;
        }
        if (remindTask != null) {
            remindTask.cancel(true);
            remindTask = null;
        }
        if (collectTask != null) {
            collectTask.cancel(true);
            collectTask = null;
        }
        if (orderTask != null) {
            orderTask.cancel(true);
            orderTask = null;
        }
        // Dialogs are dismissed so their windows do not outlive the activity.
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
        if (arrivedRemindDialog != null) {
            arrivedRemindDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Zero stock labels the reminder button as out of stock, disables it and shows it; otherwise
     * gold decides. Example: surplus 5, gold 100, goldCoin 150 gives state 3 (go earn gold).
     */
    public void updateStockState(int surplus) {
        if (surplus == 0) {
            arrivedRemindButton.setText(R.string.gift_goods_stock_unenough);
            arrivedRemindButton.setEnabled(false);
            this.updateOrderButtonVisibility(2);
        } else {
            if (gold < gift.goldCoin) {
                this.updateOrderButtonVisibility(3);
            } else {
                this.updateOrderButtonVisibility(1);
            }
        }
    }

    /**
     * 请求gift 详情
     */
    private class LoadDetailTask extends AsyncTask<Object, Integer, String> {

        /**
         * The id is fixed at construction, so a reload always fetches the gift chosen when the
         * task was created.
         */
        private final long giftId;
        /**
         * Decided on the UI thread in onPreExecute and read again in the background and in
         * onPostExecute.
         */
        private boolean online;
        private Exception error;

        LoadDetailTask(long giftId) {
            this.giftId = giftId;
        }

        @Override
        protected void onPreExecute() {
            // When offline nothing is requested; onPostExecute then only shows the network toast.
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            if (online) {
                // refresh token
                token = ConfigPreferences.userConfig.getString("user_token", "");
                progressView.setVisibility(View.VISIBLE);
                GiftDetailActivity.this.setActionButtonsEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (online) {
                    result = GiftApi.getGiftDetail(giftId, token);
                }
            } catch (Exception e) {
                error = e;
            }
            // An empty reply with no exception is turned into an error so the user gets a message
            // instead of nothing.
            if (online && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden on every outcome, including offline and error.
            progressView.setVisibility(View.GONE);
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    // Error codes 1006 and 1007 additionally hide the content and, after 2000 ms,
                    // open GiftHomeActivity with CLEAR_TOP; any error message ends the method.
                    int errCode = json.optInt("err_code");
                    if (errCode == 1006 || errCode == 1007) {
                        findViewById(R.id.content).setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent data = new Intent(context, GiftHomeActivity.class);//回到礼品页
                                data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                GiftDetailActivity.this.startActivity(data);
                            }
                        }, 2000);
                    }
                    return;
                }
                // From here on, every other member reads the server copy of the gift instead of
                // the intent extra.
                gift = new GiftInfo(json.optJSONObject("data"));
                GiftProduct product = new GiftProduct(json.optJSONObject("data_jd_product"));//京东商品信息
                FragmentTransaction ft = fragmentsHolder.beginTransaction();
                // An empty thirdType selects the plain fragment; otherwise the JD fragment gets
                // the product too, and the reminder button is relabelled out of stock and
                // disabled.
                if (TextUtils.isEmpty(gift.thirdType)) {
                    GiftDetailFragment fragment = GiftDetailFragment.newInstance(gift);
                    ft.replace(R.id.layout_fragment, fragment, GiftDetailFragment.class.getSimpleName());
                } else {
                    GiftDetailJdFragment fragment = GiftDetailJdFragment.newInstance(gift, product);
                    ft.replace(R.id.layout_fragment, fragment, GiftDetailJdFragment.class.getSimpleName());
                    arrivedRemindButton.setText(R.string.gift_goods_stock_unenough);
                    arrivedRemindButton.setEnabled(false);
                }
                ft.commit();
                // Gold is loaded only with a token; without it gold stays 0 and the order button
                // remains the visible one.
                if (!TextUtils.isEmpty(token)) {
                    loggedIn = true;
                    goldTask = new LoadGoldTask();
                    goldTask.execute();
                }
                // detail page
                bottomBar.setVisibility(View.VISIBLE);
                GiftDetailActivity.this.updateCollectButton(gift.isCollect);
                // The order button shows first; LoadGoldTask may switch to reminder or earn-gold
                // once gold is known.
                GiftDetailActivity.this.updateOrderButtonVisibility(1);
                GiftDetailActivity.this.setActionButtonsEnabled(true);
            } catch (JSONException e) {
                showToast("您的网络有些问题，请检查网络后重新试试");
            }
        }

    }

    /**
     * 加载用户现有麦粒
     */
    private class LoadGoldTask extends AsyncTask<Object, Integer, String> {

        private boolean online;
        private Exception error;

        @Override
        protected void onPreExecute() {
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            // The buttons are disabled even offline; onPostExecute re-enables them only when
            // online.
            GiftDetailActivity.this.setActionButtonsEnabled(false);
        }

        @Override
        protected String doInBackground(Object... param) {
            String result = null;
            try {
                if (online) {
                    result = GiftApi.getMyGoldList(token);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            // Re-enabled before the error and parse checks, so any online outcome leaves the
            // buttons usable.
            GiftDetailActivity.this.setActionButtonsEnabled(true);
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                // A missing or empty data object keeps the previous gold and button state.
                if (data == null || data.length() == 0) {
                    return;
                }
                // A missing key makes getInt throw JSONException, which is caught below and shown
                // as a network toast.
                gold = data.getInt("user_account_gold");
                // Stock is checked for one unit before gold, so an out-of-stock gift shows the
                // reminder even with enough gold. Example: in stock, goldCoin 200, gold 150 gives
                // state 3.
                if (!gift.isPurchasable(1)) {//库量不足
                    GiftDetailActivity.this.updateOrderButtonVisibility(2);
                    return;
                }
                if (gold < gift.goldCoin) {//麦粒不足
                    GiftDetailActivity.this.updateOrderButtonVisibility(3);
                } else {
                    GiftDetailActivity.this.updateOrderButtonVisibility(1);
                }
            } catch (JSONException e) {
                showToast("您的网络有些问题，请检查网络后重新试试");
            }
        }

    }

    /**
     * 商品到货提醒
     */
    private class ArrivedRemindTask extends AsyncTask<Object, Integer, String> {

        private final long giftId;
        /**
         * Either the stored mobile or the number typed in the reminder dialog.
         */
        private final String mobile;
        private boolean online;
        private Exception error;

        ArrivedRemindTask(long giftId, String mobile) {
            this.giftId = giftId;
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            if (online) {
                // The button stays disabled after a successful save; each failure path below
                // re-enables it.
                arrivedRemindButton.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (online) {
                    result = GiftApi.saveGiftArriveTip(token, giftId, mobile);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                arrivedRemindButton.setEnabled(true);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                arrivedRemindButton.setEnabled(true);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    arrivedRemindButton.setEnabled(true);
                    return;
                }
                // The server's success_msg is shown when present, otherwise a fixed confirmation.
                String successMsg = json.optString("success_msg");
                if (!TextUtils.isEmpty(successMsg)) {
                    showToast(successMsg);
                } else {
                    showToast("保存成功");
                }
            } catch (JSONException e) {
                showToast("您的网络有些问题，请检查网络后重新试试");
            }
        }

    }

    /**
     * 收藏/取消收藏
     */
    private class CollectTask extends AsyncTask<Object, Integer, String> {

        /**
         * Captured at construction; the request uses this object's ids, while the toggle below
         * updates the activity's current gift field.
         */
        private final GiftInfo gift;
        private boolean online = false;
        private Exception error;

        CollectTask(GiftInfo gift) {
            this.gift = gift;
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            if (online) {
                shoppingCartButton.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (online) {
                    result = GiftApi.collectGift(token, gift.giftId, gift.thirdGiftId, gift.thirdType);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enabled first so every outcome, including offline, leaves the button usable.
            shoppingCartButton.setEnabled(true);
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                String successMsg = json.optString("success_msg");
                if (!TextUtils.isEmpty(successMsg)) {
                    // A non-empty server message is replaced with fixed text chosen by the state
                    // before the flip: 0 means the gift was just collected.
                    if (GiftDetailActivity.this.gift.isCollect == 0) {
                        successMsg = "收藏成功";
                    } else {
                        successMsg = "取消收藏";
                    }
                }
                showToast(successMsg);
                // The local flag is flipped without reloading, so the label follows the assumed
                // server state.
                if (GiftDetailActivity.this.gift.isCollect == 0) {
                    GiftDetailActivity.this.gift.isCollect = 1;
                } else {
                    GiftDetailActivity.this.gift.isCollect = 0;
                }
                GiftDetailActivity.this.updateCollectButton(GiftDetailActivity.this.gift.isCollect);
                // Back and home handling will now return RESULT_OK.
                dataChanged = 1;
            } catch (JSONException e) {
                showToast("网络错误");
            }
        }
    }

    /**
     * 获取收货地址并进入订单编辑
     */
    private class SubmitOrderTask extends AsyncTask<Object, Integer, String> {

        /**
         * Receives gift.thirdType from the order confirm handler.
         */
        private final String addressType;
        private boolean online = false;
        private Exception error;

        SubmitOrderTask(String addressType) {
            this.addressType = addressType;
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (online) {
                    result = GiftApi.getOrderAddressDetail(token, addressType);
                }
            } catch (Exception e) {
                error = e;
            }
            // As in the detail load, an empty reply becomes an error so the user is told.
            if (online && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                AddressInfo address = null;
                // A virtual gift (virtualTypeId above 0) builds its address from the registration
                // name and mobile, with the mobile also in the address field; no mobile stops the
                // order with a prompt.
                if (gift.virtualTypeId > 0) {
                    String userRegMobile = json.optString("user_reg_mobile");
                    String userRegName = json.optString("user_reg_name");
                    if (TextUtils.isEmpty(userRegMobile)) {
                        showToast("请完善信息，填写手机号码");
                        return;
                    }
                    address = new AddressInfo();
                    address.realName = userRegName;
                    address.mobile = userRegMobile;
                    address.address = userRegMobile;
                } else {
                    // For physical gifts a missing data object leaves address null, which leads to
                    // the address editor below.
                    JSONObject jsonData = json.optJSONObject("data");
                    if (jsonData == null) {
                        Bundle addressBundle = new Bundle();
                        addressBundle.putString("address_type", gift.thirdType);
                        addressBundle.putInt("is_new_address", 1);
                        Intent newAddressIt = new Intent(context, GiftAddressEditActivity.class);
                        newAddressIt.putExtras(addressBundle);
                    } else {
                        address = new AddressInfo(json.optJSONObject("data"));
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_item_list", orderItems);
                bundle.putInt("virtual_typeid", gift.virtualTypeId);
                bundle.putString("third_type", gift.thirdType);
                Intent intent;
                // No address opens GiftAddressEditActivity flagged as first address; otherwise
                // GiftOrderEditActivity gets the address. Both receive the order items,
                // virtual_typeid and third_type.
                if (address == null) {
                    bundle.putString("address_type", gift.thirdType);
                    bundle.putInt("is_first_address", 1);
                    intent = new Intent(context, GiftAddressEditActivity.class);
                } else {
                    bundle.putSerializable("gift_address", address);
                    intent = new Intent(context, GiftOrderEditActivity.class);
                }
                intent.putExtras(bundle);
                GiftDetailActivity.this.startActivity(intent);
            } catch (JSONException e) {
                showToast("网络错误");
            }
        }

    }

    /**
     * 获取用户信息
     */
    class LoadUserInfoTask extends AsyncTask<Object, Integer, String> {

        private boolean online = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            // Only used to pick the toast in onPostExecute; the request below is sent regardless.
            online = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = DorvebexApi.getUserInfo(token, null);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            try {
                // Any failure while parsing the reply is caught by the broad catch and reported as
                // a network error.
                JSONObject json = new JSONObject(result);
                UserProfile userProfile = new UserProfile(json.optJSONObject("data"));
                // Certified as UserProfile.getCertifyStatus decides.
                certified = userProfile.certifyStatus == CertifyStatus.CERTIFIED;
                // Set only after a successful parse, so the order click keeps retrying the load
                // until this succeeds.
                infoLoaded = true;
            } catch (Exception e) {
                showToast("网络错误");
            }
        }
    }

}
