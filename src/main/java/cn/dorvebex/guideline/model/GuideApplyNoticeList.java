/*
 * Holds one guide notice entry (guide id, sub type, title) read from JSON; missing keys give 0 or
 * an empty string.
 */
package cn.dorvebex.guideline.model;

import org.json.JSONObject;

public class GuideApplyNoticeList {
    public int guideId;//指南id
    public int subType; // 指南类型
    public String title; // 指南标题

    public GuideApplyNoticeList() {
    }

    public GuideApplyNoticeList(JSONObject json) {
        if (json != null) {
            this.guideId = json.optInt("guide_id");
            this.subType = json.optInt("sub_type");
            this.title = json.optString("title");
        }
    }
}
