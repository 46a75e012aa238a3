/*
 * Holds one serializable advertisement item parsed from JSON, or left at defaults by the
 * no-argument constructor.
 */
package cn.dorvebex.mr.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MrAdvertisement implements Serializable {
	public long id;
	public String title;
	public String emr_name;
	public String emr_pharma_product;
	public String message_thumb;
	public String url;
	public String from;

	public MrAdvertisement() { }

	public MrAdvertisement(JSONObject json) {
		if (json != null) {
			id = json.optLong("id");
			title = json.optString("title");
			emr_name = json.optString("emr_name");
			emr_pharma_product = json.optString("emr_pharma_product");
			// message_thumb is read from the "thumb" key; no "message_thumb" key is consulted.
			message_thumb = json.optString("thumb");
			url = json.optString("url");
			from = json.optString("from");
		}
	}
}
