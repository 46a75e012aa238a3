/*
 * Shows the signed-in user's gift orders as a paged, pull-to-refresh expandable list with one
 * group per order, and runs the order actions offered on each row: cancel, delete, confirm
 * receipt, comment, view logistics, buy again, and open details. Loads and actions run as
 * AsyncTasks that call GiftApi with the token read in onCreate. Pages of 20 are appended to the
 * shared orders list, and the adapter is handed that list again after every change. Action results
 * and results from the comment and detail screens update or remove the matching order in place by
 * its id, not by reloading. onDestroy cancels every task and dismisses the dialogs.
 */
package cn.dorvebex.mr.gift.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.gift.GiftApi;
import app.gift.adapter.GiftOrderAdapter;
import app.gift.model.GiftInfo;
import app.gift.model.OrderInfo;
import app.gift.model.OrderItem;
import app.gift.util.GiftJsonParser;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;

import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.activity.GiftLogisticDetailActivity;
import cn.dorvebex.mr.gift.activity.GiftOrderCommentActivity;
import cn.dorvebex.mr.gift.activity.GiftOrderDetailActivity;
import cn.dorvebex.mr.gift.activity.GiftOrderEditActivity;
import cn.dorvebex.view.RefreshHeaderView;

import com.listview.PagingExpandableListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftOrderListFragment extends BaseFragment {

    /**
     * Host activity captured in onCreate. It serves as the Context for views, dialogs, intents and
     * every network-type check, including those made by the tasks.
     */
    private Activity activity;
    /**
     * Read once in onCreate, with an empty string when no token is stored, and passed to every
     * GiftApi call.
     */
    private String userToken;
    private PagingExpandableListView listView;
    private PtrFrameLayout refreshLayout;
    private ProgressBar progressBar;
    private LinearLayout noNetLayout, noDataLayout;
    private TextView tvNoResult;
    /**
     * Shared list whose indexes are the adapter's group positions. It stays null until a load
     * succeeds and is set back to null and rebuilt on first and pull-refresh loads. Tasks and
     * onActivityResult mutate it in place.
     */
    private ArrayList<OrderInfo> orders;
    private GiftOrderAdapter adapter;
    /**
     * Only the latest load is kept. Each new load cancels the previous one so that two responses
     * never both append.
     */
    private LoadOrdersTask loadTask;
    /**
     * Count of 20-order pages already appended. A load asks the server for page + 1, so after two
     * full pages page is 2 and the next load-more requests page 3.
     */
    private int page = 0;
    /**
     * Set from the size of the last page that arrived (20 or more means true). The load-more
     * listener reads it before starting a request.
     */
    private boolean hasMore = false;
    private String searchKey, orderType;
    /**
     * Each dialog is built on first use and then reused. Only its OK handler is rebound for the
     * row it was opened from.
     */
    private Dialog cancelOrderDialog, deleteOrderDialog, confirmReceiveDialog;
    private CancelOrderTask cancelOrderTask;
    private DeleteOrderTask deleteOrderTask;
    private ConfirmReceiveTask confirmReceiveTask;
    private BuyAgainTask buyAgainTask;
    /**
     * Read from the arguments with -1 when a key is absent, and copied into every LoadOrdersTask.
     * A commented filter of 0 also makes a finished comment remove the order from this list.
     */
    private Integer deliveredFilter, receivedFilter, commentedFilter;

    /**
     * Packs the order type and three filters under fixed keys that onCreate reads back. Each
     * Integer is unboxed by putInt, so it has to be non-null.
     */
    public static GiftOrderListFragment newInstance(String orderType, Integer deliveredFilter, Integer receivedFilter, Integer commentedFilter) {
        GiftOrderListFragment fragment = new GiftOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", orderType);
        bundle.putInt("is_delivered", deliveredFilter);
        bundle.putInt("is_received", receivedFilter);
        bundle.putInt("is_commented", commentedFilter);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Request code 1 comes from the comment screen and 2 from the detail screen. RESULT_OK updates
     * the matching order, and RESULT_FIRST_USER on code 2 removes it. Every path looks the order
     * up by id in the shared list, not by position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // 评价完成返回列表
                    // A missing extra reads as 0, which skips the search, but the adapter is still
                    // refreshed below.
                    long orderId = data.getLongExtra("orderid", 0);
                    if (orderId > 0) {
                        Iterator<OrderInfo> it = orders.iterator();
                        while (it.hasNext()) {
                            OrderInfo order = it.next();
                            if (order.orderId == orderId) {
                                // In a list filtered to uncommented orders the order no longer
                                // belongs, so it is dropped. Any other filter keeps it and marks
                                // it commented.
                                if (commentedFilter == 0) {
                                    it.remove();
                                } else {
                                    order.commentState = 1;
                                }
                                break;
                            }
                        }
                    }
                    adapter.setOrders(orders);
                    adapter.notifyDataSetChanged();
                    break;
                case 2: // 查看订单详情返回列表
                    // The detail screen returns the whole order serialized. Only its state fields
                    // are copied onto the entry already in the list, so that entry's items stay as
                    // loaded.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        OrderInfo returnOrder = (OrderInfo) bundle.getSerializable("order");
                        if (returnOrder != null) {
                            Iterator<OrderInfo> it = orders.iterator();
                            while (it.hasNext()) {
                                OrderInfo order = it.next();
                                if (order.orderId == returnOrder.orderId) {
                                    order.sendState = returnOrder.sendState;
                                    order.receiveState = returnOrder.receiveState;
                                    order.commentState = returnOrder.commentState;
                                    order.orderEndState = returnOrder.orderEndState;
                                    order.isValid = returnOrder.isValid;
                                    break;
                                }
                            }
                            adapter.setOrders(orders);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
            switch (requestCode) {
                case 2: // 点击删除后返回列表
                    Bundle bundle = data.getExtras();
                    boolean mustUpdate = false;
                    if (bundle != null) {
                        OrderInfo returnOrder = (OrderInfo) bundle.getSerializable("order");
                        if (returnOrder != null) {
                            Iterator<OrderInfo> it = orders.iterator();
                            // Starts at -1 and goes up once per removed match, so any value above
                            // -1 means at least one entry was removed. For example, one match
                            // leaves 0 and triggers the refresh.
                            int orderNum = -1;
                            while (it.hasNext()) {
                                OrderInfo order = it.next();
                                if (order.orderId == returnOrder.orderId) {
                                    orderNum++;
                                    it.remove();
                                }
                            }
                            if (orderNum > -1) {
                                mustUpdate = true;
                            }
                        }
                    }
                    // The adapter is refreshed only when something was actually removed.
                    if (mustUpdate) {
                        adapter.setOrders(orders);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }


    /**
     * Reads the token and the filters before the view exists. The adapter is created here with
     * orders still null, and each later load or change passes it the current list through
     * setOrders.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        activity = this.getActivity();
        this.getArguments().getString("type");
        // getInt returns -1 when the key is missing, for example when the fragment was not built
        // through newInstance.
        deliveredFilter = this.getArguments().getInt("is_delivered", -1);
        receivedFilter = this.getArguments().getInt("is_received", -1);
        commentedFilter = this.getArguments().getInt("is_commented", -1);
        adapter = new GiftOrderAdapter(this.getActivity(), orders, itemClickListener);
    }

    /**
     * Inflates the list and its empty, no-network and progress views, and wires pull-to-refresh.
     * It starts the first load only when no page has been fetched yet; otherwise it restores the
     * paging state from the data still held in the fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_order_list_fm, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        noNetLayout = (LinearLayout) view.findViewById(R.id.layout_no_net);
        noDataLayout = (LinearLayout) view.findViewById(R.id.layout_no_data);
        tvNoResult = (TextView) view.findViewById(R.id.tv_noresult);
        listView = (PagingExpandableListView) view.findViewById(R.id.paging_list_view);
        // Load-more stays off until a full page arrives.
        listView.setHasMoreItems(false);

        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.frame_pull_to_refresh);
        RefreshHeaderView headerView = new RefreshHeaderView(activity);
        headerView.setPadding(0, NetworkUtils.dipToPx(activity, 15.0f), 0, 0);
        headerView.setLastUpdateTimeRelateObject(this);
        refreshLayout.setHeaderView(headerView);
        // The header is set as the header view and also registered as a UI handler, so it follows
        // the pull and refresh states.
        refreshLayout.addPtrUIHandler(headerView);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the content cannot scroll further up, so pulling in
                // the middle of the list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Cancels a load still in flight so its result cannot be merged with the refreshed
                // list.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadOrdersTask("load_pull_refresh", orderType, searchKey, deliveredFilter, receivedFilter, commentedFilter);
                loadTask.execute();
            }
        });
        listView.setAdapter(adapter);

        initListListeners();
        // page is 0 only before any successful load. A later value means the view is being
        // recreated over data kept in the fields. Paging is then re-enabled only if the list still
        // holds exactly page full pages; for example, 40 orders with page 2 allow more, while 39
        // after a deletion do not.
        if (page == 0) {
            loadTask = new LoadOrdersTask("load_first", orderType, searchKey, deliveredFilter, receivedFilter, commentedFilter);
            loadTask.execute();
        } else {
            if (orders.size() == page * 20) {
                hasMore = true;
                listView.setHasMoreItems(true);
            }
        }

        return view;
    }
    /**
     * Cancels every task so none of them reaches onPostExecute and touches views or the list after
     * destruction, then dismisses any dialog still built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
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
        if (cancelOrderDialog != null) {
            cancelOrderDialog.dismiss();
        }
        if (deleteOrderDialog != null) {
            deleteOrderDialog.dismiss();
        }
        if (confirmReceiveDialog != null) {
            confirmReceiveDialog.dismiss();
        }
        if (buyAgainTask != null) {
            buyAgainTask.cancel(true);
            buyAgainTask = null;
        }
    }

    /**
     * Shared handler for every action button in the rows. Each button carries its group position
     * under gift_order_list_item_tag_group_position, and the view id picks the action. The
     * position indexes the shared orders list at the time of the click.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int position;
            switch (v.getId()) {
                case R.id.btn_gift_order_list_item_cancel_order:
                    position = (int) v.getTag(R.id.gift_order_list_item_tag_group_position);
                    cancelOrderDialog = showCancelOrderDialog(position);
                    cancelOrderDialog.show();
                    break;
                case R.id.btn_gift_order_list_item_delete_order:
                    AnalyticsEvents.trackEvent("gift_order_del_click", "M-删除订单点击");
                    position = (int) v.getTag(R.id.gift_order_list_item_tag_group_position);
                    deleteOrderDialog = showDeleteOrderDialog(position);
                    deleteOrderDialog.show();
                    break;
                case R.id.btn_gift_order_list_item_confirm_receive:
                    AnalyticsEvents.trackEvent("gift_order_confirm_receive_click", "M-确认收货点击");
                    position = (int) v.getTag(R.id.gift_order_list_item_tag_group_position);
                    confirmReceiveDialog = showConfirmReceiveDialog(position);
                    confirmReceiveDialog.show();
                    break;
                case R.id.btn_gift_order_list_item_comment:
                    AnalyticsEvents.trackEvent("gift_order_comment_click", "M-评价点击");
                    position = (int) v.getTag(R.id.gift_order_list_item_tag_group_position);
                    Intent intent = new Intent(activity, GiftOrderCommentActivity.class);
                    // Request code 1 below routes the comment screen's result to the first branch
                    // of onActivityResult.
                    intent.putExtra("orderid", orders.get(position).orderId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order_item_list", orders.get(position).items);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.btn_gift_order_list_item_check_logistics:
                    AnalyticsEvents.trackEvent("gift_order_logistic_click", "M-查看物流点击");
                    position = (int) v.getTag(R.id.gift_order_list_item_tag_group_position);
                    intent = new Intent(activity, GiftLogisticDetailActivity.class);
                    intent.putExtra("orderid", orders.get(position).orderId);
                    startActivity(intent);
                    break;
                case R.id.btn_gift_order_list_item_buy_again:
                    AnalyticsEvents.trackEvent("gift_order_buy_again_click", "M-再次购买点击");
                    position = (int) v.getTag(R.id.gift_order_list_item_tag_group_position);
                    // Only one buy-again request runs at a time. A second tap cancels the first,
                    // so only one edit screen opens.
                    if (buyAgainTask != null) {
                        buyAgainTask.cancel(true);
                    }
                    buyAgainTask = new BuyAgainTask(orders.get(position));
                    buyAgainTask.execute();
                    break;
            }
            // Runs for every click, whichever button matched.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    // 订单取消
    private Dialog showCancelOrderDialog(final int groupPosition) {

        // The dialog and its Cancel handler are built once because they do not depend on the row.
        // The OK handler is rebound on each call so it carries the current position and order id.
        if (cancelOrderDialog == null) {
            cancelOrderDialog = DialogHelper.createTransparentDialog(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.gift_order_list_item_cancel_order_dialog, null);
            cancelOrderDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_order_list_item_cancel_order_dialog_bg);
            Button btnCancel = (Button) view.findViewById(R.id.gift_order_list_item_btn_cancel);
            cancelOrderDialog.setContentView(view);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // hide rather than dismiss keeps the dialog for reuse. onDestroy dismisses it.
                    cancelOrderDialog.hide();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // The id is captured now so the task targets this order even if the list shifts before the
        // request ends.
        final long orderId = orders.get(groupPosition).orderId;
        final Button btnOk = (Button) cancelOrderDialog.findViewById(R.id.gift_order_list_item_btn_ok);
        // Re-enabled because the previous OK tap disabled it. Disabling on tap prevents a second
        // submit for the same dialog.
        btnOk.setEnabled(true);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                btnOk.setEnabled(false);
                cancelOrderDialog.hide();
                if (cancelOrderTask != null) {
                    cancelOrderTask.cancel(true);
                }
                cancelOrderTask = new CancelOrderTask(groupPosition, orderId);
                cancelOrderTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return cancelOrderDialog;
    }

    // 订单删除
    private Dialog showDeleteOrderDialog(final int groupPosition) {

        // Reuses the cancel-order layout and background, and replaces the message and the OK text
        // with the delete wording.
        if (deleteOrderDialog == null) {
            deleteOrderDialog = DialogHelper.createTransparentDialog(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.gift_order_list_item_cancel_order_dialog, null);
            deleteOrderDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_order_list_item_cancel_order_dialog_bg);
            deleteOrderDialog.setContentView(view);
            TextView txtMessage = (TextView) view.findViewById(R.id.gift_order_list_item_message);
            txtMessage.setText(activity.getString(R.string.gift_order_list_item_delete_order_info));
            Button btnCancel = (Button) view.findViewById(R.id.gift_order_list_item_btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    deleteOrderDialog.hide();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        final long orderId = orders.get(groupPosition).orderId;

        final Button btnOk = (Button) deleteOrderDialog.findViewById(R.id.gift_order_list_item_btn_ok);
        btnOk.setText(activity.getString(R.string.gift_order_list_item_delete_order_ok));
        btnOk.setEnabled(true);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                btnOk.setEnabled(false);
                deleteOrderDialog.hide();
                if (deleteOrderTask != null) {
                    deleteOrderTask.cancel(true);
                }
                deleteOrderTask = new DeleteOrderTask(groupPosition, orderId);
                deleteOrderTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return deleteOrderDialog;
    }

    // 确认收货
    private Dialog showConfirmReceiveDialog(final int groupPosition) {

        // Same layout again. The message and both button texts are set for confirming receipt.
        if (confirmReceiveDialog == null) {
            confirmReceiveDialog = DialogHelper.createTransparentDialog(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.gift_order_list_item_cancel_order_dialog, null);
            confirmReceiveDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_order_list_item_cancel_order_dialog_bg);
            confirmReceiveDialog.setContentView(view);
            TextView txtMessage = (TextView) view.findViewById(R.id.gift_order_list_item_message);
            txtMessage.setText(activity.getString(R.string.gift_order_list_item_confirm_receive_info));
            Button btnCancel = (Button) view.findViewById(R.id.gift_order_list_item_btn_cancel);
            btnCancel.setText(activity.getString(R.string.cancel));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    confirmReceiveDialog.hide();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        final long orderId = orders.get(groupPosition).orderId;

        final Button btnOk = (Button) confirmReceiveDialog.findViewById(R.id.gift_order_list_item_btn_ok);
        btnOk.setText(activity.getString(R.string.gift_order_list_item_btn_confirm_receive));
        btnOk.setEnabled(true);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                btnOk.setEnabled(false);
                confirmReceiveDialog.hide();
                if (confirmReceiveTask != null) {
                    confirmReceiveTask.cancel(true);
                }
                confirmReceiveTask = new ConfirmReceiveTask(groupPosition, orderId);
                confirmReceiveTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return confirmReceiveDialog;
    }

    /**
     * Wires paging plus group and child clicks. Both kinds of click open the detail screen with
     * request code 2, and its result comes back through onActivityResult.
     */
    private void initListListeners() {
        listView.setPagingableListener(new PagingExpandableListView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                // With no more pages, no request is made and the list is told loading ended with
                // nothing added.
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadOrdersTask("load_more", orderType, searchKey, deliveredFilter, receivedFilter, commentedFilter);
                    loadTask.execute();
                } else {
                    listView.onFinishLoading(false, null);
                }
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @SensorsDataInstrumented
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                OrderInfo order = orders.get(groupPosition);
                Intent intent = new Intent(activity, GiftOrderDetailActivity.class);
                intent.putExtra("orderid", order.orderId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_item_list", order.items);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                // Returning true marks the click as handled, so the group is not collapsed by the
                // tap.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @SensorsDataInstrumented
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                OrderInfo order = orders.get(groupPosition);
                Intent intent = new Intent(activity, GiftOrderDetailActivity.class);
                intent.putExtra("orderid", order.orderId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_item_list", order.items);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                return true;
            }
        });
    }

    /**
     * Linear search by id that returns the first match, or null when the list is null or has no
     * such order.
     */
    private OrderInfo findOrder(long orderId) {
        if (orders != null) {
            for (OrderInfo order : orders) {
                if (order.orderId == orderId) {
                    return order;
                }
            }
        }
        return null;
    }

    /**
     * Fetches one page of 20 orders. tag picks the mode: load_first shows the progress bar,
     * load_pull_refresh restarts at page 0, and load_more appends. The filters are copied at
     * construction, so later changes to the fields do not affect a task already built.
     */
    private class LoadOrdersTask extends AsyncTask<Object, Integer, String> {
        private Exception e;
        private final String tag, orderType, searchKey;
        private final Integer deliveredFilter, receivedFilter, commentedFilter;
        private boolean networkAvailable = false;

        LoadOrdersTask(String tag, String orderType, String searchKey, Integer deliveredFilter, Integer receivedFilter, Integer commentedFilter) {
            this.tag = tag;
            this.orderType = orderType;
            this.searchKey = searchKey;
            this.deliveredFilter = deliveredFilter;
            this.receivedFilter = receivedFilter;
            this.commentedFilter = commentedFilter;
        }

        @Override
        protected void onPreExecute() {
            // The network state is sampled on the UI thread before the request. Unlike the action
            // tasks, the request below still runs without a network, and onPostExecute then shows
            // only the no-network layout.
            networkAvailable = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
            noNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            if (networkAvailable) {
                if ("load_first".equals(tag)) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(tag)) {
                    progressBar.setVisibility(View.GONE);
                    // page is reset only when the network is up, so a refresh without a network
                    // leaves the paging position as it was.
                    page = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = GiftApi.getMyGiftOrderList(userToken, orderType, searchKey, deliveredFilter, receivedFilter, commentedFilter, (page + 1), 20);
            } catch (Exception ex) {
                e = ex;
            }
            // With a network and no exception, an empty body becomes an error carrying a fixed
            // server-busy message, which onPostExecute shows as a toast.
            if (networkAvailable && e == null) {
                if (TextUtils.isEmpty(result)) {
                    e = new Exception("服务器开小差了，请耐心等待一会儿");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The refresh header is completed on every outcome so it never stays pulled down.
            progressBar.setVisibility(View.GONE);
            refreshLayout.refreshComplete();// 刷新完毕
            if (!networkAvailable) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (null != e) {
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // An unparsable body leaves list null, so it is treated like an empty page.
            ArrayList<OrderInfo> list = null;
            try {
                list = GiftJsonParser.parseMemberList(result);
            } catch (Exception ignored) {
                // an unparsable response counts as no orders
            }
            // The old list is dropped only here, after a usable response, so a failed first load
            // or refresh leaves the previous orders on screen.
            if ("load_first".equals(tag) || "load_pull_refresh".equals(tag)) {
                orders = null;
            }
            // A page shorter than 20 is the last one. For example, a refresh returning 20 orders
            // sets hasMore and page 1; a load-more then returning 7 appends them, sets page 2 and
            // turns paging off.
            if (list != null && list.size() > 0) {
                if (list.size() < 20) {
                    hasMore = false;
                    listView.setHasMoreItems(false);
                } else {
                    hasMore = true;
                    listView.setHasMoreItems(true);
                }
                if (orders == null) {
                    orders = new ArrayList<>();
                }
                orders.addAll(list);
                page++;
                listView.onFinishLoading(hasMore, list);

            } else {
                hasMore = false;
                listView.setHasMoreItems(false);
            }
            // The empty layout appears only when the whole list is empty, not merely when the
            // latest page was.
            if (orders == null || orders.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            adapter.setOrders(orders);
            adapter.notifyDataSetChanged();

            // Every group is expanded after each load so each order's items show without a tap.
            if (orders != null && orders.size() > 0) {
                for (int i = 0; i < orders.size(); i++) {
                    listView.expandGroup(i);
                }
            }
        }
    }

    /**
     * Asks the server to cancel one order. Without a network no request is made and a no-network
     * toast is shown. On success the order stays in the list and is marked invalid.
     */
    class CancelOrderTask extends AsyncTask<Object, Integer, String> {
        private Exception e;
        private final long orderId;
        private final int position;
        private boolean networkAvailable = false;

        CancelOrderTask(int position, long orderId) {
            this.position = position;
            this.orderId = orderId;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = GiftApi.cancelOrder(userToken, orderId);
                }
            } catch (Exception ex) {
                e = ex;
            }
            // An empty body with a network and no exception becomes the fixed server-busy error.
            if (networkAvailable && e == null) {
                if (TextUtils.isEmpty(result)) {
                    e = new Exception("服务器开小差了，请耐心等待一会儿");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (null != e) {
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // A non-empty err_msg wins and leaves the list untouched. Otherwise success_msg is
            // shown, or a default text when it is empty.
            try {
                JSONObject json = new JSONObject(result);
                String err = json.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                    return;
                }
                String msg = json.optString("success_msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = "取消成功";
                }
                showToast(msg);
                OrderInfo order = findOrder(orderId);
                // The order is updated in place rather than by reloading the list. It is looked up
                // by orderId, since the list may have changed since the dialog's OK was bound.
                if (order != null) {
                    order.isValid = 0;
                }
                adapter.setOrders(orders);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // A body that is not JSON only shows a generic network-error toast, and no order
                // changes.
                showToast("网络错误");
            }
        }
    }

    /**
     * Asks the server to delete one order. On success every entry with that id is removed from the
     * list before the toast is shown.
     */
    class DeleteOrderTask extends AsyncTask<Object, Integer, String> {
        private Exception e;
        private final long orderId;
        private final int position;
        private boolean networkAvailable = false;

        DeleteOrderTask(int position, long orderId) {
            this.position = position;
            this.orderId = orderId;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = GiftApi.deleteOrder(userToken, orderId);
                }
            } catch (Exception ex) {
                e = ex;
            }
            if (networkAvailable && e == null) {
                if (TextUtils.isEmpty(result)) {
                    e = new Exception("服务器开小差了，请耐心等待一会儿");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (null != e) {
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String err = json.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                    return;
                }
                //删除成功后从列表移除
                Iterator<OrderInfo> it = orders.iterator();
                // Removing through the iterator lets the loop go on past a match, so every entry
                // with this id is removed, not just the first.
                while (it.hasNext()) {
                    OrderInfo order = it.next();
                    if (order.orderId == orderId) {
                        it.remove();
                    }
                }
                adapter.setOrders(orders);
                adapter.notifyDataSetChanged();
                String msg = json.optString("success_msg");
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    // Shown whenever the server sends no success_msg.
                    showToast("保存成功");
                }
            } catch (JSONException e) {
                showToast("网络错误");
            }
        }
    }

    /**
     * Asks the server to confirm receipt of one order. On success the order is updated in place to
     * received and ended instead of being reloaded.
     */
    class ConfirmReceiveTask extends AsyncTask<Object, Integer, String> {
        private Exception e;
        private final long orderId;
        private final int position;
        private boolean networkAvailable = false;

        public ConfirmReceiveTask(int position, long orderId) {
            this.position = position;
            this.orderId = orderId;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = GiftApi.confirmReceiveOrder(userToken, orderId);
                }
            } catch (Exception ex) {
                e = ex;
            }
            if (networkAvailable && e == null) {
                if (TextUtils.isEmpty(result)) {
                    e = new Exception("服务器开小差了，请耐心等待一会儿");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (null != e) {
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String err = json.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                    return;
                }
                // The order is found by id because the list may have changed since the dialog was
                // opened. If it is gone, only the adapter refresh and toast follow.
                OrderInfo order = findOrder(orderId);
                if (order != null) {
                    order.receiveState = 1;
                    order.orderEndState = 1;
                }
                adapter.setOrders(orders);
                adapter.notifyDataSetChanged();
                String msg = json.optString("success_msg");
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    showToast("保存成功");
                }
            } catch (JSONException e) {
                showToast("网络错误");
            }
        }
    }

    /**
     * Holds the list's own OrderInfo object, not an id. It fetches current gift data for that
     * order, merges it into the order's items and opens the order edit screen with them.
     */
    class BuyAgainTask extends AsyncTask<Object, Integer, String> {
        private Exception e;
        private final OrderInfo order;
        private boolean networkAvailable = false;

        BuyAgainTask(OrderInfo order) {
            this.order = order;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = GiftApi.getGiftInfoBuyAgain(userToken, order);
                }
            } catch (Exception ex) {
                e = ex;
            }
            if (networkAvailable && e == null) {
                if (TextUtils.isEmpty(result)) {
                    e = new Exception("服务器开小差了，请耐心等待一会儿");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (null != e) {
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String err = json.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                    return;
                }
                ArrayList<GiftInfo> gifts = GiftJsonParser.parseGiftList(result);
                int virtualTypeId = 0;
                // Items are changed in place on the list's own order object, so the refreshed
                // prices and names also stay in the shared list.
                for (OrderItem item : order.items) {
                    if (item.gift != null && item.gift.giftId != null) {
                        for (GiftInfo gift : gifts) {
                            // Gift ids are compared as long values. The first gift with the same
                            // id is merged, and items with no gift or gift id are skipped.
                            if (item.gift.giftId.longValue() == gift.giftId.longValue()) {
                                item.priceGoldCoin = gift.goldCoin;
                                item.gift.giftName = gift.giftName;
                                item.gift.img = gift.img;
                                item.gift.thumbIndex = gift.thumbIndex;
                                item.gift.virtualTypeId = gift.virtualTypeId;
                                // The last positive virtual type among matched items wins. For
                                // example, item types 0, 3, 0 give 3, and 3 then 5 give 5; if no
                                // item is positive, 0 is sent.
                                if (gift.virtualTypeId > 0) {
                                    virtualTypeId = gift.virtualTypeId;
                                }
                                break;
                            }
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_item_list", order.items);
                bundle.putInt("virtual_typeid", virtualTypeId);
                bundle.putString("third_type", order.thirdType);
                Intent intent = new Intent(activity, GiftOrderEditActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                showToast("网络错误");
            }
        }
    }
}
