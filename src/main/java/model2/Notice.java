/*
 * Notice record that is filled from JSON fields when given a non-null object.
 */
package model2;

import org.json.JSONObject;

public class Notice {

	public int gId;
	public String title;
	public String type;
	public String createdAt;
	
	public Notice() {
		
	}
	public Notice(JSONObject jsonObject) {
		if (jsonObject != null) {
			// Missing keys give 0 for gId and an empty string for the text fields.
			gId = jsonObject.optInt("g_id");
			title = jsonObject.optString("title");
			type = jsonObject.optString("type");
			createdAt = jsonObject.optString("created_at");
		}
	}
}
