/*
 * Confirms a gift order that is paid in gold coins, then submits it. onCreate reads the stored
 * token and the intent extras. It turns either the passed order items or the cart items into
 * orderItemsToSubmit. Next, initViews builds the list and its header and bindListeners wires the
 * clicks. If no address arrived in the extras, an AddressLoadTask fetches one. Address picking and
 * creation come back through onActivityResult with request codes 2 and 3, which refresh
 * giftAddress and the header views. The commit button checks the address or mobile, builds an
 * OrderInfo and runs OrderSubmitTask, which opens the success screen and finishes this one.
 */
package cn.dorvebex.mr.gift.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import app.common.prefs.ConfigPreferences;
import app.gift.GiftApi;
import app.gift.adapter.GiftOrderEditAdapter;
import app.gift.model.AddressInfo;
import app.gift.model.CartItem;
import app.gift.model.OrderInfo;
import app.gift.model.OrderItem;
import app.gift.util.GiftJsonParser;
import app.util2.NetworkUtils;

/**
 * giftAddress and userMobile are state shared by the UI callbacks and both tasks: onCreate,
 * onActivityResult and AddressLoadTask write them, and the commit click reads them.
 */
public class GiftOrderEditActivity extends BaseActivity {

    private LinearLayout addressHeaderLayout, noAddressLayout;
    private TextView addressNameView, addressMobileView, addressDetailView;
    private Button commitButton;
    private TextView totalCoinView;
    private PullToRefreshPagingListView orderListView;
    private GiftOrderEditAdapter orderAdapter;
    /**
     * Set true in onCreate when a stored token exists, and again when request 1 returns RESULT_OK.
     */
    private Boolean loggedIn = false;
    /**
     * Any value above zero replaces the address panels with the mobile-number panel. Values 1 and
     * 2 label the number as a top-up number, 3 labels it as the user's own number, and other
     * positive values use a plain label.
     */
    private int virtualTypeId = 0;//虚拟礼品类型，0为实物礼品
    /**
     * Made visible only while a submission runs with a network present; AddressLoadTask never
     * changes it.
     */
    private View progressView;

    /**
     * The one list that the adapter shows, that calcTotalCoin sums and whose contents are
     * submitted. It is filled once in onCreate from either orderItems or cartItems, before the
     * adapter is created.
     */
    private ArrayList<OrderItem> orderItemsToSubmit;
    //传入的订单商品列表
    private ArrayList<OrderItem> orderItems;
    //购物车商品列表
    private ArrayList<CartItem> cartItems;

    /**
     * Null means no address is known yet. For virtual gifts, AddressLoadTask fills it from the
     * registration name and mobile instead of a postal address.
     */
    private AddressInfo giftAddress;
    //订单提交任务
    private OrderSubmitTask submitTask;
    //查询地址信息任务
    private AddressLoadTask addressLoadTask;
    //用来判断是否购物车来的数据
    private boolean hasOrderItems = false;
    //第三方类型，同时作为地址类型传递
    private String thirdType;

    //渠道类型，用于查询地址信息
    private String sourceType;
    //用户手机号码
    private String userMobile;

    /**
     * Shown in place of both address layouts when virtualTypeId is above zero; virtualInfoView
     * holds the mobile-number text or the prompt to add one.
     */
    private LinearLayout virtualInfoLayout;
    private TextView virtualInfoView;

    /**
     * Defaults to an empty string when nothing is stored, and is sent with every API call made by
     * the two tasks.
     */
    private String userToken;

    /**
     * Order matters here. orderItemsToSubmit must be filled before initViews passes it to the
     * adapter and before calcTotalCoin sums it. giftAddress must be read before initViews picks
     * which header layout to show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_order_edit);
        mContext = this;

        //取得保存在手机中的token
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken)) {
            loggedIn = true;
        }

        //获取跳转过来的intent传递参数
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Directly passed order items take precedence: when present, the cart list is ignored
            // and the direct-order endpoint is used on submit.
            orderItems = (ArrayList<OrderItem>) bundle.getSerializable("order_item_list");
            cartItems = (ArrayList<CartItem>) bundle.getSerializable("shoppingCartList");
            virtualTypeId = bundle.getInt("virtual_typeid");
            thirdType = bundle.getString("third_type");
            giftAddress = (AddressInfo) bundle.getSerializable("gift_address");
            // fillDefaults is applied to each address that enters the screen, both here and in
            // both address branches of onActivityResult.
            GiftJsonParser.fillDefaults(giftAddress);
        }
        // hasOrderItems also chooses between saveDirectOrder and saveCartOrder in OrderSubmitTask.
        if (orderItems != null) {
            hasOrderItems = true;
        }

        //添加渠道
        sourceType = "dorvebex";
        // The channel defaults to "dorvebex" and is replaced by any non-empty third type. It is
        // sent as the type of the address query.
        if (!TextUtils.isEmpty(thirdType)) {
            sourceType = thirdType;
        }

        orderItemsToSubmit = new ArrayList<>();
        if (!hasOrderItems) {
            if (cartItems != null) {
                // Each cart entry is copied into an OrderItem priced at the gift's current
                // goldCoin. For example, count 2 of a gift costing 150 coins contributes 300 to
                // the total.
                for (CartItem cartItem : cartItems) {
                    OrderItem orderItem = new OrderItem();
                    orderItem.id = cartItem.id;
                    orderItem.gift = cartItem.gift;
                    orderItem.count = cartItem.count;
                    orderItem.priceGoldCoin = cartItem.gift.goldCoin;
                    orderItemsToSubmit.add(orderItem);
                }
            }
        } else {
            // Direct items keep the priceGoldCoin they arrived with.
            orderItemsToSubmit.addAll(orderItems);
        }

        //初始化View
        initViews();

        //绑定Listeners
        bindListeners();

        //显示累计金币值
        totalCoinView.setText(String.valueOf(calcTotalCoin()));

        // No address came in, so load mode 1 is used: if the server has no saved address, the
        // address editor opens at once.
        if (giftAddress == null) {
            addressLoadTask = new AddressLoadTask(sourceType, 1);
            addressLoadTask.execute();
        }
    }

    /**
     * Cancelling both tasks keeps their results from reaching this screen after it is gone,
     * because AsyncTask skips onPostExecute for a cancelled task.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
        if (addressLoadTask != null) {
            addressLoadTask.cancel(true);
            addressLoadTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Request codes: 1 returns from a login step, 2 from the address list and 3 from the address
     * editor. RESULT_OK carries a chosen address. RESULT_FIRST_USER from 2 or 3 means the
     * addresses changed, so they are fetched again from the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    //重新获取用户token
                    loggedIn = true;
                    // The token is read again so that later API calls use the newly stored one.
                    userToken = ConfigPreferences.userConfig.getString("user_token", "");
                    break;
                case 2:
                    //在收货地址列表选中相应地址返回相应地址
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        giftAddress = (AddressInfo) bundle.getSerializable("gift_address");
                        if (giftAddress != null) {
                            GiftJsonParser.fillDefaults(giftAddress);
                            addressNameView.setText(giftAddress.realName);
                            addressMobileView.setText(giftAddress.mobile);
                            addressDetailView.setText(giftAddress.fullRegion + giftAddress.addressDetail);
                            addressHeaderLayout.setVisibility(View.VISIBLE);
                            noAddressLayout.setVisibility(View.GONE);
                            // address is rebuilt as fullRegion followed by addressDetail, the same
                            // text shown in addressDetailView. That joined string is what a
                            // virtual non-third-party order and the success screen see.
                            giftAddress.address = giftAddress.fullRegion + giftAddress.addressDetail;
                        }
                    }
                    break;
                case 3:
                    //新增地址跳转到新增地址页面使用信息返回
                    Bundle bundle2 = data.getExtras();
                    if (bundle2 != null) {
                        giftAddress = (AddressInfo) bundle2.getSerializable("gift_address");
                        if (giftAddress != null) {
                            GiftJsonParser.fillDefaults(giftAddress);
                            addressNameView.setText(giftAddress.realName);
                            addressMobileView.setText(giftAddress.mobile);
                            addressDetailView.setText(giftAddress.fullRegion + giftAddress.addressDetail);
                            addressHeaderLayout.setVisibility(View.VISIBLE);
                            noAddressLayout.setVisibility(View.GONE);
                            giftAddress.address = giftAddress.fullRegion + giftAddress.addressDetail;
                            //地址赋值拼写
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_FIRST_USER) {
            switch (requestCode) {
                case 2:
                case 3:
                    //地址信息有变化，重新查询地址信息
                    if (addressLoadTask != null) {
                        addressLoadTask.cancel(true);
                    }
                    //重启查询任务
                    addressLoadTask = new AddressLoadTask(sourceType, 0);
                    addressLoadTask.execute();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 绑定相应控件的Listeners，主要包括添加收货地址的跳转等等
     */
    private void bindListeners() {
        // listview Pagination
        // 无更多数据
        orderListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The list holds a fixed set of order items. Paging therefore reports no more
                // items at once, and a pull to refresh just ends the refresh without reloading
                // anything.
                orderListView.onFinishLoading(false, null);
            }
        });
        //下拉刷新
        orderListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                orderListView.onRefreshComplete();
                orderListView.onFinishLoading(false, null);
            }
        });

        //跳转新增收货地址
        noAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The third type is passed as address_type so the editor handles the same kind of
                // address. Request code 3 routes its result to the new-address branch of
                // onActivityResult.
                bundle.putString("address_type", thirdType);
                Intent intent = new Intent(mContext, GiftAddressEditActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //跳转地址列表
        addressHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Request code 2 sends the chosen address back through the address-list branch of
                // onActivityResult.
                bundle.putString("address_type", thirdType);
                Intent intent = new Intent(mContext, GiftAddressListActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //提交订单
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //防重复提交
                if (submitTask != null) {
                    submitTask.cancel(true);
                }
                // Virtual gifts need only a mobile number and physical gifts need an address. Each
                // failed check still reports the click to the analytics helper before returning,
                // as the normal path does at the end.
                if (virtualTypeId > 0 && TextUtils.isEmpty(userMobile)) {
                    showToast("请完善信息，填写手机号码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (virtualTypeId == 0 && giftAddress == null) {
                    showToast("未添加收货地址");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (orderItemsToSubmit == null || orderItemsToSubmit.size() == 0) {
                    showToast("无商品，请重新选择商品");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // The request gets its own list object, so adding to or removing from
                // orderItemsToSubmit later does not change this request's item list.
                ArrayList<OrderItem> items = new ArrayList<>();
                items.addAll(orderItemsToSubmit);
                //提交订单--根据第三方类型设定参数
                OrderInfo request = new OrderInfo();
                request.thirdType = thirdType;
                request.items = items;

                // Contact data takes one of three shapes. Plain physical orders send the text
                // shown in addressDetailView. Plain virtual orders send userMobile, plus the name
                // and address when an address is known. Third-party orders send region and
                // addressDetail joined by a semicolon, so region R and detail D become "R;D".
                if (TextUtils.isEmpty(thirdType)) {
                    if (virtualTypeId == 0) {
                        request.name = giftAddress.realName;
                        request.tel = giftAddress.mobile;
                        request.address = addressDetailView.getText().toString();
                    } else {
                        request.name = giftAddress != null ? giftAddress.realName : "";
                        request.tel = userMobile;
                        request.address = giftAddress != null ? giftAddress.address : "";
                    }
                } else {
                    //第三方类型
                    request.name = giftAddress.realName;
                    request.tel = giftAddress.mobile;
                    request.address = giftAddress.region + ";" + giftAddress.addressDetail;
                }


                // The new task replaces the reference that onDestroy cancels.
                submitTask = new OrderSubmitTask(request);
                submitTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 初始化View，主要是初始化OrderListView的Header和Adapter
     */
    private void initViews() {
        setHeaderTitle("确认下单");
        setHeaderBack();

        totalCoinView = (TextView) findViewById(R.id.tv_gift_order_edit_total_goin_coin);
        commitButton = (Button) findViewById(R.id.btn_commit);

        // The header is inflated without being attached and then added as the list's header view,
        // so the address and virtual panels scroll with the items.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.gift_order_edit_header, orderListView, false);

        noAddressLayout = (LinearLayout) headerView.findViewById(R.id.layout_gift_order_edit_no_address_header);
        addressHeaderLayout = (LinearLayout) headerView.findViewById(R.id.layout_gift_order_edit_header);
        addressNameView = (TextView) headerView.findViewById(R.id.tv_gift_order_default_address_name);
        addressMobileView = (TextView) headerView.findViewById(R.id.tv_gift_order_default_address_mobile);
        addressDetailView = (TextView) headerView.findViewById(R.id.tv_gift_order_default_address_detail);

        virtualInfoLayout = (LinearLayout) headerView.findViewById(R.id.layout_gift_order_edit_virtual_typeid_header);
        virtualInfoView = (TextView) headerView.findViewById(R.id.gift_order_edit_virtual_typeid_info);

        progressView = findViewById(R.id.progress);
        orderListView = (PullToRefreshPagingListView) findViewById(R.id.gift_order_edit_paging_list_view);
        // Marking the list as having no more items, and finishing loading with false, means a
        // load-more request is never expected.
        orderListView.setHasMoreItems(false);
        orderListView.addHeaderView(headerView);
        orderAdapter = new GiftOrderEditAdapter(mContext, orderItemsToSubmit);
        orderListView.setAdapter(orderAdapter);
        orderListView.onFinishLoading(false, orderItemsToSubmit);

        //选择是否选择展示地址或是虚拟卡
        if (giftAddress != null) {
            // When an address is already known, virtual gifts take the mobile from it and physical
            // gifts fill the address fields. With no address, the no-address layout stays until
            // AddressLoadTask or a returned address replaces it.
            if (virtualTypeId > 0) {
                //虚拟卡
                noAddressLayout.setVisibility(View.GONE);
                addressHeaderLayout.setVisibility(View.GONE);
                virtualInfoLayout.setVisibility(View.VISIBLE);
                userMobile = giftAddress.mobile;
                if (TextUtils.isEmpty(userMobile)) {
                    virtualInfoView.setText("请完善信息，填写手机号码");
                } else if (virtualTypeId == 3) {
                    virtualInfoView.setText("您的手机号码：" + userMobile);
                } else if (virtualTypeId == 1 || virtualTypeId == 2) {
                    virtualInfoView.setText("充值手机号码：" + userMobile);
                } else {
                    virtualInfoView.setText("手机号码：" + userMobile);
                }
            } else {
                //非虚拟卡
                virtualInfoLayout.setVisibility(View.GONE);
                noAddressLayout.setVisibility(View.GONE);
                addressHeaderLayout.setVisibility(View.VISIBLE);
                addressNameView.setText(giftAddress.realName);
                addressMobileView.setText(giftAddress.mobile);
                addressDetailView.setText(giftAddress.fullRegion + giftAddress.addressDetail);
            }
        } else {
            noAddressLayout.setVisibility(View.VISIBLE);
            addressHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 计算累计的Gift金币值
     */
    private int calcTotalCoin() {
        // Sums count times unit price in int arithmetic. Items of 2×150 and 1×80 give 300 + 80 =
        // 380. It is called once in onCreate, and the total view is not recalculated later.
        int total_coin = 0;
        if (orderItemsToSubmit != null) {
            for (OrderItem orderItem : orderItemsToSubmit) {
                total_coin += orderItem.count * orderItem.priceGoldCoin;
            }
        }
        return total_coin;
    }

    /**
     * 提交订单请求
     */
    private class OrderSubmitTask extends AsyncTask<Object, Integer, String> {

        /**
         * The request object is fixed at construction. Later edits to the screen's address do not
         * change what this task sends.
         */
        private final OrderInfo orderRequest;
        private Exception e;
        /**
         * Set in onPreExecute on the UI thread, before doInBackground runs; onPostExecute checks
         * it first.
         */
        private boolean hasNet;

        OrderSubmitTask(OrderInfo orderRequest) {
            this.orderRequest = orderRequest;
        }

        @Override
        protected String doInBackground(Object[] params) {
            String json = null;
            try {
                // Items passed in directly go to the direct-order endpoint, and items built from
                // the cart go to the cart endpoint.
                if (hasOrderItems) {
                    json = GiftApi.saveDirectOrder(userToken, orderRequest);
                } else {
                    json = GiftApi.saveCartOrder(userToken, orderRequest);
                }
            } catch (Exception e) {
                this.e = e;
            }
            // A blank reply with a network and no exception is turned into an error, so
            // onPostExecute shows a message instead of stopping silently.
            if (hasNet && this.e == null && TextUtils.isEmpty(json)) {
                this.e = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // The button is re-enabled before any early return, so the user can try again after
            // any failure.
            commitButton.setEnabled(true);
            progressView.setVisibility(View.GONE);
            //如果当前无网络，则弹出提示并直接返回;不再处理之后的请求
            if (!hasNet) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (e != null) {
                showToast(e.getMessage());
                return;
            }

            // A non-empty err_msg in the reply means failure. success_msg, when present, is only
            // shown as a toast before moving on.
            if (TextUtils.isEmpty(json)) return;
            try {
                JSONObject dataObject = new JSONObject(json);
                String errMsg = dataObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }

                String success_msg = dataObject.optString("success_msg");
                if (!TextUtils.isEmpty(success_msg)) {
                    showToast(success_msg);
                }

                //解析orderid
                long orderid = dataObject.optLong("orderid");
                //传递参数包括orderid、address、orderItems
                Intent intent = new Intent(mContext, GiftOrderSuccessActivity.class);
                // The success screen receives the address, orderid (zero when absent, per
                // optLong), the items, the virtual type and the mobile. This screen then finishes,
                // so Back does not return to an order that was already submitted.
                Bundle bundle = new Bundle();
                bundle.putSerializable("gift_address", giftAddress);
                bundle.putLong("orderid", orderid);
                bundle.putSerializable("order_item_list", orderItemsToSubmit);
                bundle.putInt("virtual_typeid", virtualTypeId);
                bundle.putString("user_reg_mobile", userMobile);
                intent.putExtras(bundle);
                startActivity(intent);
                GiftOrderEditActivity.this.finish();
            } catch (JSONException ex) {
                // A reply that is not valid JSON gets a generic network-error toast, and the user
                // stays on this screen.
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            // Network state is sampled once. The button stays disabled until onPostExecute runs,
            // which blocks a second tap while the request is in flight.
            hasNet = NetworkUtils.getNetworkType(mContext) != NetworkUtils.NETWORK_NONE;
            commitButton.setEnabled(false);
            if (hasNet) {
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 查询收货地址异步请求
     */
    private class AddressLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Here hasNet gates the request itself: with no network, doInBackground returns null
         * without calling the API, and onPostExecute shows the offline toast.
         */
        private boolean hasNet = false;
        private Exception e;
        private final String type;
        //为1时无地址则跳转新增地址页面
        private final Integer loadMode;

        /**
         * type is the channel sent with the query: the default channel, or the non-empty third
         * type from the extras. A loadMode of 1 opens the editor when no address exists.
         */
        AddressLoadTask(String type, Integer loadMode) {
            this.type = type;
            this.loadMode = loadMode;
        }

        @Override
        protected String doInBackground(Object[] params) {
            String json = null;
            try {
                if (hasNet) {
                    //获取地址信息
                    json = GiftApi.getOrderAddressDetail(userToken, type);
                }
            } catch (Exception e) {
                this.e = e;
            }

            // Same rule as in OrderSubmitTask: an empty reply with a network and no exception
            // becomes a visible error.
            if (hasNet && this.e == null && TextUtils.isEmpty(json)) {
                this.e = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            //如果当前无网络，则弹出提示并直接返回;不再处理之后的请求
            if (!hasNet) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (e != null) {
                showToast(e.getMessage());
                return;
            }

            if (TextUtils.isEmpty(json)) return;
            try {
                JSONObject dataObject = new JSONObject(json);
                String errMsg = dataObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                // For virtual gifts, giftAddress is replaced by a synthetic address built from
                // user_reg_name and user_reg_mobile, with the mobile also used as its address
                // field. This lets the commit checks and the success screen see a non-null
                // address.
                if (virtualTypeId > 0) {
                    //虚拟卡
                    noAddressLayout.setVisibility(View.GONE);
                    addressHeaderLayout.setVisibility(View.GONE);
                    virtualInfoLayout.setVisibility(View.VISIBLE);
                    userMobile = dataObject.optString("user_reg_mobile");
                    String userRealName = dataObject.optString("user_reg_name");
                    giftAddress = new AddressInfo();
                    giftAddress.realName = userRealName;
                    giftAddress.mobile = userMobile;
                    giftAddress.address = userMobile;
                    if (TextUtils.isEmpty(userMobile)) {
                        virtualInfoView.setText("请完善信息，填写手机号码");
                    } else if (virtualTypeId == 3) {
                        virtualInfoView.setText("您的手机号码：" + userMobile);
                    } else if (virtualTypeId == 1 || virtualTypeId == 2) {
                        virtualInfoView.setText("充值手机号码：" + userMobile);
                    } else {
                        virtualInfoView.setText("手机号码：" + userMobile);
                    }
                    return;
                } else {
                    virtualInfoLayout.setVisibility(View.GONE);
                    //判断是否有收获地址 data是否为空，无则显示无地址页面
                    if (dataObject.optJSONObject("data") == null) {
                        noAddressLayout.setVisibility(View.VISIBLE);
                        addressHeaderLayout.setVisibility(View.GONE);
                        if (loadMode != null && loadMode == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("address_type", thirdType);
                            Intent intent = new Intent(mContext, GiftAddressEditActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 3);
                        }
                        return;
                    } else {
                        // The address is built straight from the data object, and its address
                        // field, not fullRegion plus addressDetail, is what the header shows.
                        giftAddress = new AddressInfo(dataObject.optJSONObject("data"));
                    }
                    noAddressLayout.setVisibility(View.GONE);
                    addressHeaderLayout.setVisibility(View.VISIBLE);
                    addressNameView.setText(giftAddress.realName);
                    addressMobileView.setText(giftAddress.mobile);
                    addressDetailView.setText(giftAddress.address);
                }
            } catch (JSONException ex) {
                // Unparseable JSON leaves the header as it was and only shows a network-error
                // toast.
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before doInBackground starts, so the background request sees a
            // settled value.
            hasNet = NetworkUtils.getNetworkType(mContext) != NetworkUtils.NETWORK_NONE;
        }
    }
}
