/*
 * Serializable car class record; its JSON constructor fills only code and name.
 */
package model2;

import java.io.Serializable;

import org.json.JSONObject;

public class CarClass implements Serializable {

	public Long id;
	public String carClass;
	public String carClass2;
	
	public String name;
	public Long code;

	public CarClass() {
	}

	public CarClass(JSONObject json) {
		if (json != null) {
			// Missing keys give 0 and an empty string; id, carClass and carClass2 stay null here.
			code = json.optLong("code");
			name = json.optString("name");
		}
	}
}
