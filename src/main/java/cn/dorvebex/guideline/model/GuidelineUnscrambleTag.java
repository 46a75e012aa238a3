/*
 * Holds a tag that links a guide id and a menu id to a tag id and name, parsed from a JSON object;
 * missing keys read as 0 or an empty string.
 */
package cn.dorvebex.guideline.model;

import org.json.JSONObject;

public class GuidelineUnscrambleTag {

    public int guideId;	//指南id
    public int menuId;	//菜单id
    public String name;	//名称
    public int tagId;	//标签id

    public GuidelineUnscrambleTag(){}
    public GuidelineUnscrambleTag(JSONObject obj){
        if (obj != null) {
            this.guideId = obj.optInt("guide_id");
            this.menuId = obj.optInt("menu_id");
            this.name = obj.optString("name");
            this.tagId = obj.optInt("tag_id");
        }
    }

}
