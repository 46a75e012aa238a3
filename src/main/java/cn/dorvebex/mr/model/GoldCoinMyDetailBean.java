/*
 * Holds one coin record parsed from JSON, flattening a nested type object and a nested user object
 * into plain fields; the empty constructor leaves everything at defaults.
 */
package cn.dorvebex.mr.model;

import org.json.JSONObject;

public class GoldCoinMyDetailBean {

	/**
	 * 记录ID
	 */
	public long prid;
	
	/**
	 * 类型
	 */
	public int mode;
	
	/**
	 * 金币数
	 */
	public int money;
	
	/**
	 * 业务ID
	 */
	public long bizid;
	
	/**
	 * 时间
	 */
	public long paytime;
	
	/**
	 * 分类ID
	 */
	public long typeid;
	
	/**
	 * 分类名称
	 */
	public String name;
	
	/**
	 * 对应用户ID
	 */
	public long userid;
	
	public GoldCoinMyDetailBean() {
		
	}
	
	public GoldCoinMyDetailBean(JSONObject json) {
		if (json != null) {
			prid = json.optLong("prid");
			mode = json.optInt("mode");
			money = json.optInt("money");
			bizid = json.optLong("bizid");
			// Scales paytime by 1000, e.g. 1600000000 becomes 1600000000000; a missing key stays
			// 0.
			paytime = json.optLong("paytime") * 1000;
			
			// Both typeid and name come from the nested "typeid" object; if it is absent they keep
			// 0 and null.
			JSONObject jsonType = json.optJSONObject("typeid");
			if (jsonType != null) {
				typeid = jsonType.optLong("typeid");
				name = jsonType.optString("name");
			}
			
			JSONObject userJson = json.optJSONObject("userJson");
			if (userJson != null) {
				userid = userJson.optLong("userid");
			}
		}
	}
}
