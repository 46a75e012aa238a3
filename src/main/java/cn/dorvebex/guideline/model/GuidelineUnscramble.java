/*
 * Holds one list item parsed from a JSON object: title, type, video URL, cover and expert images,
 * expert name and profile, create and status times, comment and view counts, and how and where it
 * opens.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GuidelineUnscramble implements Serializable {
    public int id;	//id
    public String type;	//类型
    public String title;	//标题
    public String videoUrl; //视频地址
    /**
     * The default of 1 survives only with the no-argument constructor. The JSON constructor
     * overwrites it, and a missing open_type gives 0.
     */
    public int openType = 1; //打开方式
    public String coverImage;	//封面
    public String expertImage;	//专家图片
    public String interspecialProfile;	//专家简介
    public String createTime;	//创建时间
    public String statusTime;	//更新时间
    public String expertName;	//专家名字
    public int comment;	//评论
    public int views;	//点击
    public String openUrl;	//打开url


    public GuidelineUnscramble(){}

    /**
     * Several JSON keys differ from the field names: coverImage comes from new_cover_image,
     * createTime from created_at and statusTime from status_time. A null object leaves every field
     * at its default.
     */
    public GuidelineUnscramble(JSONObject obj){
        if (obj != null) {
            this.id = obj.optInt("id");
            this.type = obj.optString("type");
            this.title= obj.optString("title");
            this.videoUrl  = obj.optString("video_url");
            this.coverImage  = obj.optString("new_cover_image");
            this.expertImage  =  obj.optString("expert_image");
            this.interspecialProfile  = obj.optString("interspecial_profile");
            this.createTime  =  obj.optString("created_at");
            this.statusTime   =  obj.optString("status_time");
            this.expertName   = obj.optString("expert_name");
            this.comment   =  obj.optInt("comment");
            this.views = obj.optInt("views");
            this.openType = obj.optInt("open_type");
            this.openUrl = obj.optString("open_url");
        }
    }



}
