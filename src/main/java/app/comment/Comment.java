/*
 * Builds one news comment from a JSON object. Keys that are missing come out as 0 or an empty
 * string, and a missing "reply_list" gives an empty reply list.
 */
package app.comment;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A comment on a news article, with its like count and the first replies to it.
 */
public class Comment {
    public long commentId;
    public long contentId;
    public String content;
    public String username;
    public String addTime;
    public String thumb;
    public int zanCount;
    public int replyCount;
    public long lastUpdate;
    public ArrayList<Reply> replyList = new ArrayList<>();

    public Comment() {
    }

    /**
     * o must be non-null, because every field is read from it with no null check.
     */
    public Comment(JSONObject o) {
        commentId = o.optLong("id");
        contentId = o.optLong("contentid");
        content = o.optString("content");
        username = o.optString("username");
        addTime = o.optString("addtime");
        thumb = o.optString("thumb");
        zanCount = o.optInt("zan_count");
        replyCount = o.optInt("reply_count");
        lastUpdate = o.optLong("lastupdate");
        replyList = Reply.listOf(o);
    }
}
