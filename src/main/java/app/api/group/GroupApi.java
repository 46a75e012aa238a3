/*
 * Wraps the group discussion endpoints. Each static method builds a parameter map, hands it to
 * HttpUtil and returns the raw response string for the caller to parse. Reads go through
 * httpGetWithAppParams, likes and plain posts through a form POST, and addTopic switches to a file
 * upload when it is given a file path. Every method catches any exception, logs its message under
 * LOG_TAG and rethrows the same exception, so callers still see the failure.
 */
package app.api.group;

import android.text.TextUtils;
import android.util.Log;

import app.ad.stats.BaseAdApi;
import app.util2.HttpUtil;

import community.model.PostInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class GroupApi extends BaseAdApi {

    private static final String LOG_TAG = "GroupApi";

    /**
     * 获取讨论组
     */
    public static String getUserGroups(long userId) throws Exception {

        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", userId);

            return HttpUtil.httpGetWithAppParams("https://api.clinic-site.example/group/get_user_group.ajax.php", params, getUserId());

        } catch (Exception e) {
            // String.valueOf keeps a null exception message from reaching Log.e and logs the text
            // "null" instead.
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            throw e;
        }
    }

    /**
     * 获取讨论组帖子列表
     */
    public static String getGroupTopics(String token, int groupId, int start, int limit) throws Exception {

        try {

            HashMap<String, Object> params = new HashMap<>();
            params.put("group_id", groupId);
            params.put("start", start);
            params.put("limit", limit);

            return HttpUtil.httpGetWithAppParams("https://api.clinic-site.example/group/get_group_topic.ajax.php", params, getUserId());

        } catch (Exception e) {
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            throw e;
        }
    }

    public static String getTopicInfo(String token, long topicId, int start, int limit, String order) throws Exception {

        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("topic_id", topicId);
            params.put("start", start);
            params.put("limit", limit);
            // A null or empty order is left out of the request entirely rather than sent blank.
            if (!TextUtils.isEmpty(order)) {
                params.put("order", order);
            }

            return HttpUtil.httpGetWithAppParams("https://api.clinic-site.example/group/get_topic_info.ajax.php", params, getUserId());
        } catch (Exception e) {
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            throw e;
        }
    }


    public static String addTopic(String token, String mode, PostInfo postInfo, String file) throws Exception {

        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("mode", mode);
            params.put("app_name", "guide_android");
            // PostInfo fields go out under the server's names: flags as group_id, postIdValue as
            // reply_postid, ident as topic_id, alias as title and tag as reply_users.
            params.put("group_id", String.valueOf(postInfo.flags));
            params.put("post_id", String.valueOf(postInfo.postId));
            params.put("reply_postid", String.valueOf(postInfo.postIdValue));
            params.put("content", postInfo.content);
            //修改的帖子
            if ("upd".equals(mode)) {
                params.put("topic_id", String.valueOf(postInfo.ident));
                if (!TextUtils.isEmpty(postInfo.alias)) {
                    params.put("title", postInfo.alias);
                    params.put("type", "topic");
                }
            } else if (postInfo.ident > 0) {//回复贴子
                params.put("type", "post");
                params.put("topic_id", String.valueOf(postInfo.ident));
                params.put("reply_users", postInfo.tag);
            } else {//发表新贴子
                params.put("type", "topic");
                params.put("title", postInfo.alias);
            }
            // With no file path the fields are sent as a plain form POST. Otherwise the same
            // fields are sent alongside the file in an upload request.
            if (TextUtils.isEmpty(file)) {
                return HttpUtil.httpPostForm("https://api.clinic-site.example/group/add_topic.ajax.php", params, getUserId());
            } else {
                //上传文件用的key
                String fileKey = "file_name";
                // The key is stored in params under its own name and is also passed to
                // httpUploadFile together with the file path.
                params.put(fileKey, fileKey);
                return HttpUtil.httpUploadFile("https://api.clinic-site.example/group/add_topic.ajax.php", params, file, fileKey);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            throw e;
        }
    }

    public static String joinGroup(String token, int groupId, String type) throws Exception {

        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("group_id", groupId);
            params.put("type", type);

            return HttpUtil.httpGetWithAppParams("https://api.clinic-site.example/group/join_group.ajax.php", params, getUserId());

        } catch (Exception e) {
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            throw e;
        }
    }

    public static String addGood(String token, long postId) throws Exception {

        try {
            HashMap<String, Object> params = new HashMap<>();
            // The token is optional here. Without one, post_id is the only parameter sent.
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            params.put("post_id", String.valueOf(postId));
            return HttpUtil.httpPostForm("https://api.clinic-site.example/group/add_good.ajax.php", params, getUserId());
        } catch (Exception e) {
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            throw e;
        }
    }

    public static String searchGroups(String token, int position, String searchCount, String keyword, int page) throws Exception {

        try {
            HashMap<String, Object> params = new HashMap<>();

            // The position argument is sent as the search type.
            params.put("type", position);

            // The keyword is URL-encoded as UTF-8 before it goes into the map. A null keyword
            // makes URLEncoder.encode throw a NullPointerException, which is logged and rethrown
            // like any other failure.
            String newKeyword = URLEncoder.encode(keyword, StandardCharsets.UTF_8.name());

            params.put("q", newKeyword);

            // A null or empty sort is omitted, so only a non-empty searchCount sends the sort
            // parameter.
            if (!TextUtils.isEmpty(searchCount)) {
                params.put("sort", searchCount);
            }

            params.put("page", page);

            return HttpUtil.httpGetWithAppParams("https://api.clinic-site.example/group/search.ajax.php", params, getUserId());
        } catch (Exception e) {
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            throw e;
        }
    }

    /**
     * String constants holding "exit" and "member". joinGroup itself accepts any type string.
     */
    public static String EXIT = "exit", MEMBER = "member";
}
