/*
 * Parses search result articles from JSON and, for one response shape, stores search values in
 * user preferences. list() handles a response with an info error message and a nested data object:
 * it may trigger logout, throws ApiException on error, saves the search id and the corrected
 * keyword, then builds one bean per data_list entry. getResearchList handles a flatter shape with
 * err_msg and a top-level data_list, and writes no preferences.
 */
package cn.dorvebex.guideline.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.network.gson.ApiException;

import cn.dorvebex.guideline.AppApplication;

import app.login.SearchResultUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;

import io.reactivex.functions.Function;

import app.util4.LogUtil;

public class ResearchSearchBean implements IMultiType {
    public int contentId; //文章id
    public int commentCount;
    public int catId;
    public long inputTime;    //更新时间
    public String hitCount;   //浏览数
    public String title;  //标题
    public String content; //内容
    public String thumb; //缩略图


    public ResearchSearchBean() {


    }




    /**
     * Reads each field with opt getters, so a null object or missing keys leave defaults; hitCount
     * is kept as a string.
     */
    public ResearchSearchBean(JSONObject obj) {
        if (obj != null) {
            this.contentId = obj.optInt("contentid");
            this.commentCount = obj.optInt("comment_count");
            this.catId = obj.optInt("catid");
            this.inputTime = obj.optLong("inputtime");
            this.hitCount = obj.optString("hits_count");
            this.title = obj.optString("title");
            this.content = obj.optString("content");
            this.thumb = obj.optString("thumb");
        }
    }

    /**
     * 解析医搜结果列表，并保存searchId与纠错词
     */
    public static Function<String, List<ResearchSearchBean>> list()
    {
        // Runs as an RxJava Function, so the JSONException from an unparsable string and the
        // ApiException below propagate out of apply to the caller.
        return s -> {
            List<ResearchSearchBean> list = new ArrayList();
            JSONObject object = new JSONObject(s);
            String info = object.optString("info"); //解析json中的info的消息

            if(!TextUtils.isEmpty(info)){//不为空的时候代表请求错误
                String result_code=object.optString("result_code");
                // When the error also carries result_code "20002", logout2 runs before the
                // exception is thrown.
                if(result_code.equals("20002")){
                    SearchResultUtils.logout2(AppApplication.instance);
                }
                throw new ApiException(0, info);
            }
            JSONObject dataJSONObject = object.optJSONObject("data");
            if (dataJSONObject != null){
                //上传医搜统计

                String searchId = dataJSONObject.optString("search_id");
                LogUtil.logInfo("上传医搜统计", "--> ResearchSearchBean searchList 存sp searchId: "+searchId);
                // An empty search_id leaves any previously stored id in place.
                if (!TextUtils.isEmpty(searchId)){
                    SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                    editor.putString("med_search_search_id", searchId);
                    editor.apply();
                }
                // 存储纠错词

                String originalKeyword = dataJSONObject.optString("original_keyword");
                String keyword = dataJSONObject.optString("keyword");
                SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                // The corrected keyword is stored only when it is non-empty and differs from
                // original_keyword; otherwise the stored value is removed. Example: original "abc"
                // with keyword "abd" stores "abd", while keyword "abc" or an empty keyword removes
                // it.
                if ((keyword.isEmpty()) || keyword.equals(originalKeyword)){
                    editor.remove("med_search_error_correction");
                } else {
                    editor.putString("med_search_error_correction", keyword);
                }
                editor.apply();
            }


            // Without a data object the result is an empty list, and no preferences are written.
            JSONArray array = dataJSONObject != null? dataJSONObject.optJSONArray("data_list") : null;

            for (int i = 0; array != null && i < array.length(); i++) {
                // A non-object entry gives null here, which the constructor turns into a bean with
                // default fields.
                ResearchSearchBean newsBean = new ResearchSearchBean(array.optJSONObject(i));
                list.add(newsBean);
            }
            return list;
        };
    }


    /**
     * Unlike list(), this checks err_msg rather than info and returns an empty list instead of
     * throwing. It reads data_list from the top level. An unparsable string throws JSONException.
     */
    public static List<ResearchSearchBean> getResearchList(String str) throws Exception {
        List<ResearchSearchBean> list = new ArrayList();
        JSONObject object = new JSONObject(str);
        String err_msg = object.optString("err_msg"); //解析json中的err_msg的消息
        if (!TextUtils.isEmpty(err_msg)) {//不为空的时候代表请求错误
            return Collections.emptyList();
        }
        //为空的时候代码数据没有问题
        JSONArray array = object.optJSONArray("data_list");//解析json中的data_list的数据
        for (int i = 0; array != null && i < array.length(); i++) {
            ResearchSearchBean newsBean = new ResearchSearchBean(array.optJSONObject(i));
            list.add(newsBean);
        }
        return list;
    }


    @Override
    public int groupType() {
        // Returns the constant 2 for every instance.
        return 2;
    }
}
