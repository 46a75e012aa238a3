package app.comment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A reply to a news comment: who wrote it, when, the text and the writer's avatar.
 */
public class Reply {
    public String username;
    public String addTime;
    public String content;
    public String thumb;

    public Reply(JSONObject o) {
        username = o.optString("username");
        addTime = o.optString("addtime");
        content = o.optString("content");
        thumb = o.optString("thumb");
    }

    /** The replies in "reply_list"; empty when there are none. */
    static ArrayList<Reply> listOf(JSONObject o) {
        ArrayList<Reply> list = new ArrayList<>();
        JSONArray array = o.optJSONArray("reply_list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new Reply(item));
                }
            }
        }
        return list;
    }
}
