package cn.dorvebex.mr.model;

import model2.UserProfile;

import java.io.Serializable;

import org.json.JSONObject;

public class QA implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The JSON constructor never sets msgid or receiver; they stay 0 and null.
	 */
	public long msgid;
	public String content;
	public String date_send;
	public int attach_id;
	
	public UserProfile sender;
	public UserProfile receiver;

	public QA() {
	}

	public QA(JSONObject json) {
		if (json != null) {
			content = json.optString("qa_content");
			date_send = json.optString("created_at");
			attach_id = json.optInt("attach_id");

			// sender is always created when JSON is given, even if the dorvebex_id, nick and avatar
			// keys are all missing.
			sender = new UserProfile();
			sender.userId = json.optLong("dorvebex_id");
			sender.nick = json.optString("nick");
			sender.thumb = json.optString("avatar");
		}
	}
}
