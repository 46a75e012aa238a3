/*
 * Runs synchronous VIP status and order queries over HTTP and signs their parameters. Each query
 * builds a fresh map with a new timestamp and its own signature. The calls can throw, so they
 * belong off the main thread and inside the caller's error handling.
 */
package app.pay;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.AppUtils;
import app.util2.HttpUtil;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.guideline.AppApplication;

/**
 * 会员（VIP）状态与订单的同步查询，以及兑换、支付请求的签名
 */
public class CdkeyApi extends BaseApi {

    /**
     * 签名规则与 SignUtil 相同
     */
    public static String signParams(Map<String, ?> params) {
        // Uses a new SignUtil instance, so the result matches SignUtil.sign for the same map.
        return new SignUtil().sign(params);
    }

    /**
     * The signature is computed over the four entries before it is added; canonical skips "sign"
     * anyway. A null token is left out of the signature but stays in the map with a null value.
     */
    private static Map<String, Object> signedParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppApplication.getUserToken());
        params.put("app_name", "guide_android");
        params.put("app_version", AppUtils.getVersionName(AppApplication.instance));
        // Seconds since the epoch, so two calls within the same second build the same signature.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("sign", signParams(params));
        return params;
    }

    /**
     * 当前用户的指南 VIP 状态（原始 JSON，error_msg 为空表示 VIP 有效）
     */
    public static String checkVip() throws Exception {
        return HttpUtil.httpGetWithAppParams(AppApplication.baseUrl + "serv/pay/guide/vip/check", signedParams(), getYmtinfoUserid());
    }

    /**
     * 当前用户是否有过指南 VIP 订单
     */
    public static boolean hasPurchasedOrders() throws Exception {
        String json = HttpUtil.httpGetWithAppParams(AppApplication.baseUrl + "serv/pay/guide/orders", signedParams(), getYmtinfoUserid());
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        // Returns true only when "data" is an array with at least one element. Text that is not
        // JSON makes the constructor throw.
        JSONArray orders = new JSONObject(json).optJSONArray("data");
        return orders != null && orders.length() > 0;
    }
}
