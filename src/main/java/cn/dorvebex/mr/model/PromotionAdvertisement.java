/*
 * Holds one promotion advertisement parsed from JSON into public fields, turning the string
 * login_flg into an int flag; the no-argument constructor leaves everything at defaults.
 */
package cn.dorvebex.mr.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PromotionAdvertisement implements Serializable {
	public long id;
	public long place_id;
	public int branch;
	public String advert_title;
	public String description;
	public String advert_img;
	public String advert_banner;
	public String url;
	public String real_url;
	public String view_type;
	public long biz_id;
	public String biz_type;
	public int pay_maili_number;
	public int login_flg;
	public String userid;
	public String open_type;

	public PromotionAdvertisement() { }

	public PromotionAdvertisement(JSONObject json) {
		if (json != null) {
			id = json.optLong("id");
			place_id = json.optLong("place_id");
			branch = json.optInt("branch");
			advert_title = json.optString("advert_title");
			description = json.optString("description");
			advert_img = json.optString("advert_img");
			advert_banner = json.optString("advert_banner");
			url = json.optString("url");
			real_url = json.optString("real_url");
			view_type = json.optString("view_type");
			biz_id = json.optLong("biz_id");
			biz_type = json.optString("biz_type");
			pay_maili_number = json.optInt("pay_maili_number");
			// A missing key falls back to "N" and gives 0. Any other value, including "Y", "" or
			// lowercase "n", gives 1 because equals is case-sensitive.
			login_flg = json.optString("login_flg", "N").equals("N") ? 0 : 1;
			userid = json.optString("userid");
			open_type = json.optString("open_type");
		}
	}
}
