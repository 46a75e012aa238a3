/*
 * Shows the signed-in user's gift delivery addresses and lets the user pick one to hand back to
 * the caller, add or edit one in GiftAddressEditActivity, delete one after a confirmation dialog,
 * or mark one as the default. Three AsyncTask inner classes make the GiftApi calls off the main
 * thread. Each checks the network in onPreExecute and applies its result in onPostExecute on the
 * UI thread, against the shared addresses list and its adapter. Added and edited addresses are
 * merged into the list locally rather than reloaded. The resultCode field records whether any add,
 * edit, delete or default change took effect, and both back paths report it to the caller.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.gift.adapter.GiftAddressAdapter;
import app.gift.GiftApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.android.R;

import com.listview.PagingListView;
import com.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.gift.model.AddressInfo;
import app.gift.util.GiftJsonParser;
import app.common.prefs.ConfigPreferences;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;

import org.json.JSONObject;

public class GiftAddressListActivity extends BaseActivity {
    private Context context;
    // 从调用页面传过来的数据
    private String addressType;
    /**
     * Read from ConfigPreferences in onCreate and again after a login result (request code 1),
     * then passed to each GiftApi call.
     */
    private String userToken;
    // 返回值
    //  1：执行过添加、编辑、删除、设置默认等操作
    private int resultCode;

    private OnBackPressedCallback onBackPressedCallback;
    /**
     * Paging is switched off with setHasMoreItems(false), so all addresses arrive in one request
     * and the load-more hook never fetches anything.
     */
    private PullToRefreshPagingListView listView;
    // 收货地址数据
    private List<AddressInfo> addresses;
    // 收货地址适配器
    private GiftAddressAdapter addressAdapter;
    // 加载数据任务
    private LoadAddressesTask loadTask;
    // 删除地址任务
    private DeleteAddressTask deleteTask;
    // 设置默认地址任务
    private SetDefaultAddressTask setDefaultTask;
    // 显示加载数据时的进度条
    private View progressView;
    // 显示没有网络可用提示信息的布局
    private LinearLayout noNetLayout;
    // "添加地址"按钮
    private Button addButton;
    // 删除地址确认弹出框
    private Dialog deleteDialog;

    /**
     * Only RESULT_OK results are handled. Request code 1 is login, 2 comes from the add button and
     * 3 from an item's edit view. Any other code, or a non-OK result, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // 添加地址，编辑地址页面返回数据
        if (resultCode == RESULT_OK) {
            Bundle bundle;
            AddressInfo ai;
            switch(requestCode){
                case 1:
                    // 用户登录返回
                    // 取出user_token
                    userToken = ConfigPreferences.userConfig.getString("user_token","");
                    break;
                case 2:
                    // 添加地址返回数据
                    bundle = data.getExtras();
                    // Returning here leaves this.resultCode unchanged, so a result that carries no
                    // address is not reported to the caller as a change.
                    if (bundle == null) return;
                    // "gift_address" is the same key used when launching the edit screen and when
                    // returning a selected address.
                    ai = (AddressInfo)bundle.get("gift_address");
                    if (ai == null) return;
                    // 补全数据
                    GiftJsonParser.fillDefaults(ai);
                    // addresses is still null until a load has returned data, because
                    // LoadAddressesTask only creates the list after passing its offline, error and
                    // empty-response checks.
                    if (null == addresses) addresses = new ArrayList<>();
                    // The new address goes to position 0, which shifts every existing item down by
                    // one. The checked states are keyed by position, so they are reset before the
                    // adapter is refreshed; otherwise the default tick would point at the wrong
                    // row.
                    addresses.add(0, ai);
                    // 恢复到初始位置
                    addressAdapter.setCheckedStates(new HashMap<String,Boolean>());
                    addressAdapter.setItems(addresses);
                    addressAdapter.notifyDataSetChanged();
                    this.resultCode = 1;
                    break;
                case 3:
                    // 编辑地址返回数据
                    bundle = data.getExtras();
                    if (bundle == null) return;
                    ai = (AddressInfo)bundle.get("gift_address");
                    if (ai == null) return;
                    // 补全数据
                    GiftJsonParser.fillDefaults(ai);
                    // 重新设置界面上更新过的数据
                    for (AddressInfo a : addresses) {
                        // Entries are matched by id, and only the displayed fields are copied, so
                        // isDefault keeps its current value. If no id matches, the list stays as
                        // it was, but the adapter is still refreshed and resultCode is still set.
                        if (a.id == ai.id) {
                            a.realName = ai.realName;
                            a.mobile = ai.mobile;
                            a.region = ai.region;
                            a.fullRegion = ai.fullRegion;
                            a.address = ai.address;
                            a.area = ai.area;
                            // Stops at the first match, so the code relies on address ids being
                            // unique within the list.
                            break;
                        }
                    }
                    addressAdapter.setItems(addresses);
                    addressAdapter.notifyDataSetChanged();
                    this.resultCode = 1;
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        userToken = ConfigPreferences.userConfig.getString("user_token","");
        // With no stored token, login starts and the activity closes before setContentView. No
        // views, listeners or load task are created, which is why onDestroy null-checks every
        // task.
        if (TextUtils.isEmpty(userToken)) {
            // 用户登录
            this.login();
            this.finish();
            return;
        }
        setContentView(R.layout.gift_address_list);

        Bundle bundle = getIntent().getExtras();
        // addressType stays null when the intent has no extras. It is then passed unchanged to the
        // API and to the add screen.
        if (bundle != null) {
            // 从调用页面传过来的数据
            addressType = bundle.getString("address_type");
        }
        // 初始化页面
        initView();
        // 初始化ClickListener
        initListener();
        // 回退监听
        initOnBackPressedCallback();

        // 获取初始化数据
        loadTask = new LoadAddressesTask("load_first", addressType);
        // "load_first" makes onPreExecute show the progress view; a refresh relies on the pull
        // indicator instead.
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts any running request. A cancelled AsyncTask skips onPostExecute,
        // so no task touches views after the activity is gone.
        super.onDestroy();
        // 销毁所有线程
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (setDefaultTask != null) {
            setDefaultTask.cancel(true);
            setDefaultTask = null;
        }
    }

    @Override
    protected void setHeaderBack(){
        // Mirrors the system back callback. setResult(1) with no data tells the caller something
        // changed; otherwise no result is set and the caller receives RESULT_CANCELED.
        View btnBack = findViewById(R.id.app_header_left);
        if(null!=btnBack){
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (resultCode == 1) setResult(1);
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void initView() {
        this.setHeaderTitle("地址管理");
        this.setHeaderBack();

        addButton = findViewById(R.id.btn_gift_address_add);
        progressView = findViewById(R.id.progress);
        noNetLayout = findViewById(R.id.layout_no_net);

        listView = findViewById(R.id.lv_gift_address_list);
        // Must run before the first load, since the paging list would otherwise offer a load-more
        // footer.
        listView.setHasMoreItems(false);
        // 设置listViewAdapter
        addressAdapter = new GiftAddressAdapter(context, addresses, itemClickListener);
        listView.setAdapter(addressAdapter);
        // At this point addresses is still null. Rows appear later, when LoadAddressesTask passes
        // the list to setItems.
        listView.onFinishLoading(false,addresses);
    }

    private void initListener() {
        // Load-more only reports completion with nothing added, because every address comes from
        // the single list request.
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                listView.onFinishLoading(false, null);
            }
        });
        // Cancels any running load before starting a new one. A cancelled task skips
        // onPostExecute, so an older response cannot overwrite newer data.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // 销毁当前loadTask
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadAddressesTask("load_pull_refresh", addressType);
                loadTask.execute();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("address_type", addressType);
                Intent intent = new Intent(context, GiftAddressEditActivity.class);
                intent.putExtras(bundle);
                // Request code 2 routes the result to the add branch of onActivityResult.
                startActivityForResult(intent, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Retrying from the no-network layout uses the refresh action, so no progress view is
        // shown. onPostExecute then hides the layout again only if the network is back.
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 销毁当前loadTask
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadAddressesTask("load_pull_refresh", addressType);
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shared with the adapter. Every clickable row view carries its list position as an Integer
     * tag, which indexes addresses, and the handler dispatches on the view id.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // 收货地址信息
            AddressInfo ai;
            int newDefaultPos;
            int pos;

            int id = view.getId();
            if (id == R.id.layout_gift_address_list_item_header) {
                // 使用此地址
                pos = (int)view.getTag();
                // Selecting an address returns it with RESULT_OK and closes at once, whatever
                // resultCode holds.
                ai = addresses.get(pos);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("gift_address", ai);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if (id == R.id.address_edit) {
                // 修改地址
                pos = (int)view.getTag();
                Intent intentEave = new Intent(context, GiftAddressEditActivity.class);
                ai = addresses.get(pos);
                Bundle bundleEave = new Bundle();
                bundleEave.putSerializable("gift_address", ai);
                intentEave.putExtras(bundleEave);
                // Request code 3 routes the result to the edit branch, which merges the fields by
                // id.
                startActivityForResult(intentEave, 3);
            } else if (id == R.id.address_del) {
                // 删除地址
                pos = (int)view.getTag();
                ai = addresses.get(pos);
                // Only the id is captured. The dialog instance is reused, and createDeleteDialog
                // rebinds its confirm button to this id.
                deleteDialog = createDeleteDialog(ai.id);
                deleteDialog.show();
            } else if (id == R.id.address_default || id == R.id.address_default_value) {
                // The network is checked before anything changes locally, so an offline tap leaves
                // the default marker untouched.
                if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
                    // 当前网络不可用
                    showToast("当前网络不可用，请检查网络设置");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                Map<String,Boolean> map = addressAdapter.getCheckedStates();
                // 当前点击的复选框位置
                newDefaultPos = (int)view.getTag();
                // A position mapped to true is already the default, so no request is sent.
                if (map.get(String.valueOf(newDefaultPos))) {
                    // 当点击的复选框已经是默认地址了
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The list is updated before the server answers, leaving exactly one item with
                // isDefault 1. For example, with three addresses and position 2 tapped, the flags
                // become 0, 0, 1 and the map holds only "2" -> true. SetDefaultAddressTask only
                // shows messages and sets resultCode; it never edits the list.
                for (int i = 0; i < addresses.size(); i++) {
                    ai = addresses.get(i);
                    if (i == newDefaultPos) {
                        ai.isDefault = 1;
                    } else {
                        ai.isDefault = 0;
                    }
                }
                map.clear();
                map.put(String.valueOf(newDefaultPos), true);
                addressAdapter.setItems(addresses);
                addressAdapter.notifyDataSetChanged();
                // 销毁任务
                if (setDefaultTask != null) setDefaultTask.cancel(true);
                // 设置为默认地址
                setDefaultTask = new SetDefaultAddressTask(addresses.get(newDefaultPos).id);
                // Any earlier default request is cancelled first, so only the latest tap's request
                // reports back.
                setDefaultTask.execute();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * The dialog and its cancel button are built only on the first call. The confirm listener and
     * message are set on every call, so the captured addressId always belongs to the row just
     * tapped. The same instance is returned each time.
     */
    private Dialog createDeleteDialog(final long addressId) {
        View view;
        if (deleteDialog == null) {
            deleteDialog = DialogHelper.createTransparentDialog(context);
            view = LayoutInflater.from(context).inflate(R.layout.gift_shopping_cart_delete_item_dialog, null);
            deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_shopping_cart_delete_item_dialog_bg);
            deleteDialog.setContentView(view);

            Button btnCancel = (Button) view.findViewById(R.id.gift_shopping_cart_delete_item_btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        Button btnConfirm = (Button) deleteDialog.findViewById(R.id.gift_shopping_cart_delete_item_btn_ok);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 销毁任务
                if (deleteTask != null) deleteTask.cancel(true);
                // 关闭对话框
                deleteDialog.dismiss();
                // 执行删除地址的任务
                deleteTask = new DeleteAddressTask(addressId);
                deleteTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView textView = deleteDialog.findViewById(R.id.gift_shopping_cart_delete_item_message);
        textView.setText("确认删除此地址");

        return deleteDialog;
    }

    /**
     * action is either "load_first" or "load_pull_refresh". The network check runs in onPreExecute
     * on the UI thread and is stored in a field, and AsyncTask runs it before doInBackground reads
     * it.
     */
    private class LoadAddressesTask extends AsyncTask<Object, Integer, String>
    {
        // 当前网络是否可用
        private boolean networkAvailable = false;
        // 出错时的异常
        private Exception error;

        // 业务操作
        private final String action;
        // 礼品地址类型
        private final String addressType;

        LoadAddressesTask(String action, String addressType) {
            this.action = action;
            this.addressType = addressType;
        }

        @Override
        protected String doInBackground(Object... params) {
            String data = null;
            try {
                // When offline, no request is made and data stays null; onPostExecute then takes
                // the no-network branch.
                if (networkAvailable) {
                    data = GiftApi.getOrderAddressList(userToken, addressType);
                }
            } catch (Exception e) {
                // The exception is kept for onPostExecute, which shows its message as a toast and
                // leaves the list unchanged.
                error = e;
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            // 关闭加载数据的进度条
            progressView.setVisibility(View.GONE);
            // The refresh indicator is completed before any early return, so it stops even when
            // offline or on error.
            if ("load_pull_refresh".equals(action)) {
                // 拉动刷新数据
                listView.onRefreshComplete();
            }
            if (! networkAvailable) {
                // 当前网络不可用
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (null != error) {
                // 提示错误信息
                showToast(error.getMessage());
                return;
            }
            // An empty response keeps the current list and checked states as they are.
            if (TextUtils.isEmpty(data)) {
                return;
            }

            if ("load_first".equals(action)) {
                // 数据加载成功后，页面滚动到第1行
                listView.setSelection(0);
            } else if ("load_pull_refresh".equals(action)) {
                // 数据加载成功后，页面滚动到第1行
                listView.setSelection(0);
            }

            ArrayList<AddressInfo> addressList = null;
            // 收货地址数据
            try {
                // If parsing throws, addressList stays null. Both actions below still clear the
                // list, so the screen ends up empty.
                addressList = GiftJsonParser.parseItemList(data);
            } catch(Exception e){
                e.printStackTrace();
            }
            // Both actions replace the contents instead of appending, clearing the existing list
            // object in place.
            if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                if (null == addresses) {
                    addresses = new ArrayList<>();
                } else {
                    addresses.clear();
                }
            }

            if (null != addressList && addressList.size() > 0) {
                addresses.addAll(addressList);
                listView.onFinishLoading(false, addressList);
            }
            listView.setHasMoreItems(false);

            // Positions may now differ from the previous data, so the old position-keyed checked
            // states are discarded.
            addressAdapter.setCheckedStates(new HashMap<String,Boolean>());
            addressAdapter.setItems(addresses);
            addressAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            // 当前网络是否可用
            networkAvailable = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            // Only the first load shows the progress view; a pull refresh already shows its own
            // indicator.
            if (networkAvailable) {
                noNetLayout.setVisibility(View.GONE);
                if ("load_first".equals(action)) {
                    // 显示加载数据进度条
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(action)) {
                    // 隐藏加载数据进度条
                    progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Removes an address on the server and, only after a successful reply, from the local list.
     */
    private class DeleteAddressTask extends AsyncTask<Object, Integer, String>
    {
        // 当前网络是否可用
        private boolean networkAvailable = false;
        // 出错时的异常
        private Exception error;
        // 收货地址ID
        private final long addressId;

        DeleteAddressTask(long addressId) {
            this.addressId = addressId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String data = null;
            try {
                if (networkAvailable) {
                    data = GiftApi.deleteOrderAddress(userToken, addressId);
                }
            } catch (Exception e) {
                error = e;
            }
            // An empty body from an online, error-free call becomes an error, so the user gets a
            // message instead of a silent return.
            if (networkAvailable && null == error && TextUtils.isEmpty(data)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            // 关闭加载数据的进度条
            progressView.setVisibility(View.GONE);
            if (! networkAvailable) {
                // 当前网络不可用
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (null != error) {
                // 提示错误信息
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }

            try {
                // A non-empty err_msg means the server refused the delete; the toast is shown and
                // the list is left intact.
                JSONObject json = new JSONObject(data);
                String errMsg = json.optString("err_msg");
                if (! TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                // Removes every entry with the id through the iterator, which avoids
                // ConcurrentModificationException. The checked states are then cleared because
                // later rows shift up one position.
                for (Iterator<AddressInfo> it = addresses.iterator(); it.hasNext(); ) {
                    AddressInfo ai = it.next();
                    if (ai.id == addressId) {
                        // 从list中删除收货地址
                        it.remove();
                    }
                }
                // 刷新adapter
                addressAdapter.getCheckedStates().clear();
                addressAdapter.setItems(addresses);
                addressAdapter.notifyDataSetChanged();
                // 如果有服务器提示信息
                String successMsg = json.optString("success_msg");
                if (! TextUtils.isEmpty(successMsg)) {
                    showToast(successMsg);
                }
                // 设置返回值
                resultCode = 1;
            } catch (Exception e){
                // json数据异常
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // 当前网络是否可用
            networkAvailable = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            if (networkAvailable) {
                // 显示加载数据进度条
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the default change to the server after the click handler has already updated the list
     * and checked states locally.
     */
    private class SetDefaultAddressTask extends AsyncTask<Object, Integer, String>
    {
        // 当前网络是否可用
        private boolean networkAvailable = false;
        // 出错时的异常
        private Exception error;
        // 收货地址ID
        private final long addressId;

        SetDefaultAddressTask(long addressId) {
            this.addressId = addressId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String data = null;
            try {
                if (networkAvailable) {
                    // 设置默认收货地址
                    data = GiftApi.setDefaultOrderAddress(userToken, addressId);
                }
            } catch (Exception e) {
                error = e;
            }
            if (networkAvailable && null == error && TextUtils.isEmpty(data)) {
                // Same empty-response rule as the delete task, so each online call either returns
                // data or carries an error.
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            // 关闭加载数据的进度条
            progressView.setVisibility(View.GONE);
            if (! networkAvailable) {
                // 当前网络不可用
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (null != error) {
                // 提示错误信息
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(data);
                String errMsg = json.optString("err_msg");
                if (! TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                String successMsg = json.optString("success_msg");
                // A success toast is always shown, using fixed text when the server sends no
                // success_msg.
                if (TextUtils.isEmpty(successMsg)) successMsg = "设置成功";
                showToast(successMsg);
                // Set only after a reply without err_msg, so a refused or unparseable reply is not
                // reported to the caller as a change.
                resultCode = 1;
            } catch (Exception e){
                // json数据异常
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // 当前网络是否可用
            networkAvailable = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            if (networkAvailable) {
                // 显示加载数据进度条
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initOnBackPressedCallback() {
        // 添加回退监听
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (resultCode == 1) setResult(1);
                finish();
            }
        };
        // Registered with this activity as the lifecycle owner, so the dispatcher drops the
        // callback when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }
}
