package model;

import org.json.JSONObject;

/** A Q&A session with an MR account: the account, its last message and how many are unread. */
public class MrRecord {

    public AccountInfo mr;

    public String lastContent;

    public String time;

    public int unreadCount;

    public MrRecord(JSONObject json) {
        JSONObject mrJson = json.optJSONObject("mr");
        if (mrJson != null) {
            mr = new AccountInfo(mrJson);
        }
        lastContent = json.optString("last_content");
        time = json.optString("time");
        unreadCount = json.optInt("unread_count");
    }
}
