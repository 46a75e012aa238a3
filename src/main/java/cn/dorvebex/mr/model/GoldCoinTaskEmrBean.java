/*
 * Holds one coin-reward message parsed from JSON; the no-argument constructor leaves all fields at
 * their defaults.
 */
package cn.dorvebex.mr.model;

import org.json.JSONObject;

public class GoldCoinTaskEmrBean {
	public static final String MR_MESSAGE_FROM_STAT = "ad_guideline_android_maili_activity_statistics";
	
	/**
	 * 消息ID
	 */
	public long id;
	
	/**
	 * 标题
	 */
	public String title;
	
	/**
	 * 获得的金币数
	 */
	public int goinCoin;
	
	/**
	 * 缩略图
	 */
	public String thumb;
	
	/**
	 * 链接地址
	 */
	public String url;
	
	public String from;

	public GoldCoinTaskEmrBean() {
	}

	public GoldCoinTaskEmrBean(JSONObject json) {
		if (json != null) {
			id = json.optLong("id");
			title = json.optString("title");
			// goinCoin is read from the "maili" key; a missing key gives 0.
			goinCoin = json.optInt("maili");
			thumb = json.optString("thumb");
			url = json.optString("url");
			from = json.optString("from");
		}
	}
}
