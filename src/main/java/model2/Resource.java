/*
 * Resource record built from a JSON object, with a nested info object for its title and
 * description.
 */
package model2;

import app.util2.DateUtils;

import org.json.JSONObject;

public class Resource {

	public long id;
	public long owner;
	public int mainType;
	public int subType;
	public long resourceId;
	public String resourceKey;
	public String title;
	public String description;
	public String activeDate;

	public Resource() {
	}

	public Resource(JSONObject json) {
		if (json == null) {
			return;
		}

		id = json.optLong("id");
		owner = json.optLong("owner");

		mainType = json.optInt("resource_main_type");
		subType = json.optInt("resource_sub_type");

		resourceId = json.optLong("resource_id");

		// This reads the same key as resourceId, but as text.
		resourceKey = json.optString("resource_id");
		
		// date_active is read as a count of seconds and passed to DateUtils to be formatted with
		// the day pattern.
		activeDate = DateUtils.formatSeconds(json.optInt("date_active"), "yyyy-MM-dd");
		

		JSONObject info = json.optJSONObject("info");
		// Without an info object, title and description stay null.
		if (info != null) {
			title = info.optString("title");
			description = info.optString("description");
		}
	}

}
