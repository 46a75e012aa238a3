/*
 * Search-result item for a document listing that reports IMultiType group 5, with two parsers for
 * two response shapes exposed as RxJava Functions. getClassicalList reads err_msg and a top-level
 * data_list. getSearchClassicalList reads info and a nested data object, logs the user out on
 * result code 20002, and stores the search id and any keyword correction in the user config
 * preferences before building the list.
 */
package cn.dorvebex.guideline.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.network.gson.ApiException;

import cn.dorvebex.guideline.AppApplication;

import app.login.SearchResultUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;

import io.reactivex.functions.Function;

import app.util4.LogUtil;

public class GuidePriviTroSearchBean implements Serializable, IMultiType {

    public long id;//临床路径id
    public String file_title; // 标题
    public String file_time; // 发布时间
    public String publisher; // 单位
    public String description;//简介
    public String views;//浏览
    public String downloads;//下载

    /**
     * publisher is read from the file_maker key.
     */
    public GuidePriviTroSearchBean(JSONObject json) {
        if (json != null) {
            this.id = json.optLong("id");
            this.file_title = json.optString("file_title");
            this.file_time = json.optString("file_time");
            this.publisher = json.optString("file_maker");
            this.description = json.optString("description");
            this.views = json.optString("views");
            this.downloads = json.optString("downloads");
        }
    }

    public static List<GuidePriviTroSearchBean> getClassicalList(String body) throws Exception {
        List<GuidePriviTroSearchBean> list = new ArrayList<>();
        JSONObject json = new JSONObject(body);

        String err_msg = json.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new ApiException(0, err_msg);
        }
        JSONArray data_list = json.optJSONArray("data_list");
        for (int i = 0; data_list != null && i < data_list.length(); i++) {
            // getJSONObject throws when an entry is not an object, which aborts the whole parse.
            list.add(new GuidePriviTroSearchBean(data_list.getJSONObject(i)));
        }
        return list;
    }

    public static List<GuidePriviTroSearchBean> getSearchClassicalList(String body) throws Exception {
        List<GuidePriviTroSearchBean> list = new ArrayList<>();
        JSONObject json = new JSONObject(body);

        String err_msg = json.optString("info");
        // result_code is only consulted when info is non-empty, so a 20002 code with an empty
        // message neither logs out nor throws.
        String result_code = json.optString("result_code");
        if (!TextUtils.isEmpty(err_msg)) {
            if (result_code.equals("20002")) {
                SearchResultUtils.logout2(AppApplication.instance);
            }

            throw new ApiException(0, err_msg);
        }

        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            String searchId = data.optString("search_id");
            LogUtil.logInfo("上传医搜统计", "--> GuidePriviTroSearchBean searchList 存sp searchId: " + searchId);
            // An empty search_id keeps whatever id was stored before.
            if (!TextUtils.isEmpty(searchId)) {
                SharedPreferences.Editor edit = ConfigPreferences.userConfig.edit();
                edit.putString("med_search_search_id", searchId);
                edit.apply();
            }

            String originalKeyword = data.optString("original_keyword");//原词
            String keyword = data.optString("keyword");//纠错词
            SharedPreferences.Editor edit = ConfigPreferences.userConfig.edit();
            // Same rule as the other search parser: a non-empty keyword that differs from
            // original_keyword is saved, otherwise any earlier correction is removed.
            if (!keyword.isEmpty() && !keyword.equals(originalKeyword)) {
                edit.putString("med_search_error_correction", keyword);
            } else {
                edit.remove("med_search_error_correction");
            }
            edit.apply();
        }

        // Without a data object, the result is an empty list.
        JSONArray data_list = data != null ? data.optJSONArray("data_list") : null;
        for (int i = 0; data_list != null && i < data_list.length(); i++) {
            list.add(new GuidePriviTroSearchBean(data_list.getJSONObject(i)));
        }
        return list;
    }

    public static Function<String, List<GuidePriviTroSearchBean>> list() {
        // The method references work as Rx map functions, because Function.apply may throw, so
        // ApiException and JSON errors reach the stream as errors.
        return GuidePriviTroSearchBean::getClassicalList;
    }

    public static Function<String, List<GuidePriviTroSearchBean>> searchList() {
        return GuidePriviTroSearchBean::getSearchClassicalList;
    }

    @Override
    public int groupType() {
        return 5;
    }
}
