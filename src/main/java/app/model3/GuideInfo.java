/*
 * Holds one guide's fields read from a JSON object. A null object leaves every field at its
 * default. The author field's format depends on sub_type.
 */
package app.model3;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideInfo {

    public int guideId;
    public int subType;
    public String title;
    public String author;
    public String payMoney;
    public String cnFileFlag;
    public String hasTxtFlag;
    public String publishDate;

    public GuideInfo(JSONObject object) {
        if (object != null) {
            this.guideId = object.optInt("guide_id");
            this.subType = object.optInt("sub_type");
            this.title = object.optString("title");
            this.payMoney = object.optString("pay_money");
            this.cnFileFlag = object.optString("cn_file_flg");
            this.hasTxtFlag = object.optString("has_txt_flg");
            this.publishDate = object.optString("publish_date");
            // For sub_type 1, author is an array of objects and only the first one's name is kept.
            // For example, [{"name":"A"},{"name":"B"}] gives A. If the array is missing or empty,
            // author stays null.
            if (subType != 1) {
                this.author = object.optString("author");
            } else {
                JSONArray array = object.optJSONArray("author");
                if (array != null && array.length() > 0) {
                    JSONObject obj = array.optJSONObject(0);
                    this.author = obj.optString("name");
                }
            }
        }

    }

}
