package model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An MR (medical representative) account: its profile, what its home page offers, whether the user follows it, and
 * the MR behind it, to whom the user's questions go.
 */
public class AccountInfo implements Serializable {

    /** The company an account belongs to; its prescription and common-question pages are the company's. */
    public static class Company implements Serializable {

        public long id;

        public Company(JSONObject json) {
            id = json.optLong("id");
        }
    }

    public long id;

    public String title;

    public String name;

    public String nick;

    public String avatar;

    public String company;

    public Company companyInfo;

    public String introduction;

    public String emrBackground;

    public int followed;

    public int followFlag;

    public int messageEnabled;

    public int messageCount;

    public int hasDebate;

    public int hasPrescription;

    public int hasCommonQa;

    public int closeQaFlag;

    public int hideQaFlag;

    public MrInfo user;

    /** The account's flag, status and state as the message an article page shows gives them (0 or 1). */
    public int flag;

    public int status;

    public int state;

    /** The account's statistics script and its own note, which an article page of the account carries. */
    public String statJs;

    public String customMsg;

    public AccountInfo() {
    }

    public AccountInfo(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        name = json.optString("name");
        nick = json.optString("nick");
        avatar = json.optString("avatar");
        company = json.optString("company");
        JSONObject companyJson = json.optJSONObject("company_info");
        if (companyJson != null) {
            companyInfo = new Company(companyJson);
        }
        introduction = json.optString("introduction");
        emrBackground = json.optString("emr_background");
        followed = json.optInt("followed");
        followFlag = json.optInt("follow_flag");
        messageEnabled = json.optInt("message_enabled");
        messageCount = json.optInt("message_count");
        hasDebate = json.optInt("has_debate");
        hasPrescription = json.optInt("has_prescription");
        hasCommonQa = json.optInt("has_common_qa");
        closeQaFlag = json.optInt("close_qa_flag");
        hideQaFlag = json.optInt("hide_qa_flag");
        statJs = json.optString("stat_js");
        customMsg = json.optString("custom_msg");
        JSONObject userJson = json.optJSONObject("user");
        if (userJson != null) {
            user = new MrInfo(userJson);
        }
    }
}
