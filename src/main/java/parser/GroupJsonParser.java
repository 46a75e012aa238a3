/*
 * Converts group replies into GroupInfo, TopicInfo and PostInfo models. Every public method first
 * calls parse, so callers must handle both a null result and a thrown Exception. The three list
 * methods share one loop shape and differ only in the model they build; parseTopicInfo reads a
 * single object instead.
 */
package parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import community.model.GroupInfo;
import community.model.PostInfo;
import community.model.TopicInfo;

/**
 * Reads the group (circle) responses: a non-empty "err_msg" is thrown as the exception message;
 * lists come from "data_list", a topic's own details from "data". Empty text gives null.
 */
public class GroupJsonParser {

    /**
     * Shared first step for all four public methods. Null or zero-length text returns null before
     * any JSON parsing, so a blank reply is not treated as an error.
     */
    private static JSONObject parse(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject root = new JSONObject(json);
        // optString gives "" when err_msg is missing, so only a present, non-empty message throws;
        // for example, {"err_msg":"x"} throws Exception("x").
        String errMsg = root.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        return root;
    }

    public static ArrayList<GroupInfo> parseGroupList(String json) throws Exception {
        JSONObject root = parse(json);
        if (root == null) {
            return null;
        }
        ArrayList<GroupInfo> list = new ArrayList<>();
        JSONArray array = root.optJSONArray("data_list");
        // A missing "data_list" ends the loop at once through the null check and gives an empty
        // list. A null result from a list method therefore comes only from empty text.
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws JSONException for an element that is not an object, which
            // aborts the whole list instead of skipping that element.
            list.add(new GroupInfo(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Same loop as parseGroupList, building TopicInfo entries.
     */
    public static ArrayList<TopicInfo> parseTopicList(String json) throws Exception {
        JSONObject root = parse(json);
        if (root == null) {
            return null;
        }
        ArrayList<TopicInfo> list = new ArrayList<>();
        JSONArray array = root.optJSONArray("data_list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new TopicInfo(array.getJSONObject(i)));
        }
        return list;
    }

    public static TopicInfo parseTopicInfo(String json) throws Exception {
        JSONObject root = parse(json);
        if (root == null) {
            return null;
        }
        // A missing or non-object "data" returns null, the same result as empty text, so a null
        // return can't tell the two cases apart.
        JSONObject data = root.optJSONObject("data");
        return data == null ? null : new TopicInfo(data);
    }

    /**
     * Same loop as parseGroupList, building PostInfo entries.
     */
    public static ArrayList<PostInfo> parsePostList(String json) throws Exception {
        JSONObject root = parse(json);
        if (root == null) {
            return null;
        }
        ArrayList<PostInfo> list = new ArrayList<>();
        JSONArray array = root.optJSONArray("data_list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new PostInfo(array.getJSONObject(i)));
        }
        return list;
    }
}
