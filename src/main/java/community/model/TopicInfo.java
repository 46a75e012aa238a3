/*
 * Models a discussion topic parsed from JSON and provides a parser that turns a topic-list
 * response string into a Result2. The constructor copies scalar fields, derives the view count and
 * the collected flag, and builds nested UserInfo2, GroupInfo and UserBranch objects from both
 * nested and flat keys. parseTopicList rejects an empty response or one carrying an err_msg, then
 * maps each entry of data_list through the constructor. topicListParser exposes that parser as an
 * RxJava Function so it can be used in a stream.
 */
package community.model;

import android.text.TextUtils;

import app.result.Result2;

import cn.dorvebex.guideline.model.UserBranch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.functions.Function;

public class TopicInfo implements Serializable
{
    public long topicId; //话题id
    public String title; //话题标题
    public String summary; //话题内容摘要
    public String category; //板块分类
    public int replyCount; //回复数
    public int viewCount; //浏览数
    public String dateActive; //最后回复/更新时间
    public String isTop;
    public String isStar;
    public int collectCount; //话题被收藏数
    public UserInfo2 userCreate; //发布话题用户
    public GroupInfo group; //所在小组
    public UserBranch branch; //所在分会场
    public ArrayList<TopicLabel> labels; //标签列表

    public int page = 0;
    public int collected; //话题当前被当前用户收藏标示，0没有收藏，1收藏

    public TopicInfo(){}

    public TopicInfo(JSONObject jsonObject)
    {
        if(jsonObject != null)
        {
            this.topicId = jsonObject.optLong("topic_id");
            this.title = jsonObject.optString("title");
            this.summary = jsonObject.optString("summary");
            this.replyCount = jsonObject.optInt("reply_count");
            // Adds web and app views, with each defaulting to 0; for example, view_count 120 and
            // app_view_count 30 give 150.
            this.viewCount = jsonObject.optInt("view_count", 0) + jsonObject.optInt("app_view_count", 0);
            this.dateActive = jsonObject.optString("date_active");
            this.isTop = jsonObject.optString("is_top");
            this.isStar = jsonObject.optString("is_star");
            this.collectCount = jsonObject.optInt("collect_count");
            String collectStr = jsonObject.optString("is_collect", "N");
            // Any value other than "N", including an empty string, counts as collected; only a
            // missing key falls back to "N" and gives 0.
            this.collected = collectStr.equals("N") ? 0 : 1;

            JSONObject userCreateJson = jsonObject.optJSONObject("user_create");
            if(userCreateJson != null)
            {
                this.userCreate = new UserInfo2();
                this.userCreate.userId = userCreateJson.optLong("user_id");
                this.userCreate.nick = userCreateJson.optString("nick");
                this.userCreate.thumb = userCreateJson.optString("thumb");
            }

            // group is created whenever the JSON is non-null and is built from the flat group_id
            // and group_name keys, so it can hold id 0 and an empty name.
            this.group = new GroupInfo();
            this.group.groupId = jsonObject.optInt("group_id");
            this.group.name = jsonObject.optString("group_name");

            // 话题所在分会场
            int branchId = jsonObject.optInt("branch_id", 0);
            // branch stays null unless branch_id is positive, so a missing or zero id means no
            // branch.
            if(branchId > 0) {
                this.branch = new UserBranch();
                this.branch.branch_id = branchId;
                this.branch.branch_name = jsonObject.optString("branch_name");
            }
        }
    }

    public class TopicLabel
    {
        public String label;
    }

    private static Result2 parseTopicList(String response) throws Exception
    {
        // A null or empty response returns an Error instead of reaching the JSON parser.
        if(TextUtils.isEmpty(response)) {
            return new Result2.Error("请求失败");
        }

        JSONObject jsonObject = new JSONObject(response);
        String errMsg = jsonObject.optString("err_msg");
        // optString gives an empty string, not null, when err_msg is missing, so isEmpty is enough
        // here.
        if(!errMsg.isEmpty()) {
            return new Result2.Error(errMsg);
        }

        JSONArray topicListJson = jsonObject.optJSONArray("data_list");
        if(topicListJson == null || topicListJson.length() == 0) {
            // A missing or empty data_list is a successful empty list, not an error.
            return new Result2.Success<>(Collections.emptyList());
        }

        List<TopicInfo> list = new ArrayList<>();
        for(int i = 0; i < topicListJson.length(); i++) {
            // getJSONObject throws JSONException for an entry that is not an object, and that
            // exception propagates out of this method and out of the Function.
            TopicInfo topicInfo = new TopicInfo(topicListJson.getJSONObject(i));
            list.add(topicInfo);
        }

        return new Result2.Success<>(list);
    }

    /**
     * Adapts parseTopicList to the Function interface.
     */
    public static Function<String, Result2<List<TopicInfo>>> topicListParser() {
        // The lambda can pass on the checked Exception because RxJava's Function.apply is declared
        // to throw Exception.
        return s -> parseTopicList(s);
    }
}
