/*
 * Holds a group's id, name, summary, thumbnail address, member count and creation date. The JSON
 * constructor fills these fields, and the no-argument constructor leaves them blank so callers can
 * set them directly.
 */
package community.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupInfo implements Serializable
{
    public int groupId; //小组id
    public String name; //小组名称
    public String summary; //小组简介
    public String thumb; //头像地址
    public int memberCount; //成员人数
    public String dateCreate; //创建时间

    public GroupInfo(){}

    public GroupInfo(JSONObject jsonObject)
    {
        // A null object leaves every field at its default: 0 for numbers and null for strings.
        if(jsonObject != null)
        {
            this.groupId = jsonObject.optInt("group_id");
            this.name = jsonObject.optString("name");
            this.summary = jsonObject.optString("summary");
            this.thumb = jsonObject.optString("thumb");
            this.memberCount = jsonObject.optInt("member_count");
            this.dateCreate = jsonObject.optString("date_create");
        }
    }
}
