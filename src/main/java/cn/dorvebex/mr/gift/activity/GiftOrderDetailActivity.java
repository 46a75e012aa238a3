/*
 * Shows one gift order as a pull-to-refresh list. A header holds the status, the latest logistics
 * trace and either the recipient or the virtual-card contact. The rows are the ordered items from
 * the launching intent, and a footer holds the buyer's review. Each resume starts three background
 * requests, for order detail, logistics and review, and each reply updates its own part of the
 * screen on the UI thread. The detail reply is kept in orderData and drawn by applyOrderInfo,
 * which picks the status text and the visible action buttons. Action buttons confirm through
 * reusable dialogs, then run one task each to cancel, delete, confirm receipt or buy again.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import app.gift.adapter.GiftOrderDetailAdapter;
import app.gift.GiftApi;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;
import app.gift.model.GiftInfo;
import app.gift.model.LogisticsInfo;
import app.gift.model.LogisticsTrace;
import app.gift.model.OrderComment;
import app.gift.model.OrderInfo;
import app.gift.model.OrderItem;
import app.common.prefs.ConfigPreferences;
import app.gift.util.GiftJsonParser;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.android.R;

import com.listview.PagingListView;
import com.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a non-empty saved user token and a positive "orderid" extra. Without either, onCreate
 * finishes the screen before any view is built or any request starts.
 */
public class GiftOrderDetailActivity extends BaseActivity {

    /**
     * Same object as this, kept so anonymous listeners and inner tasks can pass the activity
     * wherever a Context is needed.
     */
    private Activity activity;
    // 用户令牌
    private String userToken;
    /**
     * Full-screen loading indicator. Only a first load on resume shows it, and every detail reply
     * hides it again, whatever the outcome.
     */
    private View progressView;
    private LinearLayout layoutNoNet;
    private PullToRefreshPagingListView listView;
    /**
     * Built over orderItemList from the intent. This screen never reloads the item rows from the
     * server.
     */
    private GiftOrderDetailAdapter adapter;
    // 查询订单详情任务
    private OrderDetailTask orderDetailTask;
    // 查询物流详情任务
    private LogisticsTask logisticsTask;
    // 查询评价详情任务
    private CommentTask commentTask;
    /**
     * Six action buttons. resetOrderButtons hides all of them and applyOrderInfo shows those that
     * fit the current status.
     */
    private Button btnCancelOrder;
    private Button btnDeleteOrder;
    private Button btnConfirmReceive;
    private Button btnComment;
    private Button btnCheckLogistics;
    private Button btnBuyAgain;
    /**
     * Plain and highlighted text colours, followed by plain and highlighted background drawable
     * ids. All four are set at the end of onCreate. In each status, at most one visible button
     * gets the highlighted pair.
     */
    private ColorStateList defaultTextColor;
    private ColorStateList textColor;
    private int defaultBtnBackground;
    private int btnBackground;
    // 列表头部view
    private LinearLayout headerView;
    // 头部——订单状态view
    private TextView tvState;
    /**
     * Auto-receive countdown text. Only the shipped branch of applyOrderInfo fills and shows it.
     */
    private TextView tvAutoReceiveLeft;
    private ImageView ivState;
    /**
     * Whole logistics block of the header, hidden for virtual orders in initView.
     */
    private LinearLayout layoutLogisticHeader;
    // 头部——物流view
    private LinearLayout layoutLogistic;
    /**
     * LogisticsTask shows and hides this together with layoutLogistic, depending on whether a
     * trace is available.
     */
    private View logisticsView;
    private TextView tvLogisticsAddress;
    private TextView tvLogisticsTime;
    // 头部——收货人信息
    private LinearLayout layoutAddressHeader;
    private TextView tvAddressName;
    private TextView tvAddressMobile;
    private TextView tvAddressDetail;
    // 头部——虚拟卡信息
    private LinearLayout layoutVirtualHeader;
    private TextView tvVirtualName;
    private TextView tvVirtualMobile;
    // 列表底部view
    private LinearLayout footerView;
    /**
     * Review footer: the note text plus three rows of five star images, filled by
     * applyCommentInfo.
     */
    private TextView tvCommentNote;
    private ImageView ivGoodsDescribe1;
    private ImageView ivGoodsDescribe2;
    private ImageView ivGoodsDescribe3;
    private ImageView ivGoodsDescribe4;
    private ImageView ivGoodsDescribe5;
    private ImageView ivLogisticsSpeed1;
    private ImageView ivLogisticsSpeed2;
    private ImageView ivLogisticsSpeed3;
    private ImageView ivLogisticsSpeed4;
    private ImageView ivLogisticsSpeed5;
    private ImageView ivShoppingService1;
    private ImageView ivShoppingService2;
    private ImageView ivShoppingService3;
    private ImageView ivShoppingService4;
    private ImageView ivShoppingService5;
    // 取消订单对话框
    private Dialog cancelOrderDialog;
    // 取消订单任务
    private CancelOrderTask cancelOrderTask;
    // 删除订单对话框
    private Dialog deleteOrderDialog;
    // 删除订单任务
    private DeleteOrderTask deleteOrderTask;
    // 确认收货任务
    private ConfirmReceiveTask confirmReceiveTask;
    /**
     * Reused across taps like the other two dialogs, and dismissed in onDestroy.
     */
    private Dialog confirmReceiveDialog;
    // 再次购买任务
    private BuyAgainTask buyAgainTask;
    // 订单数据
    private OrderInfo orderData;
    // 订单条目列表
    private ArrayList<OrderItem> orderItemList;
    // 订单id
    private long orderId;
    /**
     * True when any intent item carries a gift with a positive virtualTypeId. It is decided once
     * in initView, then chooses the contact fields, hides logistics and drops the check-logistics
     * button.
     */
    private boolean isVirtual = false;

    // 创建订单取消对话框
    private Dialog createCancelOrderDialog() {
        // The dialog and its Cancel button are built only on the first call. Later calls reuse
        // them, because Cancel and OK only hide the dialog.
        if (cancelOrderDialog == null) {
            cancelOrderDialog = DialogHelper.createTransparentDialog(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View contentView = inflater.inflate(R.layout.gift_order_list_item_cancel_order_dialog, null);
            Window window = cancelOrderDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.shape_gift_order_list_item_cancel_order_dialog_bg);
            final Button btnCancel = (Button) contentView.findViewById(R.id.gift_order_list_item_btn_cancel);
            cancelOrderDialog.setContentView(contentView);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // hide keeps the dialog alive for the next tap; the window is released only by
                    // dismiss in onDestroy.
                    cancelOrderDialog.hide();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // The OK listener is rebound and re-enabled on every call. A button disabled by an earlier
        // confirmation therefore works again when the dialog reopens.
        final Button btnOk = (Button) cancelOrderDialog.findViewById(R.id.gift_order_list_item_btn_ok);
        btnOk.setEnabled(true);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Disabled first so a quick double tap cannot start two cancel requests.
                btnOk.setEnabled(false);
                cancelOrderDialog.hide();
                // A cancelled AsyncTask skips onPostExecute, so only the newest request's reply is
                // applied.
                if (cancelOrderTask != null) cancelOrderTask.cancel(true);
                cancelOrderTask = new CancelOrderTask(orderId);
                cancelOrderTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return cancelOrderDialog;
    }

    // 创建删除订单对话框
    private Dialog createDeleteOrderDialog() {
        if (deleteOrderDialog == null) {
            deleteOrderDialog = DialogHelper.createTransparentDialog(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Reuses the cancel-order layout. The message here and the OK text below are replaced
            // so the dialog asks about deletion instead.
            final View contentView = inflater.inflate(R.layout.gift_order_list_item_cancel_order_dialog, null);
            Window window = deleteOrderDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.shape_gift_order_list_item_cancel_order_dialog_bg);
            deleteOrderDialog.setContentView(contentView);
            TextView tvMsg = (TextView) contentView.findViewById(R.id.gift_order_list_item_message);
            tvMsg.setText(activity.getString(R.string.gift_order_list_item_delete_order_info));
            final Button btnCancel = (Button) contentView.findViewById(R.id.gift_order_list_item_btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    deleteOrderDialog.hide();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        final Button btnOk = (Button) deleteOrderDialog.findViewById(R.id.gift_order_list_item_btn_ok);
        btnOk.setText(activity.getString(R.string.gift_order_list_item_delete_order_ok));
        btnOk.setEnabled(true);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Same double-tap guard and task replacement as the cancel dialog, here starting a
                // delete request.
                btnOk.setEnabled(false);
                deleteOrderDialog.hide();
                if (deleteOrderTask != null) deleteOrderTask.cancel(true);
                deleteOrderTask = new DeleteOrderTask(orderId);
                deleteOrderTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return deleteOrderDialog;
    }

    // 创建确认收货对话框
    private Dialog createConfirmReceiveDialog() {
        if (confirmReceiveDialog == null) {
            confirmReceiveDialog = DialogHelper.createTransparentDialog(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Same shared layout again. The message, Cancel text and OK text are replaced to ask
            // for receipt confirmation.
            final View contentView = inflater.inflate(R.layout.gift_order_list_item_cancel_order_dialog, null);
            Window window = confirmReceiveDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.shape_gift_order_list_item_cancel_order_dialog_bg);
            confirmReceiveDialog.setContentView(contentView);
            TextView tvMsg = (TextView) contentView.findViewById(R.id.gift_order_list_item_message);
            tvMsg.setText(activity.getString(R.string.gift_order_list_item_confirm_receive_info));
            final Button btnCancel = (Button) contentView.findViewById(R.id.gift_order_list_item_btn_cancel);
            btnCancel.setText(activity.getString(R.string.cancel));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    confirmReceiveDialog.hide();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        final Button btnOk = (Button) confirmReceiveDialog.findViewById(R.id.gift_order_list_item_btn_ok);
        btnOk.setText(activity.getString(R.string.gift_order_list_item_btn_confirm_receive));
        btnOk.setEnabled(true);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Guards against a double tap and replaces any earlier confirm request, whose
                // reply would otherwise also be applied.
                btnOk.setEnabled(false);
                confirmReceiveDialog.hide();
                if (confirmReceiveTask != null) confirmReceiveTask.cancel(true);
                confirmReceiveTask = new ConfirmReceiveTask(orderId);
                confirmReceiveTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return confirmReceiveDialog;
    }

    /**
     * Redraws the header status, contact fields, footer visibility and action buttons from
     * orderInfo. A null order is ignored, which is the case until a detail reply has parsed.
     */
    private void applyOrderInfo(OrderInfo orderInfo) {
        if (orderInfo == null) return;
        // 重置所有操作按键状态
        resetOrderButtons();
        // The logistics row stays clickable only when sendState is nonzero. A value of 0 disables
        // its click but leaves it visible.
        layoutLogistic.setEnabled(orderInfo.sendState == 0 ? false : true);
        // Virtual orders fill the card-contact name and phone. Physical orders fill the recipient
        // name, phone and an address taken from the raw address value.
        if (isVirtual) {
            tvVirtualName.setText(orderInfo.name);
            tvVirtualMobile.setText(orderInfo.tel);
        } else {
            tvAddressName.setText(orderInfo.name);
            tvAddressMobile.setText(orderInfo.tel);
            // 收货地址
            String strFullAddress = GiftJsonParser.extractCode(orderInfo.address);
            tvAddressDetail.setText(strFullAddress);
        }
        // The review footer appears only when commentState is exactly 1; any other value hides it.
        if (orderInfo.commentState == 1) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
        // 显示订单状态
        String strStatus = GiftJsonParser.orderStatusText(orderInfo);
        if (TextUtils.equals(strStatus, "等待卖家发货")) {
            tvState.setText(activity.getString(R.string.gift_order_detail_state_wait_delivery));
            ivState.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_order_state_wait_delivery));
            // 该状态下可以取消订单
            if (orderInfo.orderState == 0) {
                btnCancelOrder.setVisibility(View.VISIBLE);
                btnCancelOrder.setBackgroundResource(btnBackground);
                btnCancelOrder.setTextColor(textColor);
            }
        } else if (TextUtils.equals(strStatus, "交易关闭")) {
            tvState.setText(activity.getString(R.string.gift_order_detail_state_cancel_order));
            ivState.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_order_state_cancel_order));
            btnDeleteOrder.setVisibility(View.VISIBLE);
            btnDeleteOrder.setBackgroundResource(btnBackground);
            btnDeleteOrder.setTextColor(textColor);
        } else if (TextUtils.equals(strStatus, "卖家已发货")) {
            tvState.setText(activity.getString(R.string.gift_order_detail_state_delivered));
            // The countdown text is shown exactly as the order supplies it.
            tvAutoReceiveLeft.setText(orderInfo.autoReceiveLeft);
            tvAutoReceiveLeft.setVisibility(View.VISIBLE);
            ivState.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_order_state_delivered));
            // 该状态下可以确认收货
            btnConfirmReceive.setVisibility(View.VISIBLE);
            btnConfirmReceive.setBackgroundResource(btnBackground);
            btnConfirmReceive.setTextColor(textColor);
            // Confirm receipt is the highlighted action. Check logistics (physical orders only)
            // and buy again appear in the plain style.
            if (!isVirtual) btnCheckLogistics.setVisibility(View.VISIBLE);
            btnBuyAgain.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(strStatus, "交易成功")) {
            tvState.setText(activity.getString(R.string.gift_order_detail_state_success));
            ivState.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.gift_order_state_success));
            // flag records that one button already has the highlighted style, so the choice falls
            // through in order. Comment wins if the order counts as completed, else check
            // logistics for a physical order, else buy again. Example: a virtual order that is not
            // completed shows neither comment nor logistics, so buy again is highlighted.
            boolean flag = false;
            if (GiftJsonParser.isCompletedOrder(orderInfo)) {
                flag = true;
                btnComment.setVisibility(View.VISIBLE);
                btnComment.setBackgroundResource(btnBackground);
                btnComment.setTextColor(textColor);
            }
            if (!isVirtual) {
                btnCheckLogistics.setVisibility(View.VISIBLE);
                if (!flag) {
                    btnCheckLogistics.setBackgroundResource(btnBackground);
                    btnCheckLogistics.setTextColor(textColor);
                    flag = true;
                }
            }
            btnBuyAgain.setVisibility(View.VISIBLE);
            if (!flag) {
                btnBuyAgain.setBackgroundResource(btnBackground);
                btnBuyAgain.setTextColor(textColor);
            }
        }
    }

    /**
     * Fills the review footer. Null does nothing, which happens after an error reply or a result
     * bundle without a comment. Each score is passed to a helper together with its five star
     * images.
     */
    private void applyCommentInfo(OrderComment orderComment) {
        if (orderComment == null) return;
        tvCommentNote.setText(orderComment.note);
        GiftJsonParser.showStarRating(activity,
                ivGoodsDescribe1, ivGoodsDescribe2, ivGoodsDescribe3, ivGoodsDescribe4, ivGoodsDescribe5,
                orderComment.goodsScore);
        GiftJsonParser.showStarRating(activity,
                ivLogisticsSpeed1, ivLogisticsSpeed2, ivLogisticsSpeed3, ivLogisticsSpeed4, ivLogisticsSpeed5,
                orderComment.logisticsScore);
        GiftJsonParser.showStarRating(activity,
                ivShoppingService1, ivShoppingService2, ivShoppingService3, ivShoppingService4, ivShoppingService5,
                orderComment.serviceScore);
    }

    // 重置所有按键颜色及可见性
    private void resetOrderButtons() {
        // The countdown is cleared as well, because only the shipped branch sets it again.
        tvAutoReceiveLeft.setText("");
        tvAutoReceiveLeft.setVisibility(View.GONE);
        btnCancelOrder.setVisibility(View.GONE);
        btnDeleteOrder.setVisibility(View.GONE);
        btnConfirmReceive.setVisibility(View.GONE);
        btnComment.setVisibility(View.GONE);
        btnCheckLogistics.setVisibility(View.GONE);
        btnBuyAgain.setVisibility(View.GONE);
        btnCancelOrder.setBackgroundResource(defaultBtnBackground);
        btnCancelOrder.setTextColor(defaultTextColor);
        btnDeleteOrder.setBackgroundResource(defaultBtnBackground);
        btnDeleteOrder.setTextColor(defaultTextColor);
        btnConfirmReceive.setBackgroundResource(defaultBtnBackground);
        btnConfirmReceive.setTextColor(defaultTextColor);
        btnComment.setBackgroundResource(defaultBtnBackground);
        btnComment.setTextColor(defaultTextColor);
        btnCheckLogistics.setBackgroundResource(defaultBtnBackground);
        btnCheckLogistics.setTextColor(defaultTextColor);
        btnBuyAgain.setBackgroundResource(defaultBtnBackground);
        btnBuyAgain.setTextColor(defaultTextColor);
    }

    /**
     * Called once from onCreate after initView, because every listener here needs views found
     * there.
     */
    private void setListeners() {
        // 下拉列表滚动到底部的监听
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // There is no paging here. A load-more request is finished at once with no new
                // items.
                listView.onFinishLoading(false, null);
            }
        });
        // 下拉刷新
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // Pending requests are cancelled first so a late reply from an older request
                // cannot overwrite the refreshed data.
                if (orderDetailTask != null) orderDetailTask.cancel(true);
                if (logisticsTask != null) logisticsTask.cancel(true);
                if (commentTask != null) commentTask.cancel(true);
                // 执行后台任务获取订单详情数据
                orderDetailTask = new OrderDetailTask(orderId, "load_pull_refresh");
                orderDetailTask.execute();
                // 执行后台任务获取物流信息
                logisticsTask = new LogisticsTask(orderId);
                logisticsTask.execute();
                // 执行后台任务获取评价信息
                commentTask = new CommentTask(orderId);
                commentTask.execute();
            }
        });
        // 礼品列表项点击显示详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows are not order items, so a click on them opens nothing.
                if (view == headerView ||
                        view == footerView) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                Intent intent = new Intent(activity, GiftDetailActivity.class);
                Bundle bundle = new Bundle();
                // List positions include rows placed before the first item, headerView among them.
                // Subtracting two turns a clicked position into an orderItemList index, so
                // position 2 opens the first item.
                OrderItem orderItem = orderItemList.get(position - 2);
                bundle.putSerializable("data", orderItem.gift);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // 物流view点击监听器
        layoutLogistic.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(activity, GiftLogisticDetailActivity.class);
                intent.putExtra("orderid", orderId);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 取消订单监听器
        btnCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Returns the same dialog after the first call, with its OK button re-enabled and
                // rebound.
                cancelOrderDialog = createCancelOrderDialog();
                cancelOrderDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 删除订单监听器
        btnDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                deleteOrderDialog = createDeleteOrderDialog();
                deleteOrderDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 确认收货监听器
        btnConfirmReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                confirmReceiveDialog = createConfirmReceiveDialog();
                confirmReceiveDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 评价监听器
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(activity, GiftOrderCommentActivity.class);
                intent.putExtra("orderid", orderId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", orderData);
                bundle.putSerializable("order_item_list", orderItemList);
                intent.putExtras(bundle);
                // Request code 1 is matched in onActivityResult to bring the new review back.
                startActivityForResult(intent, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 查看物流
        btnCheckLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(activity, GiftLogisticDetailActivity.class);
                intent.putExtra("orderid", orderId);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 再次购买
        btnBuyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Any earlier buy-again request is cancelled so only one reply opens the
                // order-edit page. The task takes orderData as it stands at the tap.
                if (buyAgainTask != null) buyAgainTask.cancel(true);
                buyAgainTask = new BuyAgainTask(orderData);
                buyAgainTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Handles the review page's result. Code 1 with RESULT_OK marks the order as reviewed and
     * shows the returned review at once. onResume runs after this and reloads all three sections.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Set locally so the order passed back on exit already carries the reviewed state.
            orderData.commentState = 1;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                OrderComment orderComment = (OrderComment) bundle.getSerializable("comment");
                applyCommentInfo(orderComment);
            }
        }
    }

    /**
     * Reads the token and order id and leaves at once if either is unusable. Otherwise it builds
     * views and listeners; loading itself starts in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_order_detail);

        activity = this;

        // The empty default makes a missing token fail the check below.
        userToken = ConfigPreferences.userConfig.getString("user_token", "");

        Intent intent = getIntent();
        if (intent != null) {
            // 0 is the default when the extra is absent, and any id of 0 or below closes the
            // screen.
            orderId = intent.getLongExtra("orderid", 0);
            // 获取订单列表数据
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The order items come from the caller, not from the server. If the bundle has
                // none, the list stays null.
                orderItemList = (ArrayList<OrderItem>) bundle.getSerializable("order_item_list");
            }
        }
        if (TextUtils.isEmpty(userToken) || orderId <= 0) {
            finish();
        } else {
            // 初始化onBack按钮回调事件
            initOnBackPressedCallback();
            // 初始化视图
            initView();
            // 设置监听器
            setListeners();

            // Set after setListeners. These are first read in applyOrderInfo, which runs only when
            // a task reply arrives on the UI thread, after onCreate has returned.
            defaultTextColor = ContextCompat.getColorStateList(activity, R.color.gift_order_list_item_btn_default_color);
            textColor = ContextCompat.getColorStateList(activity, R.color.gift_order_list_item_btn_color);
            defaultBtnBackground = R.drawable.gift_order_list_item_default_btn;
            btnBackground = R.drawable.gift_order_list_item_btn;
        }
    }

    /**
     * Back returns the current orderData with RESULT_OK, like the home button, so the calling
     * screen can reflect changes made here.
     */
    private void initOnBackPressedCallback() {
        // Add the callback to the dispatcher
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", orderData);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    private OnBackPressedCallback backCallback;

    /**
     * Finds the action buttons, then inflates header and footer and attaches them with the adapter
     * to the list. Finally it decides between the virtual and physical header sections from the
     * items.
     */
    private void initView() {
        setHeaderTitle(getResources().getString(R.string.gift_order_detail_title));
        setHeaderBack();

        btnCancelOrder = findViewById(R.id.btn_gift_order_detail_cancel_order);
        btnDeleteOrder = findViewById(R.id.btn_gift_order_detail_delete_order);
        btnConfirmReceive = findViewById(R.id.btn_gift_order_detail_confirm_receive);
        btnComment = findViewById(R.id.btn_gift_order_detail_comment);
        btnCheckLogistics = findViewById(R.id.btn_gift_order_detail_check_logistics);
        btnBuyAgain = findViewById(R.id.btn_gift_order_detail_buy_again);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Header and footer are inflated without a parent because the list attaches them as rows.
        headerView = (LinearLayout) inflater.inflate(R.layout.gift_order_detail_header, null, false);
        tvState = (TextView) headerView.findViewById(R.id.tv_gift_order_detail_header_state);
        tvAutoReceiveLeft = (TextView) headerView.findViewById(R.id.tv_gift_order_detail_header_auto_receive_left);
        ivState = (ImageView) headerView.findViewById(R.id.iv_gift_order_detail_header_state);
        layoutLogisticHeader = (LinearLayout) headerView.findViewById(R.id.layout_logistic_header);
        layoutLogistic = (LinearLayout) headerView.findViewById(R.id.layout_gift_order_detail_logistic);
        logisticsView = headerView.findViewById(R.id.layout_gift_order_detail_logistic_view);
        tvLogisticsAddress = (TextView) headerView.findViewById(R.id.tv_gift_order_detail_logistics_address);
        tvLogisticsTime = (TextView) headerView.findViewById(R.id.tv_gift_order_detail_logistics_time);
        layoutAddressHeader = (LinearLayout) headerView.findViewById(R.id.layout_gift_order_detail_address_header);
        tvAddressName = (TextView) headerView.findViewById(R.id.tv_gift_order_detail_address_name);
        tvAddressMobile = (TextView) headerView.findViewById(R.id.tv_gift_order_detail_address_mobile);
        tvAddressDetail = (TextView) headerView.findViewById(R.id.tv_gift_order_detail_address_detail);
        layoutVirtualHeader = (LinearLayout) headerView.findViewById(R.id.layout_gift_order_detail_virtual_typeid_header);
        tvVirtualName = (TextView) headerView.findViewById(R.id.tv_gift_order_detail_virtual_typeid_name);
        tvVirtualMobile = (TextView) headerView.findViewById(R.id.tv_gift_order_detail_virtual_typeid_mobile);

        listView = findViewById(R.id.gift_order_detail_paging_list_view);
        progressView = findViewById(R.id.progress);
        layoutNoNet = findViewById(R.id.layout_no_net);
        adapter = new GiftOrderDetailAdapter(activity, orderItemList);

        footerView = (LinearLayout) inflater.inflate(R.layout.gift_order_detail_bottom, null, false);
        tvCommentNote = (TextView) footerView.findViewById(R.id.tv_gift_order_detail_comment_note);
        ivGoodsDescribe1 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_goods_describe_1);
        ivGoodsDescribe2 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_goods_describe_2);
        ivGoodsDescribe3 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_goods_describe_3);
        ivGoodsDescribe4 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_goods_describe_4);
        ivGoodsDescribe5 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_goods_describe_5);
        ivLogisticsSpeed1 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_logistics_speed_1);
        ivLogisticsSpeed2 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_logistics_speed_2);
        ivLogisticsSpeed3 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_logistics_speed_3);
        ivLogisticsSpeed4 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_logistics_speed_4);
        ivLogisticsSpeed5 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_logistics_speed_5);
        ivShoppingService1 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_shopping_service_1);
        ivShoppingService2 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_shopping_service_2);
        ivShoppingService3 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_shopping_service_3);
        ivShoppingService4 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_shopping_service_4);
        ivShoppingService5 = (ImageView) footerView.findViewById(R.id.iv_gift_order_detail_shopping_service_5);

        // The header is added before setAdapter because some older ListView versions reject header
        // views added after an adapter is set.
        listView.addHeaderView(headerView);
        // 设置礼品列表适配器
        listView.setAdapter(adapter);
        // 设置尾部
        listView.addFooterView(footerView);
        // 隐藏下拉列表分页回调
        listView.setHasMoreItems(false);

        // Seeds the list with the intent's items and ends its loading state; no further page is
        // ever fetched.
        listView.onFinishLoading(false, orderItemList);
        adapter.notifyDataSetChanged();

        // The first item with a virtual gift decides. For items with virtualTypeId 0 then 3, the
        // loop stops at the second item and isVirtual becomes true.
        if (orderItemList != null) {
            for (OrderItem orderItem : orderItemList) {
                if (orderItem.gift != null && orderItem.gift.virtualTypeId > 0) {
                    isVirtual = true;
                    break;
                }
            }
        }
        // Virtual orders swap the logistics and address sections for the card-contact section.
        if (isVirtual) {
            layoutLogisticHeader.setVisibility(View.GONE);
            layoutAddressHeader.setVisibility(View.GONE);
            layoutVirtualHeader.setVisibility(View.VISIBLE);
        } else {
            layoutLogisticHeader.setVisibility(View.VISIBLE);
            layoutAddressHeader.setVisibility(View.VISIBLE);
            layoutVirtualHeader.setVisibility(View.GONE);
        }
        // The footer starts hidden. Only applyOrderInfo can show it, after a detail reply reports
        // commentState 1.
        footerView.setVisibility(View.GONE);
    }

    /**
     * Cancels every task so no onPostExecute touches views after destruction. It also dismisses
     * dialogs that were only hidden so their windows are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logisticsTask != null) {
            logisticsTask.cancel(true);
            logisticsTask = null;
        }
        if (orderDetailTask != null) {
            orderDetailTask.cancel(true);
            orderDetailTask = null;
        }
        if (commentTask != null) {
            commentTask.cancel(true);
            commentTask = null;
        }
        if (cancelOrderTask != null) {
            cancelOrderTask.cancel(true);
            cancelOrderTask = null;
        }
        if (deleteOrderTask != null) {
            deleteOrderTask.cancel(true);
            deleteOrderTask = null;
        }
        if (confirmReceiveTask != null) {
            confirmReceiveTask.cancel(true);
            confirmReceiveTask = null;
        }
        if (cancelOrderDialog != null) cancelOrderDialog.dismiss();
        if (deleteOrderDialog != null) deleteOrderDialog.dismiss();
        if (confirmReceiveDialog != null) confirmReceiveDialog.dismiss();
        if (buyAgainTask != null) {
            buyAgainTask.cancel(true);
            buyAgainTask = null;
        }
    }

    /**
     * Home acts like back: it returns orderData with RESULT_OK and finishes. The superclass still
     * receives the item and the selection is tracked.
     */
    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", orderData);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    /**
     * Each resume reloads detail, logistics and review together, including a return from the
     * review, logistics or goods pages.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 执行后台任务获取订单详情数据
        orderDetailTask = new OrderDetailTask(orderId, "load_first");
        orderDetailTask.execute();
        // 执行后台任务获取物流信息
        logisticsTask = new LogisticsTask(orderId);
        logisticsTask.execute();
        // 执行后台任务获取评价信息
        commentTask = new CommentTask(orderId);
        commentTask.execute();
    }

    // 异步获取订单详情数据
    class OrderDetailTask extends AsyncTask<Object, Integer, String> {
        // 联网标志位
        private boolean isNet = false;
        // 异常捕获
        private Exception exception;
        /**
         * Fixed at creation so a reply always belongs to the order it was asked for.
         */
        private final long orderId;
        /**
         * Either "load_first" or "load_pull_refresh", compared as strings in onPreExecute and
         * onPostExecute.
         */
        private final String loadType;

        OrderDetailTask(long orderId, String loadType) {
            this.orderId = orderId;
            this.loadType = loadType;
        }

        /**
         * Runs off the UI thread and calls the server only if onPreExecute found a network. A
         * thrown exception, or an empty reply turned into one with a server-busy message, is held
         * for a toast in onPostExecute.
         */
        @Override
        protected String doInBackground(Object... params) {
            String strData = null;
            try {
                if (isNet) {
                    strData = GiftApi.getMyGiftOrderDetail(userToken, orderId);
                }
            } catch (Exception e) {
                exception = e;
            }
            if (isNet && exception == null && TextUtils.isEmpty(strData)) {
                exception = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return strData;
        }

        @Override
        protected void onPostExecute(String s) {
            // Hidden on every outcome, including offline, error and empty reply, as is the
            // pull-to-refresh header.
            progressView.setVisibility(View.GONE);
            // Only the pull-to-refresh path started the pull animation, so only that path ends it.
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            // When offline, nothing is shown and the old data stays on screen.
            if (!isNet) {
                return;
            }
            if (exception != null) {
                showToast(exception.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(s);
                // A non-empty err_msg in the reply is shown as a toast and the screen is left
                // unchanged.
                String err = response.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                    return;
                }
                orderData = new OrderInfo(response.getJSONObject("data"));
                // The parsed order has no item list of its own here. The intent's list is attached
                // so buy-again can read and update these items.
                orderData.items = orderItemList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached after a parse failure. The previous orderData is then redrawn, or
            // nothing happens if none has parsed yet.
            applyOrderInfo(orderData);
        }

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before doInBackground starts; the background step then
            // reads the flag.
            isNet = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
            if (isNet) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    // 查询物流AsyncTask
    private class LogisticsTask extends AsyncTask<Object, Integer, String> {
        // 联网标志位
        private boolean isNet = false;
        // 异常捕获
        private Exception exception;
        private final long orderId;

        LogisticsTask(long orderId) {
            this.orderId = orderId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String strData = null;
            try {
                if (isNet) {
                    strData = GiftApi.getOrderLogisticsDetail(userToken, orderId);
                }
            } catch (Exception e) {
                exception = e;
            }
            if (isNet && exception == null && TextUtils.isEmpty(strData)) {
                exception = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return strData;
        }

        /**
         * Offline, errors and empty replies leave the header as it was. An err_msg reply or an
         * empty trace list hides the logistics rows instead of showing a toast.
         */
        @Override
        protected void onPostExecute(String s) {
            if (!isNet) {
                return;
            }
            if (exception != null) {
                showToast(exception.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(s);
                String err = response.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    layoutLogistic.setVisibility(View.GONE);
                    logisticsView.setVisibility(View.GONE);
                } else {
                    LogisticsInfo logisticsInfo = new LogisticsInfo(response.optJSONObject("data"));
                    if (logisticsInfo.traces != null && logisticsInfo.traces.size() > 0) {
                        // Only the first trace in the returned list is shown, with its station and
                        // time.
                        LogisticsTrace trace = logisticsInfo.traces.get(0);
                        layoutLogistic.setVisibility(View.VISIBLE);
                        logisticsView.setVisibility(View.VISIBLE);
                        tvLogisticsAddress.setText(trace.acceptStation);
                        tvLogisticsTime.setText(trace.acceptTime);
                    } else {
                        layoutLogistic.setVisibility(View.GONE);
                        logisticsView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            isNet = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }
    }

    // 查询订单评价详情数据
    class CommentTask extends AsyncTask<Object, Integer, String> {
        // 联网标志位
        private boolean isNet = false;
        // 异常捕获
        private Exception exception;
        private final long orderId;

        CommentTask(long orderId) {
            this.orderId = orderId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String strData = null;
            try {
                if (isNet) {
                    strData = GiftApi.getOrderCommentDetail(userToken, orderId);
                }
            } catch (Exception e) {
                exception = e;
            }
            if (isNet && exception == null && TextUtils.isEmpty(strData)) {
                exception = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return strData;
        }

        /**
         * An err_msg is shown as a toast and leaves orderComment null, so applyCommentInfo changes
         * nothing. A parse failure does the same without a toast.
         */
        @Override
        protected void onPostExecute(String s) {
            if (!isNet) {
                return;
            }
            if (exception != null) {
                showToast(exception.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            OrderComment orderComment = null;
            try {
                JSONObject response = new JSONObject(s);
                String err = response.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                } else {
                    orderComment = new OrderComment(response.optJSONObject("data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyCommentInfo(orderComment);
        }

        @Override
        protected void onPreExecute() {
            isNet = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }
    }

    // 取消订单任务
    class CancelOrderTask extends AsyncTask<Object, Integer, String> {
        private boolean isNet = false;
        private Exception exception;
        private final long orderId;

        public CancelOrderTask(long orderId) {
            this.orderId = orderId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String strData = null;
            try {
                if (isNet) {
                    strData = GiftApi.cancelOrder(userToken, orderId);
                }
            } catch (Exception e) {
                exception = e;
            }
            if (isNet && exception == null && TextUtils.isEmpty(strData)) {
                exception = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return strData;
        }

        /**
         * Unlike the load tasks, an offline state shows a toast here because the user asked for
         * this action.
         */
        @Override
        protected void onPostExecute(String s) {
            if (!isNet) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (exception != null) {
                showToast(exception.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(s);
                String errMsg = response.optString("err_msg");
                // An err_msg from the server is shown and orderData stays untouched. Otherwise the
                // order is marked invalid locally and redrawn without waiting for a reload.
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    // 重置订单状态为失效
                    orderData.isValid = 0;
                    // 更新订单状态
                    applyOrderInfo(orderData);
                    // The server's success_msg is preferred; the fixed text is used only when it
                    // is absent or empty.
                    String successMsg = response.optString("success_msg");
                    if (!TextUtils.isEmpty(successMsg)) {
                        showToast(successMsg);
                    } else {
                        showToast("取消订单成功");
                    }
                }
            } catch (JSONException e) {
                // Only JSON errors are caught here, and they are reported as a generic
                // network-error toast.
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            isNet = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }
    }

    // 删除订单任务
    class DeleteOrderTask extends AsyncTask<Object, Integer, String> {
        private boolean isNet = false;
        private Exception exception;
        private final long orderId;

        DeleteOrderTask(long orderId) {
            this.orderId = orderId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String strData = null;
            try {
                if (isNet) {
                    strData = GiftApi.deleteOrder(userToken, orderId);
                }
            } catch (Exception e) {
                exception = e;
            }
            if (isNet && exception == null && TextUtils.isEmpty(strData)) {
                exception = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return strData;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isNet) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (exception != null) {
                showToast(exception.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(s);
                String errMsg = response.optString("err_msg");
                // A delete with an err_msg stays on this screen. Success marks the order invalid
                // and leaves with it.
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    // 重置订单状态为失效
                    orderData.isValid = 0;
                    // 删除成功后，返回到前一页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", orderData);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // RESULT_FIRST_USER, not RESULT_OK, lets the caller tell a deletion apart from
                    // a normal return.
                    setResult(RESULT_FIRST_USER, intent);
                    // finish only schedules the close, so the toast below still runs.
                    finish();
                    String successMsg = response.optString("success_msg");
                    if (!TextUtils.isEmpty(successMsg)) {
                        showToast(successMsg);
                    } else {
                        showToast("删除订单成功");
                    }
                }
            } catch (JSONException e) {
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            isNet = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }
    }

    // 确认收货任务
    class ConfirmReceiveTask extends AsyncTask<Object, Integer, String> {
        private boolean isNet = false;
        private Exception exception;
        private final long orderId;

        public ConfirmReceiveTask(long orderId) {
            this.orderId = orderId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String strData = null;
            try {
                if (isNet) {
                    strData = GiftApi.confirmReceiveOrder(userToken, orderId);
                }
            } catch (Exception e) {
                exception = e;
            }
            if (isNet && exception == null && TextUtils.isEmpty(strData)) {
                exception = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return strData;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isNet) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (exception != null) {
                showToast(exception.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(s);
                String errMsg = response.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    // On success both flags are set to 1 locally and applyOrderInfo redraws the
                    // buttons from the updated copy.
                    showToast(errMsg);
                } else {
                    // 重置订单状态为已收货、已完结
                    orderData.receiveState = 1;
                    orderData.orderEndState = 1;
                    // 更新订单状态
                    applyOrderInfo(orderData);
                    String successMsg = response.optString("success_msg");
                    if (!TextUtils.isEmpty(successMsg)) {
                        showToast(successMsg);
                    } else {
                        // Fallback toast text, used only when the reply has no success_msg.
                        showToast("保存成功");
                    }
                }
            } catch (JSONException e) {
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            isNet = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }
    }

    // 再次购买任务
    class BuyAgainTask extends AsyncTask<Object, Integer, String> {
        private boolean isNet = false;
        private Exception exception;
        /**
         * Captured at the tap. Its items list is edited in place below, and that list is the same
         * object attached by the detail task.
         */
        private final OrderInfo orderData;

        public BuyAgainTask(OrderInfo orderData) {
            this.orderData = orderData;
        }

        @Override
        protected String doInBackground(Object... params) {
            String strData = null;
            try {
                if (isNet) {
                    // Sends the whole order so the server can report current data for its gifts.
                    strData = GiftApi.getGiftInfoBuyAgain(userToken, orderData);
                }
            } catch (Exception e) {
                exception = e;
            }
            if (isNet && exception == null && TextUtils.isEmpty(strData)) {
                exception = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return strData;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isNet) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (exception != null) {
                showToast(exception.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(s);
                String errMsg = response.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    // 服务器返回的最新礼品列表数据
                    ArrayList<GiftInfo> giftList = GiftJsonParser.parseGiftList(s);
                    // 原订单条目
                    ArrayList<OrderItem> srcItems = orderData.items;
                    // 遍历，用服务器实时数据覆盖原订单条目数据
                    int typeId = 0;
                    // Each order item is matched by gift id against the reply. The first match
                    // overwrites the price, name, image, thumbnail index and virtual type in
                    // place. Items with no gift, no id or no match keep their old values.
                    for (OrderItem orderItem : srcItems) {
                        if (orderItem.gift == null) continue;
                        if (orderItem.gift.giftId == null) continue;
                        for (GiftInfo giftInfo : giftList) {
                            if (orderItem.gift.giftId.longValue() == giftInfo.giftId.longValue()) {
                                orderItem.priceGoldCoin = giftInfo.goldCoin;
                                orderItem.gift.giftName = giftInfo.giftName;
                                orderItem.gift.img = giftInfo.img;
                                orderItem.gift.thumbIndex = giftInfo.thumbIndex;
                                orderItem.gift.virtualTypeId = giftInfo.virtualTypeId;
                                // The last matched gift with a positive virtual type sets typeId.
                                // For matches with types 0, 2, 0 it ends as 2, and with no virtual
                                // gift it stays 0.
                                if (giftInfo.virtualTypeId > 0) typeId = giftInfo.virtualTypeId;
                                break;
                            }
                        }
                    }
                    // 更新后的订单列表，传递给填写订单页面
                    Intent intent = new Intent(activity, GiftOrderEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", orderData.items);
                    bundle.putInt("virtual_typeid", typeId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Catches every exception thrown while parsing, matching or starting the next
                // page, and reports each as a generic network-error toast.
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            isNet = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }
    }
}
