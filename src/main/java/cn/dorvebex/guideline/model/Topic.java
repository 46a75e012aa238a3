/*
 * Holds one topic post with owner id, owner nickname, thumbnail, content and creation date, parsed
 * from JSON.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Topic implements Serializable {
    private static final long serialVersionUID = 1777575028518473215L;
    public long owner;
    public String owner_nick;
    public String thumb;
    public String content;
    public String date_create;

    public Topic() {
    }

    public Topic(JSONObject obj) {
        if (obj != null) {
            this.content = obj.optString("content");
            this.owner = obj.optLong("owner");
            this.owner_nick = obj.optString("owner_nick");
            // thumb comes from the owner_thumb key, not a key named thumb.
            this.thumb = obj.optString("owner_thumb");
            this.date_create = obj.optString("date_create");
        }
    }
}
