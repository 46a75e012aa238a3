package model;

import org.json.JSONObject;

/** One question or answer of a Q&A with an MR. */
public class QaItem {

    public long msgId;

    public String content;

    /** The MR the Q&A is with. */
    public MrInfo user;

    /** Who wrote it: the user's id or the MR's. */
    public long senderId;

    public String time;

    public QaItem() {
    }

    public QaItem(JSONObject json) {
        msgId = json.optLong("msg_id");
        content = json.optString("content");
        senderId = json.optLong("sender_id");
        time = json.optString("time");
        JSONObject userJson = json.optJSONObject("user");
        if (userJson != null) {
            user = new MrInfo(userJson);
        }
    }
}
