/*
 * Holds one news item parsed from a server JSON object and turns a whole list response into a
 * Result2 of News items. The JSON constructor reads each field with opt* calls, so missing keys
 * fall back to defaults instead of throwing. It also merges alternate keys for view counts and the
 * branch, maps the string flags to 0 or 1, and builds each nested list only when its array is
 * present and non-empty. mapToList wraps the response envelope: a non-empty err_msg becomes an
 * error, and otherwise each entry of data_list goes through the JSON constructor.
 */
package cn.dorvebex.news.model;

import android.text.TextUtils;

import app.comment.Article;
import io.reactivex.functions.Function;
import app.result.Result2;

import cn.dorvebex.guideline.model.IMultiType;
import cn.dorvebex.guideline.model.UserBranch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News implements Serializable, IMultiType {
    /**
     * Not read by the JSON constructor, which fills only contentid; inputtime_str and hits_count
     * are likewise left unset by it.
     */
    public long id;
    public long contentid;
    public String title;
    public String content;
    public String description;
    public String username;
    public int inputtime;
    public String inputtime_str;
    /**
     * Both constructors reset this to 0; nothing in this class sets it to another value.
     */
    public int is_viewed;
    public String copyfrom;
    public String thumb;
    public int comment_count;
    public int zan_count;
    public int collect_count;
    public String hits_count;
    public int share_count;//分享数
    public int view_count;
    public String cat;//分类
    public int img_count;

    public int news_type;

    public String case_type;
    public UserBranch branch;//所属科室
    public String mobile_video_url;//视频播放地址
    public String mobile_video_thumb;//视频封面地址

    /**
     * Holds 0 or 1, derived from the "is_zan" string rather than read as a number; is_collect
     * works the same way.
     */
    public int is_zan;
    public int is_collect;

    /**
     * The four lists stay null, not empty, when their JSON array is missing or has no elements, so
     * readers must check for null.
     */
    public ArrayList<String> img_list;
    public ArrayList<String> ppt_imgs;//ppt图集
    public ArrayList<String> content_img_list;
    public ArrayList<Article> relation_list;

    public News() {
        this.is_viewed = 0;
    }

    /**
     * A null json leaves every field at its default except is_viewed.
     */
    public News(JSONObject json) {
        this.is_viewed = 0;
        if (json != null) {
            this.contentid = json.optLong("contentid");
            this.title = json.optString("title");
            this.content = json.optString("content");
            this.description = json.optString("description");
            this.username = json.optString("username");
            this.inputtime = json.optInt("inputtime");
            this.copyfrom = json.optString("copyfrom");
            this.thumb = json.optString("thumb");
            this.comment_count = json.optInt("comment_count");
            this.share_count = json.optInt("share_count");
            // Sums the two counters and treats a missing key as 0, e.g. view_count 10 and
            // appview_count 5 give 15.
            this.view_count = json.optInt("view_count", 0) + json.optInt("appview_count", 0);
            this.news_type = json.optInt("news_type");
            this.case_type = json.optString("case_type");
            this.mobile_video_url = json.optString("mobile_video_url");
            this.mobile_video_thumb = json.optString("mobile_video_thumb");
            this.zan_count = json.optInt("zan_count", 0);
            this.collect_count = json.optInt("collect_count", 0);

            // Only the exact string "N" or a missing key yields 0; any other value, including "Y",
            // "1" or an empty string, yields 1.
            String is_zan_result = json.optString("is_zan", "N");
            if (!is_zan_result.equals("N")) {
                this.is_zan = 1;
            } else {
                this.is_zan = 0;
            }
            String is_collect_result = json.optString("is_collect", "N");
            if (!is_collect_result.equals("N")) {
                this.is_collect = 1;
            } else {
                this.is_collect = 0;
            }
            // The category comes from the "type" key, not from a "cat" key.
            this.cat = json.optString("type");//所属分类

            // "branchid" is preferred and "branch_id" is read only when the first is absent or 0;
            // the name falls back the same way, e.g. {"branch_id":12,"branch_name":"x"} gives
            // branch 12 named "x".
            int branch_id = json.optInt("branchid", 0);
            if (branch_id == 0) {
                branch_id = json.optInt("branch_id", 0);
            }
            String branch_name = json.optString("branchname", "");
            if (TextUtils.isEmpty(branch_name)) {
                branch_name = json.optString("branch_name", "");
            }
            // A branch object exists only for a positive id; its name may still be empty.
            if (branch_id > 0) {
                this.branch = new UserBranch();
                this.branch.branch_id = branch_id;
                this.branch.branch_name = branch_name;
            }


            JSONArray array = json.optJSONArray("related_info");
            if (array != null && array.length() > 0) {
                this.relation_list = new ArrayList<>();
                Article item;
                for (int i = 0; i < array.length(); i ++) {
                    // optJSONObject returns null for an entry that is not an object, and that null
                    // is handed to the Article constructor.
                    JSONObject obj = array.optJSONObject(i);
                    item = new Article(obj);
                    this.relation_list.add(item);
                }
            }

            JSONArray img_array = json.optJSONArray("images");
            if (img_array != null && img_array.length() > 0) {
                this.ppt_imgs = new ArrayList<>();
                for (int i = 0; i < img_array.length(); i ++) {
                    JSONObject obj = img_array.optJSONObject(i);
                    // Each element of "images" is expected to be an object, and only its "url"
                    // string is kept.
                    this.ppt_imgs.add(obj.optString("url"));
                }
            }

            JSONArray img_list_array = json.optJSONArray("img_list");
            if (img_list_array != null && img_list_array.length() > 0) {
                this.img_list = new ArrayList<>();
                for (int i = 0; i < img_list_array.length(); i ++) {
                    this.img_list.add(img_list_array.optString(i));
                    // Stops after index 2, so at most three entries are kept, e.g. five images
                    // give indexes 0, 1 and 2.
                    if( i == 2){
                        break; //只取三张图
                    }
                }
            }


            JSONArray content_img_list_array = json.optJSONArray("content_img_list");
            if (content_img_list_array != null && content_img_list_array.length() > 0) {
                this.content_img_list = new ArrayList<>();
                for (int i = 0; i < content_img_list_array.length(); i ++) {
                    // Unlike img_list, every entry is kept with no cap.
                    this.content_img_list.add(content_img_list_array.optString(i));
                }
            }

            // Read as sent; it is not derived from the size of any list above.
            this.img_count = json.optInt("img_count");

        }
    }

    /**
     * Returns the constant 2 for every instance, whatever its news_type or content.
     */
    @Override
    public int groupType() {
        return 2;
    }

    /**
     * Builds an RxJava Function from a raw response string, so it can be applied in a map step.
     */
    public static Function<String, Result2<List<News>>> mapToList() {
        return s -> {
            try {
                JSONObject json = new JSONObject(s);
                String errMsg = json.optString("err_msg");
                // A non-empty err_msg takes precedence even when data_list is also present.
                if (!TextUtils.isEmpty(errMsg)) {
                    return new Result2.Error(errMsg);
                } else {
                    JSONArray dataArray = json.optJSONArray("data_list");
                    // A missing data_list gives size 0, so the result is a Success with an empty
                    // list.
                    int size = dataArray != null ? dataArray.length() : 0;
                    ArrayList<News> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        // getJSONObject throws on an entry that is not an object, which sends
                        // control to the catch below and discards the items already parsed.
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        list.add(new News(jsonObject));
                    }
                    return new Result2.Success<>(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new Result2.Success<>(Collections.emptyList());
            }
        };
    }
}
