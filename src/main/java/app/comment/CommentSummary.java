package app.comment;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A comment shown above its replies on the comment details screen, with one page of the replies.
 */
public class CommentSummary {
    public String username;
    public String comment;
    public String addTime;
    public String thumb;
    public ArrayList<Reply> replyList;

    public CommentSummary(JSONObject o) {
        username = o.optString("username");
        comment = o.optString("content");
        addTime = o.optString("addtime");
        thumb = o.optString("thumb");
        replyList = Reply.listOf(o);
    }
}
