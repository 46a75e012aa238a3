package model2;

import java.io.Serializable;

import org.json.JSONObject;

public class Category implements Serializable {

	public Long id;
	public String name;
	
	public Long code;
	public Long index;
	
	public Long parentId;
	public Long sortOrder;
	
	public String shortName;
	public String description;
	public String icon;
	
	public String searchId;
	
	public Long level;
	public Long childCount;
	
	public String remark;
	public Long status;
	public Long rootId;
	// A company typed in by hand or picked from the search.
	public String companyOther;
	// Province and university codes that narrow the company search.
	public String company1Code;
	public String company2Code;
	
	public Category() {
	}

	/**
	 * Only code, name, parent_id, index and search_id are read; missing numbers give 0 and a
	 * missing search_id gives "".
	 */
	public Category(JSONObject json) {
		if (json != null) {
			code = json.optLong("code");
			// There is no separate id key; id repeats code.
			id = json.optLong("code");
			name = json.optString("name");
			parentId = json.optLong("parent_id");
			index = json.optLong("index");
			searchId=json.optString("search_id");
			rootId = json.optLong("root_id");
		}
	}
}
