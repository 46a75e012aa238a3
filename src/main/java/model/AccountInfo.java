package model;

import java.io.Serializable;

import org.json.JSONObject;

/** An MR account the user talks to: its title and the MR behind it. */
public class AccountInfo implements Serializable {

    public String title;

    public String avatar;

    public MrInfo user;

    public AccountInfo() {
    }

    public AccountInfo(JSONObject json) {
        title = json.optString("title");
        avatar = json.optString("avatar");
        JSONObject userJson = json.optJSONObject("user");
        if (userJson != null) {
            user = new MrInfo(userJson);
        }
    }
}
