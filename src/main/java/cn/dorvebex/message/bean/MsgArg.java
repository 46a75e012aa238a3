/*
 * Holds the extra arguments attached to a message, read from a JSON object; missing keys get the
 * JSON library's defaults.
 */
package cn.dorvebex.message.bean;

import org.json.JSONObject;

public class MsgArg {

    public long id;
    public int subType;            // 子类型
    public String title;           // 标题
    public String author;          // 作者
    public int publishDate;        // 发布日期
    public String subscribeName;   // 订阅专题名称

    public MsgArg(JSONObject jsonObject) {
        // A null object leaves every field at its Java default: 0 for numbers, null for strings.
        if (jsonObject == null) return ;
        id = jsonObject.optLong("id");
        subType = jsonObject.optInt("sub_type");
        title = jsonObject.optString("title");
        author = jsonObject.optString("author");
        publishDate = jsonObject.optInt("publish_date");
        subscribeName = jsonObject.optString("subscribe_name");
    }
}
