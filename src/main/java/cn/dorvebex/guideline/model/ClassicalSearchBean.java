/*
 * Search-result item that holds one of two case record layouts, chosen by the key the JSON
 * carries: case_id selects the new layout and contentid the old one. getClassicalList reads
 * err_msg and a top-level data_list. list() reads info and a nested data object, and also saves
 * search_id and any corrected keyword into the shared user config preferences. Both parsers throw
 * ApiException with code 0 when the message is non-empty.
 */
package cn.dorvebex.guideline.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.network.gson.ApiException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;

import io.reactivex.functions.Function;

import app.util4.LogUtil;

/**
 * ClassicalSearchBean
 * 描述: 检索病例 - 复合类
 * <p>
 * 解析逻辑：通过 case_id (新) 或 contentid (旧) 的存在性来区分 item 类型。
 */
public class ClassicalSearchBean implements Serializable, IMultiType {

    // --- 类型常量 ---
    public static final int CASE_TYPE_OLD = 0;
    public static final int CASE_TYPE_NEW = 1;

    // 区分此item是新病例还是旧病例
    public int beanType = -1;


    // --- 旧病例字段 (CASE_TYPE_OLD) ---
    public int contentid;
    public int comment_count;
    public String hits_count;
    public int catId; // JSON key is "catid"
    public int imgCount;
    public String title; // 新旧病例共用
    public String content;
    public String inputtime; // 新旧病例共用
    public String thumb;

    // --- 新病例字段 (CASE_TYPE_NEW) ---
    public int case_id;
    public int case_type;
    /**
     * After a new-layout parse the array fields are never null, because missing keys become empty
     * arrays; for old-layout items they stay null.
     */
    public String[] avatar;
    public String[] author;
    public String[] hospital;
    public String description;
    public String[] image_path;
    public String[] disease;
    public String publish_time;
    public int is_essence;
    public String[] level;
    public String[] department_ids; // 假设为字符串数组
    public int main_id;
    public int typeid;
    public int itemid;
    public double _score;
    public String result_from;
    public int app_hits;

    /**
     * The no-argument constructor leaves beanType at -1, which matches neither type constant.
     */
    public ClassicalSearchBean() {
    }

    // --- Getter/Setter ---
    public int getBeanType() {
        return beanType;
    }

    /**
     * Group 7 is returned whatever the beanType, so both layouts share one list group.
     */
    @Override
    public int groupType() {
        // 使用一个固定的 groupType
        return 7;
    }

    public void setBeanType(int beanType) {
        this.beanType = beanType;
    }

    /**
     * 列表解析方法
     * 用于解析 getClassicalList 的响应字符串。
     *
     * @param body：api 返回的相应
     * @return
     * @throws Exception
     */
    public static List<ClassicalSearchBean> getClassicalList(String body) throws Exception {
        // A missing data_list returns an empty list. An entry that is not an object reaches the
        // constructor as null and gives a bean with beanType -1.
        List<ClassicalSearchBean> list = new ArrayList<>();
        JSONObject json = new JSONObject(body);

        String err_msg = json.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new ApiException(0, err_msg);
        }
        JSONArray data_list = json.optJSONArray("data_list");
        for (int i = 0; data_list != null && i < data_list.length(); i++) {
            list.add(new ClassicalSearchBean(data_list.optJSONObject(i)));
        }
        return list;
    }

    /**
     * Function<String, List<ClassicalSearchBean>>
     * 描述: 搜索结果的响应解析器，
     * 同时缓存 search_id 和 error_correction。
     */
    public static Function<String, List<ClassicalSearchBean>> list() {
        return body -> {
            List<ClassicalSearchBean> list = new ArrayList<>();
            JSONObject json = new JSONObject(body);

            // This response shape carries its error text under info, not err_msg.
            String err_msg = json.optString("info");
            if (!TextUtils.isEmpty(err_msg)) {
                throw new ApiException(0, err_msg);
            }

            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // optString gives an empty string when search_id is absent, and in that case any
                // previously stored id is kept, not cleared.
                String searchId = data.optString("search_id");
                LogUtil.logInfo("上传医搜统计", "--> ClassicalSearchBean searchList 存sp searchId: " + searchId);
                if (!TextUtils.isEmpty(searchId)) {
                    SharedPreferences.Editor edit = ConfigPreferences.userConfig.edit();
                    edit.putString("med_search_search_id", searchId);
                    edit.apply();
                }

                String originalKeyword = data.optString("original_keyword");//原词
                String keyword = data.optString("keyword");//纠错词
                // A correction is stored only when keyword is non-empty and differs from
                // original_keyword. For example, original "abc" with keyword "abd" stores "abd".
                // Equal words or an empty keyword remove the earlier correction, so an old
                // suggestion does not carry over to this search.
                SharedPreferences.Editor edit = ConfigPreferences.userConfig.edit();
                if (!keyword.isEmpty() && !keyword.equals(originalKeyword)) {
                    edit.putString("med_search_error_correction", keyword);
                } else {
                    edit.remove("med_search_error_correction");
                }
                edit.apply();
            }

            // Without a data object, both preference updates are skipped and the result is an
            // empty list.
            JSONArray data_list = data != null ? data.optJSONArray("data_list") : null;
            for (int i = 0; data_list != null && i < data_list.length(); i++) {
                list.add(new ClassicalSearchBean(data_list.optJSONObject(i)));
            }
            return list;
        };
    }

    /**
     * Copies a JSON array into a String array with optString, so non-string elements become text.
     * An absent key, or a value that getJSONArray rejects, yields an empty array instead of null.
     */
    private static String[] optArrayString(JSONObject item, String key) {
        if (item.has(key)) {
            try {
                JSONArray json_array = item.getJSONArray(key);
                String[] array = new String[json_array.length()];
                for (int j = 0; j < json_array.length(); j++) {
                    array[j] = json_array.optString(j);
                }
                return array;
            } catch (JSONException e) {
                return new String[0];
            }
        } else {
            return new String[0];
        }
    }

    /**
     * ClassicalSearchBean
     * 描述: 统一的 JSON 解析构造函数。
     *
     * @param json 单条病例的 JSONObject
     */
    public ClassicalSearchBean(JSONObject json) {
        // A null object leaves every field at its default and beanType at -1.
        if (json != null) {
            // 解析类型
            final boolean isNew = json.has("case_id");
            final boolean isOld = json.has("contentid");

            if (isNew) {
                // --- 这是一个新病例 ---
                setBeanType(CASE_TYPE_NEW);

                // 解析新病例字段
                case_id = json.optInt("case_id");
                case_type = json.optInt("case_type");
                avatar = optArrayString(json, "avatar");
                author = optArrayString(json, "author");
                hospital = optArrayString(json, "hospital");
                title = json.optString("title");
                description = json.optString("description");
                image_path = optArrayString(json, "image_path");
                disease = optArrayString(json, "disease");
                publish_time = json.optString("publish_time");
                is_essence = json.optInt("is_essence");
                level = optArrayString(json, "level");
                department_ids = optArrayString(json, "department_ids");
                main_id = json.optInt("main_id");
                typeid = json.optInt("typeid");
                itemid = json.optInt("itemid");
                // optDouble returns NaN when _score is missing.
                _score = json.optDouble("_score");
                inputtime = json.optString("inputtime");
                result_from = json.optString("result_from");
                app_hits = json.optInt("app_hits");

            } else if (isOld) {
                // --- 这是一个旧病例 ---
                setBeanType(CASE_TYPE_OLD);

                // 解析旧病例字段
                contentid = json.optInt("contentid");
                comment_count = json.optInt("comment_count");
                hits_count = json.optString("hits_count");
                // The JSON keys here are catid and img_count, not the field names.
                catId = json.optInt("catid");
                imgCount = json.optInt("img_count");
                title = json.optString("title");
                content = json.optString("content");
                thumb = json.optString("thumb");
                inputtime = json.optString("inputtime");

            } else {
                // 未知类型 
                LogUtil.logInfo("检索病例", "--> ClassicalSearchBean Unknown case type: missing 'case_id' and 'contentid'");
            }
            // The label compares only against CASE_TYPE_NEW, so an item with beanType -1 is logged
            // with the old-case text.
            LogUtil.logInfo("检索病例", "--> ClassicalSearchBean 解析到 item 类型：" + (getBeanType() == CASE_TYPE_NEW ? "新病例" : "旧病例"));
        }
    }

    @Override
    public String toString() {
        // Prints the fields of both layouts; Arrays.toString prints null for the arrays that
        // old-layout items never set.
        return "ClassicalSearchBean{" +
                "contentid=" + contentid +
                ", comment_count=" + comment_count +
                ", hits_count='" + hits_count + '\'' +
                ", catId=" + catId +
                ", imgCount=" + imgCount +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", inputtime='" + inputtime + '\'' +
                ", thumb='" + thumb + '\'' +
                ", case_id=" + case_id +
                ", case_type=" + case_type +
                ", avatar=" + Arrays.toString(avatar) +
                ", author=" + Arrays.toString(author) +
                ", hospital=" + Arrays.toString(hospital) +
                ", description='" + description + '\'' +
                ", image_path=" + Arrays.toString(image_path) +
                ", disease=" + Arrays.toString(disease) +
                ", publish_time='" + publish_time + '\'' +
                ", is_essence=" + is_essence +
                ", level=" + Arrays.toString(level) +
                ", department_ids=" + Arrays.toString(department_ids) +
                ", main_id=" + main_id +
                ", typeid=" + typeid +
                ", itemid=" + itemid +
                ", _score=" + _score +
                ", result_from='" + result_from + '\'' +
                ", app_hits=" + app_hits +
                ", beanType=" + beanType +
                '}';
    }
}
