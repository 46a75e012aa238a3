/*
 * Guide entry read from JSON; there is no null check, so the object must be non-null, and missing
 * keys give 0 or empty strings.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GuideTranslatorOther implements Serializable {
	public String title;
	public long guideId;
	public int subType;
	public String publishDate;

	public GuideTranslatorOther(JSONObject json) {
		this.publishDate = json.optString("publish_date");
		this.title = json.optString("title");
		this.subType = json.optInt("sub_type");
		this.guideId = json.optLong("guide_id");
	}
}
