/*
 * Serializable school record whose JSON constructor reads code, id, name and parent_id.
 */
package model2;

import java.io.Serializable;

import org.json.JSONObject;

public class School implements Serializable {

	public Long id;
	public String name;
	public Long code;
	/**
	 * schoolId, schoolId2 and schoolOther are not set by the JSON constructor; UserProfile fills
	 * them from its school_info object.
	 */
	public Long schoolId;
	public Long schoolId2;
	public String schoolOther;
	// Short name, shown in place of name when set.
	public String shortName;
	public Long parentId;

	public School() {
		
	}
	public School(JSONObject json) {
		if (json != null) {
			code = json.optLong("code");
			id = json.optLong("id");
			name = json.optString("name");
			parentId = json.optLong("parent_id");
		}
	}
	
}
