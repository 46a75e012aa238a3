/*
 * Serializable profession record. Its JSON constructor reads code, id, name and parent_id.
 */
package model2;

import java.io.Serializable;

import org.json.JSONObject;

public class Profession implements Serializable {

	public Long id;

	public String name;
	public Long code;
	public Long firstLevelId;
	public Long secondLevelId;
	public Long thirdLevelId;
	public Long parentId;

	public Profession() {
	}

	public Profession(JSONObject json) {
		if (json != null) {
			// The three level ids stay null here; UserProfile's parser fills them from its
			// profession tree.
			code = json.optLong("code");
			id = json.optLong("id");
			name = json.optString("name");
			parentId = json.optLong("parent_id");
		}
	}
}
