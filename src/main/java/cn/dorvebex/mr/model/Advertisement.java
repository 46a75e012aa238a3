/*
 * Holds one advertisement parsed from JSON. The constructor copies each key into a public field,
 * and a null object leaves all fields at their defaults.
 */
package cn.dorvebex.mr.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 广告数据
 */
public class Advertisement implements Serializable {
	public String title;
	public String info_type;
	public String image_url;
	public long content_id;
	public String url;
	public String token_oauth_flg;
	public String share_outside_flg;
	public String open_type;
	
	public Advertisement(JSONObject json) {
		if (json != null) {
			title = json.optString("title");
			info_type = json.optString("info_type");
			image_url = json.optString("image_url");
			// content_id is filled from the "position_id" key. A missing key gives 0 here and ""
			// for the string fields.
			content_id = json.optLong("position_id");
			url = json.optString("url");
			token_oauth_flg = json.optString("token_oauth_flg");
			share_outside_flg = json.optString("share_outside_flg");
			open_type = json.optString("open_type");
		}
	}
}
