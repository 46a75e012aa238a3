/*
 * Each server endpoint maps to one static method, whose arguments become named request parameters.
 * Add, change, delete, sync, upload and submit calls go through post; list, search and detail
 * calls go through get. Some methods take the token or user id as an argument, while others read
 * it from AppApplication when called and so follow the current login. Several methods are aliases,
 * or variants that reach the same path with a different parameter set.
 */
package cn.dorvebex.android.api;

import android.text.TextUtils;

import cn.dorvebex.guideline.AppApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Static wrappers for the app's synchronous endpoints (订阅、指南列表、临床路径、解读、离线同步等).
 * Each builds a parameter map, sends it to the app server whose address is AppApplication.baseUrl,
 * and returns the raw response text; parsing is left to the caller. Failures are thrown.
 */
public class ApiClient extends BaseApi {

    // ---- 订阅 ----

    public static String getSubscribe(Object type, String token, String contentId) throws Exception {
        // type is an Object, so callers can pass a number or a string. getSubscribeV2 sends from
        // instead of content_id, and to the v2 path.
        return get("guideline/subscribe/get_subscribe.php", params("type", type, "token", token, "content_id", contentId));
    }

    public static String getSubscribeV2(String type, String token, String from) throws Exception {
        return get("guideline/subscribe/v2/get_subscribe.php", params("type", type, "token", token, "from", from));
    }

    public static String getSubscribeList(String type, String token, String from, int limit) throws Exception {
        // Same path as fetchSubscribeList, which sends only token and from. This one adds type and
        // limit.
        return get("guideline/subscribe/get_subscribe_list.php", params("type", type, "token", token, "from", from, "limit", limit));
    }

    public static String fetchSubscribeList(String token, String from) throws Exception {
        return get("guideline/subscribe/get_subscribe_list.php", params("token", token, "from", from));
    }

    public static String getUserSubscribe(String token, String from) throws Exception {
        return get("guideline/subscribe/get_user_subscribe.php", params("token", token, "from", from));
    }

    public static String getSubscribeTypes(String type, String category, String species, String publisher, String token) throws Exception {
        // The four filter strings go out under their own names. getSubscribeTypes and
        // fetchChannelList differ only in path.
        return get("guideline/subscribe/get_subscribe_types.php", params("type", type, "category", category, "species", species, "publisher", publisher, "token", token));
    }

    public static String fetchChannelList(String type, String category, String species, String publisher, String token) throws Exception {
        return get("guideline/subscribe/get_channel_list.php", params("type", type, "category", category, "species", species, "publisher", publisher, "token", token));
    }

    public static String searchSubscribe(String keyword, String limit, String token) throws Exception {
        // Two overloads share this path. This one sends q, limit and token; the five-argument one
        // adds type and page. limit is a String here, so the caller formats it.
        return get("guideline/subscribe/search_subscribe.php", params("q", keyword, "limit", limit, "token", token));
    }

    public static String searchSubscribe(String type, String keyword, String page, String limit, String token) throws Exception {
        return get("guideline/subscribe/search_subscribe.php", params("type", type, "q", keyword, "page", page, "limit", limit, "token", token));
    }

    public static String searchSubscribeByType(String type, String keyword, String page, String limit, String token) throws Exception {
        // Same parameters as the five-argument searchSubscribe, but sent to the v2 path.
        return get("guideline/subscribe/v2/search_subscribe.php", params("type", type, "q", keyword, "page", page, "limit", limit, "token", token));
    }

    public static String addSubscribe(String type, String category, String species, String publisher, String token) throws Exception {
        return post("guideline/subscribe/add_subscribe.php", params("type", type, "category", category, "species", species, "publisher", publisher, "token", token));
    }

    public static String addSubscribes(JSONArray subscribes, String token) throws Exception {
        // The array is serialised with toString and sent as one subscribes field. An empty array
        // sends "[]".
        return post("guideline/subscribe/add_subscribes.php", params("subscribes", subscribes.toString(), "token", token));
    }

    public static String updateSubscribe(String type, String category, String species, String publisher, String token) throws Exception {
        return post("guideline/subscribe/update_subscribe.php", params("type", type, "category", category, "species", species, "publisher", publisher, "token", token));
    }

    public static String updateSubscribe(JSONArray subscribes, String token) throws Exception {
        // Chosen by argument type: the JSONArray overload posts to update_subscribes.php, and the
        // String overload to update_subscribe.php.
        return post("guideline/subscribe/update_subscribes.php", params("subscribes", subscribes.toString(), "token", token));
    }

    public static String changeSubscribe(String type, String category, String species, String publisher, String token) throws Exception {
        return post("guideline/subscribe/change_subscribe.php", params("type", type, "category", category, "species", species, "publisher", publisher, "token", token));
    }

    public static String editSubscribe(Object type, String category, String species, String publisher, String token) throws Exception {
        // Posts to the same change_subscribe.php as changeSubscribe. The only difference is that
        // type is an Object.
        return post("guideline/subscribe/change_subscribe.php", params("type", type, "category", category, "species", species, "publisher", publisher, "token", token));
    }

    public static String deleteSubscribe(String type, String category, String species, String publisher, String token) throws Exception {
        return post("guideline/subscribe/delete_subscribe.php", params("type", type, "category", category, "species", species, "publisher", publisher, "token", token));
    }

    public static String getSubscribeContents(String token, String onlyChinese, String type, String contentId, int page, int limit) throws Exception {
        // getSubscribeContents and getSubscribeContentList share a path but send their flag under
        // different keys: only_chinese versus is_show_blend.
        return get("guideline/subscribe/get_subscribe_contents.php", params("token", token, "only_chinese", onlyChinese, "type", type, "content_id", contentId, "page", page, "limit", limit));
    }

    public static String getSubscribeContentList(String token, String isShowBlend, String type, String contentId, int page, int limit) throws Exception {
        return get("guideline/subscribe/get_subscribe_contents.php", params("token", token, "is_show_blend", isShowBlend, "type", type, "content_id", contentId, "page", page, "limit", limit));
    }

    public static String getSubscribeTabContentV2(String token, String toggle, String type, String contentId, int page, int limit) throws Exception {
        // Sends toggle as is_show_blend, like getSubscribeContentList, but to the v2 tab path.
        return get("guideline/subscribe/v2/get_subscribe_tab_content_all.php", params("token", token, "is_show_blend", toggle, "type", type, "content_id", contentId, "page", page, "limit", limit));
    }

    // ---- 指南列表 ----

    public static String getCategoryGuidelines(String token, Integer branchId, int start, int limit) throws Exception {
        // The three guide_list.php calls pick a filter by the keys they send: branch_id alone,
        // publisher_id with q, or branch_id with order. The ids are boxed Integers.
        return get("guideline/guide_list.php", params("token", token, "branch_id", branchId, "start", start, "limit", limit));
    }

    public static String getPublisherGuidelines(String token, Integer publisherId, int start, int limit, String keyword) throws Exception {
        return get("guideline/guide_list.php", params("token", token, "publisher_id", publisherId, "start", start, "limit", limit, "q", keyword));
    }

    public static String getSortedGuidelines(String token, Integer branchId, String order, int start, int limit) throws Exception {
        return get("guideline/guide_list.php", params("token", token, "branch_id", branchId, "order", order, "start", start, "limit", limit));
    }

    public static String getGuidelineListByDisease(String token, String firstLevel, String secondLevel, String keyword,
                                                   Integer typeId, Integer subTypeId, int start, int limit) throws Exception {
        // Eight filters go to guide_list_by_disease.php. typeId and subTypeId are boxed Integers,
        // while start and limit are plain ints.
        return get("guideline/guide_list_by_disease.php", params("token", token, "first_level", firstLevel, "second_level", secondLevel,
                "q", keyword, "type_id", typeId, "sub_type_id", subTypeId, "start", start, "limit", limit));
    }

    public static String fetchGuidelines(int branchId, int start, int limit) throws Exception {
        // The token is read from AppApplication when the call runs instead of being passed in.
        return get("guideline/vip_guide_list.php", params("branch_id", branchId, "start", start, "limit", limit, "token", AppApplication.getUserToken()));
    }

    public static String getVipGuidelines(int branchId, int start, int limit) throws Exception {
        return fetchGuidelines(branchId, start, limit);
    }

    public static String fetchBranches(String type) throws Exception {
        // Shares its path with getBranchList. This one sends type, and getBranchList sends no
        // parameters.
        return get("guideline/guide_branchs_list.ajax.php", params("type", type));
    }

    public static String getBranchList() throws Exception {
        return get("guideline/guide_branchs_list.ajax.php", params());
    }

    public static String getDiseaseList(String branchId, String keyword) throws Exception {
        return get("guideline/get_disease_v2_branch.ajax.php", params("branch_id", branchId, "q", keyword));
    }

    public static String fetchPublishers(String userId, int start, int limit, String keyword, String branchId, String zoneId) throws Exception {
        // Identifies the user by userid rather than token. start and limit page by offset.
        return get("guideline/publisher_list.php", params("userid", userId, "start", start, "limit", limit, "q", keyword, "branch_id", branchId, "zone_id", zoneId));
    }

    public static String searchGuidelines(String token, String keyword, Map<String, Object> filters, int start, int limit) throws Exception {
        // A null token falls back to the stored user token. An empty string is sent as given.
        HashMap<String, Object> map = params("token", token == null ? AppApplication.getUserToken() : token, "q", keyword, "start", start, "limit", limit);
        if (filters != null) {
            // Filters are added after the fixed keys, so a filter named q, start, limit or token
            // replaces that value. A null map adds nothing.
            map.putAll(filters);
        }
        return get("guideline/guide_search.php", map);
    }

    public static String getSearchSuggestions(String keyword, int limit) throws Exception {
        return get("guideline/search_suggest.php", params("q", keyword, "limit", limit));
    }

    public static String getGuidelineDetails(int guideId) throws Exception {
        // Sends the id as g_id, the same key getUnscrambleContent uses, with the token read from
        // AppApplication.
        return get("guideline/interspecial/info.php", params("g_id", guideId, "token", AppApplication.getUserToken()));
    }

    public static String getGuidelineLink(String token, String guideId, String subType, String source, String timestamp, String clientType) throws Exception {
        // timestamp and clientType arrive as caller-formed strings, the same pair syncUserInfo
        // sends.
        return get("guideline/guide_link.php", params("token", token, "guide_id", guideId, "sub_type", subType, "source", source, "timestamp", timestamp, "client_type", clientType));
    }

    // ---- 申请、分享与邀请 ----

    public static String applyForGuideline(String key, String guidelineId, String subType, int type, String platform, String unixTime, String source) throws Exception {
        // The token argument is named key but is sent as token. platform, unixTime and source go
        // out as guide_platform, unix_time and guide_source.
        return post("guideline/apply/apply.php", params("token", key, "guide_id", guidelineId, "sub_type", subType, "type", type, "guide_platform", platform, "unix_time", unixTime, "guide_source", source));
    }

    public static String getApplyStatus(String key, String guidelineId, int type, String platform, String unixTime, String source) throws Exception {
        // Same keys as applyForGuideline minus sub_type, sent by GET to status.php.
        return get("guideline/apply/status.php", params("token", key, "guide_id", guidelineId, "type", type, "guide_platform", platform, "unix_time", unixTime, "guide_source", source));
    }

    public static String getShareCount(String token) throws Exception {
        return get("guideline/share/share_count.php", params("token", token));
    }

    public static String getShareStatus(String token) throws Exception {
        return get("guideline/share/share_status.php", params("token", token));
    }

    public static String getInviteId(String token, long guideId, int subType) throws Exception {
        // guideId is a long and subType an int. checkDownload sends the same three keys to another
        // path.
        return get("guideline/invite/get_invite_id.php", params("token", token, "guide_id", guideId, "sub_type", subType));
    }

    public static String submitAppraise(String token, String inviteId) throws Exception {
        return post("guideline/invite/appraise.php", params("token", token, "invite_id", inviteId));
    }

    public static String submitInvite(String token, String inviteId) throws Exception {
        return post("guideline/invite/submit.php", params("token", token, "invite_id", inviteId));
    }

    public static String checkDownload(String token, long guideId, int subType) throws Exception {
        return get("guideline/check_download.php", params("token", token, "guide_id", guideId, "sub_type", subType));
    }

    public static String prepareSendEmail(String token) throws Exception {
        return get("guideline/mail/prepare.php", params("token", token));
    }

    public static String sendEmail(String token, String ticket, String recipients, String subject, Long guideId, Integer guideType,
                                   String fileId, String fileType, String appVersion) throws Exception {
        // Posts nine fields. guideId and guideType are boxed Long and Integer; the rest are
        // strings formatted by the caller.
        return post("guideline/mail/send.php", params("token", token, "ticket", ticket, "recipients", recipients, "subject", subject,
                "guide_id", guideId, "guide_type", guideType, "file_id", fileId, "file_type", fileType, "app_version", appVersion));
    }

    // ---- 评论 ----

    public static String getTopicComments(String userId, long guideId, long guideSubId, int subType, int start, int limit) throws Exception {
        // Comments are keyed by guide_id, guide_sub_id and sub_type together. start and limit page
        // the list by offset.
        return get("guideline/comment/list.php", params("userid", userId, "guide_id", guideId, "guide_sub_id", guideSubId, "sub_type", subType, "start", start, "limit", limit));
    }

    public static String addTopicComment(String userId, long guideId, long guideSubId, int subType, String content, String source) throws Exception {
        // Posts the text with the same three guide keys as getTopicComments, plus the caller's
        // source string.
        return post("guideline/comment/add.php", params("userid", userId, "guide_id", guideId, "guide_sub_id", guideSubId, "sub_type", subType, "content", content, "source", source));
    }

    // ---- 临床路径、解读与诊疗知识 ----

    public static String getPriviTroBranchList() throws Exception {
        // Sends no parameters.
        return get("guideline/guide_clinicalway_branch.php", params());
    }

    public static String getPriviTroList(String keyword, int branchId, long time, String order, int page, int limit) throws Exception {
        // Pages with page. searchClinicPaths takes the same filters but pages with start and calls
        // search_clinical.ajax.php.
        return get("guideline/guide_clinicalway_list.php", params("q", keyword, "branch_id", branchId, "time", time, "order", order, "page", page, "limit", limit));
    }

    public static String searchClinicPaths(String keyword, int branchId, long time, String order, int start, int limit) throws Exception {
        return get("guideline/search_clinical.ajax.php", params("q", keyword, "branch_id", branchId, "time", time, "order", order, "start", start, "limit", limit));
    }

    public static String getPriviTroDetail(Long pathId, String token) throws Exception {
        // pathId is a boxed Long sent as id.
        return get("guideline/guide_clinicalway_detail.php", params("id", pathId, "token", token));
    }

    public static String getUnscrambleList(int start, int limit, int branchId, String keyword, String type, String date) throws Exception {
        // Filters by branch_id, q, type and date and pages with start and limit. No token is sent.
        return get("guideline/interspecial/list.php", params("start", start, "limit", limit, "branch_id", branchId, "q", keyword, "type", type, "date", date));
    }

    public static String getUnscrambleContent(int id) throws Exception {
        // id goes out as g_id, as in getGuidelineDetails, with the token read from AppApplication.
        return get("guideline/interspecial/content.php", params("g_id", id, "token", AppApplication.getUserToken()));
    }

    public static String fetchKnowledgeJson() throws Exception {
        return get("wiki/branch_list.php", params());
    }

    public static String getKnowledgeDetails(int wikiId, String userId) throws Exception {
        return get("wiki/detail.php", params("wiki_id", wikiId, "userid", userId));
    }

    // ---- 离线与云端指南 ----

    public static String getOfflineList(String userId, int start, int limit) throws Exception {
        // The offline calls identify the user by userid rather than token.
        return get("guideline/offline/list.php", params("userid", userId, "start", start, "limit", limit));
    }

    public static String deleteOfflineList(String userId, String ids) throws Exception {
        // ids is one string, so the caller joins several ids into it before the call.
        return post("guideline/offline/delete.php", params("userid", userId, "ids", ids));
    }

    public static String deleteServerOffline(String id) throws Exception {
        // Same path as deleteOfflineList, with the user id read from AppApplication and a single
        // id sent as ids.
        return post("guideline/offline/delete.php", params("userid", AppApplication.getUserId(), "ids", id));
    }

    public static String syncGuidelineOffline(String userId, int syncTime, String data) throws Exception {
        // syncTime is an int sent as sync_time, alongside the caller's data string.
        return post("guideline/offline/sync.php", params("userid", userId, "sync_time", syncTime, "data", data));
    }

    public static String uploadGuidelines(List<Map<String, Object>> guidelines) throws Exception {
        // new JSONArray(list) turns each map into a JSON object, and the result is sent as one
        // data string. An empty list sends "[]".
        return post("guideline/offline/upload.php", params("userid", AppApplication.getUserId(), "data", new JSONArray(guidelines).toString()));
    }

    public static String getCloudPdfList(int offset, String keyword) throws Exception {
        // Pages by offset under start, while fetchList pages by page number. Both read the token
        // from AppApplication.
        return get("guideline/cloud/list.php", params("token", AppApplication.getUserToken(), "start", offset, "q", keyword));
    }

    public static String fetchList(int page, String keyword) throws Exception {
        return get("guideline/cloud/list.php", params("token", AppApplication.getUserToken(), "page", page, "q", keyword));
    }

    public static String deleteCloudPdf(long guideId, int guideSub) throws Exception {
        // guideId and guideSub together name the file. deleteGuideline is an alias of this method.
        return post("guideline/cloud/delete.php", params("token", AppApplication.getUserToken(), "guide_id", guideId, "guide_sub", guideSub));
    }

    public static String deleteGuideline(long guideId, int guideSub) throws Exception {
        return deleteCloudPdf(guideId, guideSub);
    }

    // ---- 账号 ----

    public static String searchCompany(String provinceCode, String universityCode, String keyword, int page, int limit) throws Exception {
        // Pages with page and limit and filters by province_code and university_code.
        return get("user/company/search.php", params("province_code", provinceCode, "university_code", universityCode, "q", keyword, "page", page, "limit", limit));
    }

    public static String getCompanyDetail(Long parentId, Long rootId, String name, Long id, String from) throws Exception {
        // The three id arguments are boxed Longs.
        return get("user/company/detail.php", params("parent_id", parentId, "root_id", rootId, "name", name, "id", id, "from", from));
    }

    public static String syncUserInfo(String token, String lastLoginTime, String source, String timestamp, String clientType) throws Exception {
        return post("user/sync_user_info.php", params("token", token, "last_login_time", lastLoginTime, "source", source, "timestamp", timestamp, "client_type", clientType));
    }

    /**
     * 上报请求出错的接口，由服务端决定是否需要重新登录
     */
    public static String request(long requestId, int requestType, String requestParam) throws Exception {
        // A null or empty requestParam is replaced with "", so request_param is never null. The
        // token is read from AppApplication.
        return post("user/request_log.php", params("request_id", requestId, "request_type", requestType,
                "request_param", TextUtils.isEmpty(requestParam) ? "" : requestParam, "token", AppApplication.getUserToken()));
    }
}
