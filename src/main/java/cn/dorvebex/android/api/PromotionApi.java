/*
 * Static calls for covers, ad lists and ad logs, built with params and sent through BaseApi's get
 * or post. Null object arguments are dropped; primitive ones are always sent.
 */
package cn.dorvebex.android.api;

/**
 * 广告与推广位：启动封面、广告列表与广告行为日志。每个方法返回服务端的原始 JSON。
 */
public class PromotionApi extends BaseApi {

    public static String getCover(String token, String guideType, String appVersion) throws Exception {
        return get("promotion/get_cover.php", params("token", token, "guide_type", guideType, "app_version", appVersion));
    }

    /**
     * userId is typed Object, so any value reaches the request through its map entry; null omits
     * userid.
     */
    public static String getAdList(String place, String keyword, Object userId, int start, int limit, String appName) throws Exception {
        return get("promotion/get_ad_list.php", params("place", place, "q", keyword, "userid", userId,
                "start", start, "limit", limit, "app_name", appName));
    }

    public static String getAdListV2(String place, String keyword, String branchId, String userId, int start, int limit,
                                     String appName, String appVersion) throws Exception {
        // Version two adds branch_id and app_version to the same query.
        return get("promotion/v2/get_ad_list.php", params("place", place, "q", keyword, "branch_id", branchId, "userid", userId,
                "start", start, "limit", limit, "app_name", appName, "app_version", appVersion));
    }

    /**
     * userId is a primitive long here, so userid is always sent.
     */
    public static String addAdLog(long userId, int type, String key, String value) throws Exception {
        return post("promotion/add_ad_log.php", params("userid", userId, "type", type, "key", key, "value", value));
    }
}
