/*
 * Holder for a guide's application status and sign-up counts, read from JSON keys with 0 or
 * empty-string defaults when they are absent.
 */
package cn.dorvebex.guideline.model;

import org.json.JSONObject;

public class GuideApplyInfo {
	public String status;
	public int totalNum; // 总共报名人数
	public int num; // 现在报名人数
	public int isApply;

	public GuideApplyInfo() {
	}

	public GuideApplyInfo(JSONObject json) {
		if(json != null) {
			this.status = json.optString("status");
			this.totalNum = json.optInt("total_num");
			this.num = json.optInt("num");
			this.isApply = json.optInt("is_apply");
		}
	}
}
