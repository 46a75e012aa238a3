/*
 * Holds one entry read from JSON, with the guideline id taken from key "guide_id"; getStatus maps
 * status "applying" to 1, "finish" to 2 and any other text to 3.
 */
package cn.dorvebex.guideline.model;

import org.json.JSONObject;

public class GuidelineApplyList {

	public int guidelineId;
	public int subType;
	public int totalNum;
	public int num;
	public String status;
	public String title;

	/**
	 * Calls equals on status, so it must be non-null; the JSON constructor sets "" when the key is
	 * absent, which gives 3.
	 */
	public int getStatus(){
		if (status.equals("applying")) {
			return 1;
		} else if (status.equals("finish")) {
			return 2;
		} else {
			return 3;
		}
	}
	
	public GuidelineApplyList() {	}
	
	public GuidelineApplyList(JSONObject json) {
		if(json != null) {
			this.guidelineId = json.optInt("guide_id");
			this.subType = json.optInt("sub_type");
			this.totalNum = json.optInt("total_num");
			this.num = json.optInt("num");
			this.status = json.optString("status");
			this.title = json.optString("title");
		}
	}
}
