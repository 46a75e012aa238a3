/*
 * Static calls for guideline versions, relations and updates, built with params and BaseApi's get,
 * plus a plain GET with retries. A null token in the first two falls back to
 * AppApplication.getUserToken().
 */
package cn.dorvebex.android.api;

import app.util2.HttpUtil;
import cn.dorvebex.guideline.AppApplication;

/**
 * 指南的旧版本、关联指南与更新列表，以及按地址读取文本。每个方法返回服务端的原始文本。
 */
public class HttpClient extends BaseApi {

    public static String getBackVersionList(String token, long guidelineId, int start, int limit) throws Exception {
        return get("guideline/back_version_list.php", params("token", token == null ? AppApplication.getUserToken() : token,
                "guide_id", guidelineId, "start", start, "limit", limit));
    }

    public static String getGuidelineRelations(String token, long guidelineId, int subType, int start, int limit) throws Exception {
        return get("guideline/relation_list.php", params("token", token == null ? AppApplication.getUserToken() : token,
                "guide_id", guidelineId, "sub_type", subType, "start", start, "limit", limit));
    }

    public static String fetchGuidelineUpdates(String userId, String lastUpdate, int page) throws Exception {
        return get("guideline/update_list.php", params("userid", userId, "last_update", lastUpdate, "page", page));
    }

    /**
     * 读取 url 的文本（GET），retry 为失败后再试的次数
     */
    public static String get(String token, String url, int retry) throws Exception {
        Exception last = null;
        // retry 0 makes one attempt; retry 2 makes up to three. The first success returns at once.
        for (int i = 0; i <= retry; i++) {
            try {
                return HttpUtil.httpGet(url);
            } catch (Exception e) {
                last = e;
            }
        }
        // After every attempt fails, the exception from the last attempt is the one thrown.
        throw last;
    }
}
