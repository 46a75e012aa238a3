/*
 * Lets a logged-in user enter a recipient name, phone number, region and street address and save
 * it to the server. onCreate reads the token and intent extras, fills the fields when an existing
 * address is passed in, and wires the listeners. A region pick returns through onActivityResult
 * with request code 2 and updates giftAddress.area. The OK button validates the form, copies the
 * text into the shared giftAddress and starts SaveAddressTask. That task posts through GiftApi,
 * then either hands the saved address back to the caller or, for a first address, opens
 * GiftOrderEditActivity with the order items.
 */
package cn.dorvebex.mr.gift.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;
import app.gift.GiftApi;
import app.gift.model.AddressInfo;
import app.gift.model.OrderItem;
import app.gift.model.RegionInfo;
import app.gift.util.GiftJsonParser;
import app.util2.NetworkUtils;

/**
 * 创建/编辑礼品地址的页面
 * */
public class GiftAddressEditActivity extends BaseActivity {

    /**
     * Holds the activity itself; the listeners and the save task use it to build intents and to
     * check the network.
     */
    private Context context;
    private InputMethodManager inputMethodManager;

    private EditText nameEdit;
    private EditText mobileEdit;
    private TextView regionText;
    private EditText detailEdit;
    private View regionLayout;
    private Button okButton;

    /**
     * The address being edited, taken from the "gift_address" extra or created in onCreate; region
     * picks and the OK handler change it, and this same object is saved and returned.
     */
    private AddressInfo giftAddress;
    private ArrayList<OrderItem> orderItems;
    /**
     * When 1, order items and the virtual type id are read from the extras, and a successful save
     * opens the order screen instead of returning a result.
     */
    private int firstAddressFlag;
    private String addressType;
    private String userToken;
    private int virtualTypeId = 0;

    /**
     * Only the latest save task is tracked; it is cancelled before a new one starts and in
     * onDestroy.
     */
    private SaveAddressTask saveTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled login or region pick leaves the token and
        // address unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 登录返回
                    // Reloads the token so the next save is sent with the newly logged-in user's
                    // token.
                    userToken = ConfigPreferences.userConfig.getString("user_token", "");
                    break;
                case 2: // 选择地址区域的请求
                    if(data == null)
                        return;
                    Bundle bundle = data.getExtras();
                    RegionInfo regionInfo = (RegionInfo) bundle.getSerializable("giftAddressRegionBean");
                    // A region without an id is ignored, so the previous area and its displayed
                    // text stay.
                    if(regionInfo != null && regionInfo.id != null) {
                        giftAddress.area = regionInfo;
                        regionText.setText(regionInfo.toString());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_address_edit);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        // With no token, the user is sent to log in and this screen closes, so the login returns
        // to the screen that opened it.
        if (TextUtils.isEmpty(userToken)) {
            login();
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            giftAddress = (AddressInfo) bundle.getSerializable("gift_address");
            addressType = bundle.getString("address_type");
            // An explicit "address_type" extra wins; otherwise the type stored on the passed
            // address is used.
            if (TextUtils.isEmpty(addressType) && giftAddress != null)
                addressType = giftAddress.addressType;
            firstAddressFlag = bundle.getInt("is_first_address", 0);
            // With any other flag value, orderItems stays null and virtualTypeId stays 0, yet both
            // are still put in the result bundle after saving.
            if(firstAddressFlag == 1) {
                virtualTypeId = bundle.getInt("virtual_typeid", 0);
                orderItems = (ArrayList<OrderItem>) bundle.getSerializable("order_item_list");
            }
        }

        // Must run before setListeners and the setText calls below, which all use the view fields
        // it assigns.
        initViews();
        setListeners();
        if(giftAddress == null) {
            giftAddress = new AddressInfo();
            // The new address takes the screen's type, and the OK handler checks that type to
            // decide how the region is stored.
            giftAddress.addressType = addressType;
        } else {
            nameEdit.setText(giftAddress.realName);
            mobileEdit.setText(giftAddress.mobile);
            // An existing address shows its region through extractOddSegments rather than as the
            // raw stored string.
            regionText.setText(GiftJsonParser.extractOddSegments(giftAddress.region));
            detailEdit.setText(giftAddress.address);
        }

    }

    /**
     * Checks fields in order and stops at the first failure with a toast; trimming makes
     * whitespace-only input count as empty.
     */
    private boolean validateForm() {
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String region = regionText.getText().toString().trim();
        String address = detailEdit.getText().toString().trim();

        if(TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return false;
        }
        if(TextUtils.isEmpty(mobile)) {
            showToast("请输入联系方式");
            return false;
        }
        if(TextUtils.isEmpty(region)) {
            showToast("请选择地区");
            return false;
        }
        if(TextUtils.isEmpty(address)) {
            showToast("请输入地址");
            return false;
        }
        // The address must be 5 to 50 characters after trimming: a 4-character address is rejected
        // and a 50-character one is accepted. Length counts UTF-16 units, so each Chinese
        // character counts as one.
        if(address.length() < 5) {
            showToast("地址不能少于5个字");
            return false;
        }
        if(address.length() > 50) {
            showToast("地址不能多于50个字");
            return false;
        }
        return true;
    }

    private void setListeners() {
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current area is passed in so the picker can start from it; the pick comes
                // back as request code 2.
                Bundle bundle = new Bundle();
                bundle.putSerializable("giftAddressRegionBean", giftAddress.area);
                Intent intent = null;
                // The "jd" type uses the JD region picker with no level extra; every other type
                // uses the general picker starting at level 1.
                if ("jd".equals(addressType)) {
                    intent = new Intent(context, GiftAddressRegionJdActivity.class);
                } else {
                    intent = new Intent(context, GiftAddressRegionActivity.class);
                    intent.putExtra("level", 1);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running save is cancelled even when validation then fails and no new task
                // starts.
                if(saveTask != null) {
                    saveTask.cancel(true);
                }
                if(validateForm()) {
                    // The fields are copied into giftAddress only after validation passes, so a
                    // failed check leaves the object as it was.
                    giftAddress.realName = nameEdit.getText().toString().trim();
                    giftAddress.mobile = mobileEdit.getText().toString().trim();
                    giftAddress.address = detailEdit.getText().toString().trim();
                    // An empty or "dorvebex" type stores the displayed region text. Other types
                    // build the region key from the picked area, but only when a province is set.
                    // Otherwise the previous region is kept.
                    if (TextUtils.isEmpty(giftAddress.addressType)
                            || "dorvebex".equals(giftAddress.addressType)) {
                        giftAddress.region = regionText.getText().toString();
                    } else {
                        // 非medlive类型的地址，由选择的区域生成
                        if (giftAddress.area != null && giftAddress.area.provinceId != null) {
                            giftAddress.region = GiftJsonParser.buildKey(giftAddress.area);
                        }
                        // fullRegion is recomputed from region whether or not the region was
                        // rebuilt just above.
                        giftAddress.fullRegion = GiftJsonParser.extractOddSegments(giftAddress.region);
                    }
                    saveTask = new SaveAddressTask(giftAddress);
                    saveTask.execute();
                }
            }
        });
    }

    private void initViews() {
        setHeaderTitle("编辑地址");
        setHeaderBack();
        nameEdit = findViewById(R.id.et_address_name);
        mobileEdit = findViewById(R.id.et_address_mobile);
        regionText = findViewById(R.id.tv_address_region);
        detailEdit = findViewById(R.id.et_address_detail);
        regionLayout = findViewById(R.id.layout_address_region);
        okButton = findViewById(R.id.btn_address_ok);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that reaches the activity hides the keyboard, but only while a focused view
        // is attached to a window.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(getCurrentFocus() != null && getCurrentFocus().getWindowToken()!=null)
                hideKeyboard(inputMethodManager);
        }
        return super.onTouchEvent(event);
    }

    /**
     * onPreExecute checks the network on the UI thread, doInBackground calls the API only if a
     * network exists, and onPostExecute turns the outcome into toasts and navigation.
     */
    private class SaveAddressTask extends AsyncTask<Object, Integer, String> {
        private final AddressInfo address;
        private boolean networkAvailable = false;
        private Exception error;

        SaveAddressTask(AddressInfo address) {
            this.address = address;
        }

        @Override
        protected void onPreExecute() {
            hideKeyboard(inputMethodManager);
            // With no network the button is left enabled and the background step skips the
            // request.
            if(NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
                networkAvailable = false;
                return;
            }
            networkAvailable = true;
            // The button stays disabled until onPostExecute, which blocks repeated submissions
            // while a request is in flight.
            okButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Object... params) {
            String data = null;
            try {
                if(networkAvailable) {
                    data = GiftApi.saveOrderAddress(userToken, address);
                }
            } catch (Exception e) {
                error = e;
            }
            // An empty reply with no exception becomes an error, so onPostExecute shows a message
            // instead of returning silently.
            if(networkAvailable && error == null && TextUtils.isEmpty(data)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            // The button was never disabled in this case, so nothing needs re-enabling before
            // returning.
            if(!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            okButton.setEnabled(true);
            if(error != null) {
                showToast(error.getMessage());
                return;
            }
            if(TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(s);
                // A non-empty err_msg means the server rejected the save: the message is shown and
                // the screen stays open for corrections.
                String msg = json.optString("err_msg");
                if(!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                    return;
                }
                msg = json.optString("success_msg");
                if(TextUtils.isEmpty(msg)) msg = "保存成功";
                showToast(msg);
                // optLong yields 0 when address_id is missing, so the returned address can carry
                // id 0.
                address.id = json.optLong("address_id");
                address.addressDetail = address.address;
                Bundle bundle = new Bundle();
                bundle.putSerializable("gift_address", address);
                bundle.putSerializable("order_item_list", orderItems);
                bundle.putInt("virtual_typeid", virtualTypeId);
                bundle.putString("third_type", addressType);
                // Flag 0 returns the bundle to the caller as the result; otherwise the order edit
                // screen is opened. This screen finishes in both cases.
                if(firstAddressFlag == 0) {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent(context, GiftOrderEditActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                finish();
            } catch (JSONException e) {
                showToast("网络错误");
            }
        }
    }
}
