/*
 * Reads one contents entry from JSON; a null object leaves level 0 and title and detail null.
 */
package unscramble;

import org.json.JSONObject;

/**
 * 指南解读详情的一条目录：层级、标题与详情，index 为它在接口目录数组中的位置
 */
public class UnscrambleMenu {
    public int index;
    public int level;
    public String title;
    /** 没有详情时为 null */
    public String detail;

    public UnscrambleMenu(JSONObject obj, int index) {
        this.index = index;
        if (obj != null) {
            this.level = obj.optInt("level");
            this.title = obj.optString("title");
            // isNull is true for a missing key as well as for a JSON null.
            this.detail = obj.isNull("detail") ? null : obj.optString("detail");
        }
    }
}
