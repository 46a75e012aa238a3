/*
 * Serializable account record with public fields for identity, tokens, avatar, profile status and
 * phone, plus name constants for some of them. The JSONObject constructor fills it and tries
 * fallback keys for the user id, avatar and branch. id, is_current and time are never read from
 * JSON and stay at their defaults unless set directly.
 */
package cn.dorvebex.guideline.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable{

	private static final long serialVersionUID = -4484621742766219997L;
	public static final String ID = "id";
	public static final String USER_ID = "userid";
	public static final String NICK = "nick";
	public static final String EMAIL = "email";
	public static final String TOKEN = "token";
	public static final String TOKEN_SECRET = "token_secret";
	public static final String AVATAR = "avatar";
	public static final String IS_CURRENT = "is_current";
	public String id;
	public String userid;
	public String nick;
	public String email;
	public String token;
	public String token_secret;
	public String avatar;
	public int is_current;
	/**
	 * Not set by either constructor, so it stays 0 until assigned from outside.
	 */
	public long time;
	//0：表示不是，需要完善个人资料
	//1：表示是，已经完成个人资料
	public int is_user_profile_complete;
	// 用户医学专业圈子ID
	public int user_profession_branchid;
	// 用户手机号码
	public String mobile;
	// 是否APP自主注册的账户，0：否，1：是
	private int is_app_self;

	public UserInfo() {

	}

	/**
	 * Prints every field, token and token_secret included, as plain text.
	 */
	public String toString() {
		return "UserInfo{" +
				"id='" + id + '\'' +
				", userid='" + userid + '\'' +
				", nick='" + nick + '\'' +
				", email='" + email + '\'' +
				", token='" + token + '\'' +
				", token_secret='" + token_secret + '\'' +
				", avatar='" + avatar + '\'' +
				", is_current=" + is_current +
				", time=" + time +
				", is_user_profile_complete=" + is_user_profile_complete +
				", user_profession_branchid=" + user_profession_branchid +
				", mobile='" + mobile + '\'' +
				", is_app_self=" + is_app_self +
				'}';
	}

	/**
	 * A null object leaves all fields at their defaults (null strings, 0 numbers).
	 */
	public UserInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			userid = jsonObject.optString("userid");
			// userid为空时改读user_id
			if (TextUtils.isEmpty(userid)) {
				userid = jsonObject.optString("user_id");
			}
			nick = jsonObject.optString("nick");
			email = jsonObject.optString("email");
			token = jsonObject.optString("token");
			token_secret = jsonObject.optString("token_secret");
			avatar = jsonObject.optString("avatar");
			// An empty avatar falls back to thumb; if both keys are absent the result is an empty
			// string, not null.
			if (TextUtils.isEmpty(avatar)) {
				avatar = jsonObject.optString("thumb");
			}
			mobile = jsonObject.optString("mobile");
			is_user_profile_complete = jsonObject.optInt("user_profile_complete");
			user_profession_branchid = jsonObject.optInt("user_profession_branchid");
			// Uses has() rather than a zero check, so a present user_profession_branchid of 0 is
			// kept. Only an absent key falls back to branch, and if branch is missing too the
			// value is 0.
			if (!jsonObject.has("user_profession_branchid")) {
				user_profession_branchid = jsonObject.optInt("branch");
			}
			is_app_self = jsonObject.optInt("is_app_self");
		}
	}
}
