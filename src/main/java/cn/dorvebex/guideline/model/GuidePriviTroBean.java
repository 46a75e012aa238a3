/*
 * Serializable record read from one JSON object, plus map2List, an RxJava mapper that returns a
 * Result2 Success list or an Error carrying the server's err_msg. Counts such as views and
 * downloads are kept as strings, and optString turns numeric values into text.
 */
package cn.dorvebex.guideline.model;

import android.text.TextUtils;

import app.result.Result2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.functions.Function;

public class GuidePriviTroBean implements Serializable {
    public long id;//临床路径id
    public String title; // 标题
    public String publish_date; // 发布时间
    public String publisher; // 单位
    public String description;//简介
    public String download_url;//下载地址
    public String downloads;//下载量
    public String views;//浏览量
    public String branchs;//适用科室
    public String is_country_version;
    public String preview_url;

    public GuidePriviTroBean(JSONObject json) {
        if (json != null) {
            this.id = json.optLong("id");
            this.title = json.optString("title");
            this.publish_date = json.optString("publish_date");
            this.publisher = json.optString("publisher");
            this.description = json.optString("description");
            this.is_country_version = json.optString("is_country_version");
            this.branchs = json.optString("branchs");
            this.views = json.optString("views");
            this.downloads = json.optString("downloads");
            this.download_url = json.optString("download_url");
            this.preview_url = json.optString("preview_url");
        }
    }
    public static Function<String, Result2<List<GuidePriviTroBean>>> map2List() {
        return body -> {
            List<GuidePriviTroBean> list = new ArrayList<GuidePriviTroBean>();
            // A body that is not valid JSON throws here, and the exception leaves the Function
            // instead of becoming an Error.
            JSONObject json = new JSONObject(body);

            String err_msg = json.optString("err_msg");

            if (!TextUtils.isEmpty(err_msg)) {
                return new Result2.Error(err_msg);
            }

            // getJSONArray throws JSONException when data_list is absent, so a success body must
            // contain it.
            JSONArray data_list = json.getJSONArray("data_list");
            for (int j = 0; j < data_list.length(); j++) {
                // The cast requires each entry to be a JSON object; any other value raises
                // ClassCastException and aborts the whole list.
                JSONObject data_item = (JSONObject) data_list.get(j);
                GuidePriviTroBean guidePriviTroBean = new GuidePriviTroBean(data_item);
                list.add(guidePriviTroBean);
            }
            return new Result2.Success(list);
        };
    }
}
