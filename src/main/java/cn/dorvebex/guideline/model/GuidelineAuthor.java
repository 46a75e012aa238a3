/*
 * Holds an author's id and name from JSON; absent keys give "", and a null object leaves both
 * null.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 指南作者
 */
public class GuidelineAuthor implements Serializable {

	public String id;			//作者ID
	public String name;			//作者名字
	
	public GuidelineAuthor(JSONObject json) {
		if (json != null) {
			this.id = json.optString("id");
			this.name = json.optString("name");
		}
	}
}
