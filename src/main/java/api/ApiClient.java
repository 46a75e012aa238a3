package api;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.util2.HttpUtil;
import model.QaItem;

/**
 * Requests of the MR (medical representative) screens to the MR server. Each call returns the reply body, a JSON
 * object with "success", "msg" and the data.
 */
public class ApiClient {

    private static final String HOST = "https://mr.service.example";

    private static final String API = HOST + "/mrapi/";

    /** The page of an MR account's common questions; the user token and "?skipauth=1&emr_dorvebex_id=" follow. */
    public static String questionUrl = HOST + "/apiqa/common-qa/";

    /** The user's Q&A sessions with MR accounts, from row offset, limit rows. */
    public static String getQASessionList(String token, int offset, int limit) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("offset", offset);
        params.put("limit", limit);
        return HttpUtil.httpGetWithParams(API + "qa-session-list", params);
    }

    /** The Q&A with one MR, page from 1. */
    public static String getQaList(String token, long mrId, int page, int size) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("mr_id", mrId);
        params.put("page", page);
        params.put("size", size);
        return HttpUtil.httpGetWithParams(API + "qa-list", params);
    }

    /** Sends the user's question or reply. */
    public static String submitQa(String token, QaItem item) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("msg_id", item.msgId);
        params.put("mr_id", item.user != null ? item.user.id : 0);
        // The form body is sent as written, so the text is encoded here.
        params.put("content", URLEncoder.encode(item.content, "UTF-8"));
        return HttpUtil.httpPostForm(API + "qa-submit", params, null);
    }

    /** The prescription of an EMR record. */
    public static String getPrescription(String token, long recordId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("emr_dorvebex_id", recordId);
        return HttpUtil.httpGetWithParams(API + "prescription", params);
    }

    /** The MR accounts the user follows and those recommended, in groups. */
    public static String getMrGroupList(String token) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        return HttpUtil.httpGetWithParams(API + "mr-group-list", params);
    }

    /** The home of an MR account: its profile and what its page offers. */
    public static String getMrAccountHome(String token, long mrId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("mr_id", mrId);
        return HttpUtil.httpGetWithParams(API + "mr-account-home", params);
    }

    /** The messages of an MR account, page from 1. */
    public static String getMrMessageList(String token, long mrId, int page, int size) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("mr_id", mrId);
        params.put("page", page);
        params.put("size", size);
        return HttpUtil.httpGetWithParams(API + "mr-message-list", params);
    }

    /** The debates of an MR account. */
    public static String getMrDebateList(String token, long mrId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("mr_id", mrId);
        return HttpUtil.httpGetWithParams(API + "mr-debate-list", params);
    }

    /** The user's feed of MR messages of the given kind ("all", "unread", ...), page from 1. */
    public static String getFeedList(String token, String type, int page, int size) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("type", type);
        params.put("page", page);
        params.put("size", size);
        return HttpUtil.httpGetWithParams(API + "feed-list", params);
    }

    /** How many task messages wait for the user. */
    public static String getMessageCount(String token) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        return HttpUtil.httpGetWithParams(API + "message-count", params);
    }

    /** Follows an MR account. */
    public static String followMr(String token, long mrId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("mr_id", mrId);
        return HttpUtil.httpPostForm(API + "mr-follow", params, null);
    }

    /** Stops following an MR account. */
    public static String unfollowMr(String token, long mrId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("mr_id", mrId);
        return HttpUtil.httpPostForm(API + "mr-unfollow", params, null);
    }

    /** The floating entry an MR account's home shows, if any: its "image" and the "url" it opens. */
    public static String getFloatLayout(String token, long mrId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("mr_id", mrId);
        return HttpUtil.httpGetWithParams(API + "mr-float", params);
    }
}
