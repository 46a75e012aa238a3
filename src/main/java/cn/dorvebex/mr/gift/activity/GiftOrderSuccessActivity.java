/*
 * Confirms a completed gift exchange and shows recommended gifts below the confirmation. onCreate
 * reads the address, order id, order items, virtual type id and mobile from the intent extras, and
 * initView builds a list header that shows either a delivery address or virtual-goods details.
 * bindClickListeners wires the header buttons and list items to other gift pages, and each of them
 * closes this one. OrderLoadTask then fetches a hot-gift list in the background and pushes the
 * parsed items into the two-column adapter. onDestroy cancels that task.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsEvents;
import app.gift.GiftApi;
import app.gift.adapter.GiftRecommendAdapter;
import app.gift.model.AddressInfo;
import app.gift.model.GiftInfo;
import app.gift.model.OrderItem;
import app.gift.ui.OnItemClickListener;
import app.gift.util.GiftJsonParser;
import app.util2.NetworkUtils;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers the unchecked cast of the serialized "order_item_list" extra to ArrayList<OrderItem>.
 */
@SuppressWarnings("unchecked")
public class GiftOrderSuccessActivity extends BaseActivity {
    private LinearLayout addressHeaderLayout;
    private TextView addressNameView;
    private TextView addressMobileView;
    private TextView addressDetailView;
    private LinearLayout virtualHeaderLayout;
    private TextView virtualNameView;
    private TextView virtualInfoText;

    private Button viewOrderButton;
    private Button exchangeOtherButton;

    private LinearLayout moreGoodsLayout;
    private ListView listView;
    private View progressView;
    private LinearLayout noNetLayout;
    private GiftRecommendAdapter adapter;

    private Activity activity;

    // 礼品兑换推荐
    private List<GiftInfo> goods;
    /**
     * Read from extras and passed through fillDefaults before initView reads its fields.
     */
    private AddressInfo address;
    private long orderId;

    /**
     * A value greater than 0 makes initView show the virtual-goods header instead of the delivery
     * address.
     */
    private int virtualTypeId;
    private String userMobile;
    private ArrayList<OrderItem> orderItems;
    /**
     * Kept so onDestroy can cancel the request if the page closes first.
     */
    private OrderLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_order_success);
        this.activity = this;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // These keys must match the ones used by the sender of this intent.
                this.address = (AddressInfo) bundle.getSerializable("gift_address");
                // Runs before initView, which reads realName, mobile, fullRegion and addressDetail
                // from this object.
                GiftJsonParser.fillDefaults(address);
                this.orderId = bundle.getLong("orderid");
                this.orderItems = (ArrayList<OrderItem>) bundle.getSerializable("order_item_list");
                this.virtualTypeId = bundle.getInt("virtual_typeid");
                this.userMobile = bundle.getString("user_reg_mobile");
            }
        }
        // initView must run before the listeners are bound, because the buttons and the adapter
        // are created there. The task starts last because its callbacks use progressView,
        // noNetLayout and the adapter.
        initView();
        bindClickListeners();
        loadTask = new OrderLoadTask();
        loadTask.execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) also interrupts the background thread, and AsyncTask then calls
            // onCancelled instead of onPostExecute, so a late result does not update views of the
            // destroyed page.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initView() {
        setHeaderTitle(getResources().getString(R.string.gift_order_success_exchange_info));
        setHeaderBack();
        // The confirmation block is inflated separately and added as a list header, so it scrolls
        // together with the recommendations.
        LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(
                activity).inflate(R.layout.gift_order_success_header, listView,
                false);
        addressHeaderLayout = (LinearLayout) headerLayout
                .findViewById(R.id.layout_gift_order_success_address_header);
        addressNameView = (TextView) headerLayout
                .findViewById(R.id.tv_gift_success_address_name);
        addressMobileView = (TextView) headerLayout
                .findViewById(R.id.tv_gift_success_address_mobile);
        addressDetailView = (TextView) headerLayout
                .findViewById(R.id.tv_gift_success_address_detail);

        virtualHeaderLayout = (LinearLayout) headerLayout
                .findViewById(R.id.layout_gift_order_success_virtual_typeid_header);
        virtualNameView = (TextView) headerLayout
                .findViewById(R.id.tv_gift_success_virtual_typeid_name);
        virtualInfoText = (TextView) headerLayout.findViewById(R.id.gift_order_success_virtual_typeid_info);

        viewOrderButton = (Button) headerLayout
                .findViewById(R.id.btn_gift_order_success_view_order);
        exchangeOtherButton = (Button) headerLayout
                .findViewById(R.id.btn_gift_order_success_exchange_other_goods);

        moreGoodsLayout = (LinearLayout) headerLayout
                .findViewById(R.id.layout_gift_order_success_more_goods);

        listView = (ListView) findViewById(R.id.lv_gift_success_list);
        progressView = this.findViewById(R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);

        // goods has no value yet at this point; the list receives its items later through setItems
        // in onPostExecute. Each row shows two gifts.
        adapter = new GiftRecommendAdapter(activity, goods);
        adapter.setColumnCount(2);
        // The header is added before setAdapter, because older platform versions throw if a header
        // is added after the adapter is set.
        listView.addHeaderView(headerLayout);
        listView.setAdapter(adapter);

        // A positive virtual type id shows the recipient name with the registered mobile.
        // Otherwise the postal address is shown, with fullRegion and addressDetail joined with no
        // separator: for example "A" and "B" become "AB".
        if (virtualTypeId > 0){
            addressHeaderLayout.setVisibility(View.GONE);
            virtualHeaderLayout.setVisibility(View.VISIBLE);
            virtualNameView.setText(address.realName);
            virtualInfoText.setText(userMobile);
        }else {
            addressHeaderLayout.setVisibility(View.VISIBLE);
            virtualHeaderLayout.setVisibility(View.GONE);
            virtualHeaderLayout.setVisibility(View.GONE);
            addressNameView.setText(address.realName);
            addressMobileView.setText(address.mobile);
            addressDetailView.setText(address.fullRegion
                    + address.addressDetail);
        }
    }

    private void bindClickListeners() {
        // Each navigation handler calls finish(), so Back from the next page does not return to
        // this confirmation screen.
        viewOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsEvents.trackEvent("gift_order_success_order_view","M-查看订单");
                Intent viewOrder = new Intent(activity,
                        GiftOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The order items and the order id are passed on to the detail page under the same
                // keys they arrived with.
                bundle.putSerializable("order_item_list", orderItems);
                viewOrder.putExtras(bundle);
                viewOrder.putExtra("orderid", orderId);
                startActivity(viewOrder);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        exchangeOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsEvents.trackEvent("gift_order_success_gift_other","M-兑换其他");
                Intent intent = new Intent(activity,
                        GiftListActivity.class);
                startActivity(intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                Intent intent = new Intent(activity,
                        GiftDetailActivity.class);
                Bundle bundle = new Bundle();
                // position is used directly as an index into goods, so adapter positions must line
                // up with that list.
                bundle.putSerializable("data", goods.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        moreGoodsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        GiftListActivity.class);
                startActivity(intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * onPreExecute runs on the UI thread and records network availability, doInBackground fetches
     * the list, and onPostExecute updates the views on the UI thread.
     */
    class OrderLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            // A network state of 0 means no connection. The flag is stored here so that the
            // background fetch and the result handling follow the same check.
            networkAvailable = NetworkUtils.getNetworkState(activity) != 0;
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonStr = null;
            try {
                if (networkAvailable) {
                    // The network call runs off the main thread, and any exception is stored in
                    // error rather than thrown so it can be shown as a toast on the UI thread.
                    jsonStr = GiftApi.getGiftHotList();
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress view is hidden whatever the outcome.
            progressView.setVisibility(View.GONE);
            if (networkAvailable){
                if (error != null) {
                    showToast(error.getMessage());
                } else {
                    // A null or empty response leaves the recommendation list unchanged.
                    if (TextUtils.isEmpty(result)) return;
                    try {
                        // If parsing throws, only a log entry is written and goods keeps its
                        // previous value, which setItems then receives.
                        goods = GiftJsonParser.parseGiftList(result);
                    } catch (
                            Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                    adapter.setItems(goods);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


}
