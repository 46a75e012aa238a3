package cn.dorvebex.vip.api;

import java.util.Map;

import app.pay.CdkeyApi;
import cn.dorvebex.android.api.BaseApi;

/**
 * Synchronous charge requests of the older pay screens; each returns the raw response.
 */
public class PayApi extends BaseApi {

    /** Charge for a VIP package (or, with channel 1004, one guideline) paid through payType. */
    public static String fetchPayInfo(String userId, int channelId, long guideId, int guideType, double payMoney, String payType) throws Exception {
        Map<String, Object> p = params("user_id", userId, "good_id", channelId, "resource_id", guideId, "resource_type", guideType,
                "amount", payMoney, "pay_channel", payType, "resource", "app", "app_name", "guide_android",
                "timestamp", System.currentTimeMillis() / 1000);
        p.put("sign", CdkeyApi.signParams(p));
        return get("serv/pay/guide/charge", p);
    }

    /** Pays the given order with maili (points). */
    public static String fetchPointPayInfo(String orderId) throws Exception {
        Map<String, Object> p = params("orderid", orderId, "resource", "app", "app_name", "guide_android",
                "timestamp", System.currentTimeMillis() / 1000);
        p.put("sign", CdkeyApi.signParams(p));
        return post("serv/pay/guide/maili", p);
    }

    /** Which pay types the guideline pay screen offers. */
    public static String fetchPayTypes() throws Exception {
        return get("serv/pay/guide/paytype", params("app_name", "guide_android"));
    }
}
