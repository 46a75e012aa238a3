/*
 * Holds one publisher entry, with Chinese and English names, an English abbreviation and a logo
 * URL, parsed from a JSON object.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GuidelinePublisher implements Serializable
{
	private static final long serialVersionUID = 707754218921425106L;

	public int id;
    public String name_cn;
    public String name_en;
    public String abb_en;
    public String logo_url;

    public GuidelinePublisher() { }

    /**
     * A null object leaves all fields at their defaults, and missing keys give 0 or an empty
     * string.
     */
    public GuidelinePublisher(JSONObject obj)
    {
        if (obj != null) {
            this.id = obj.optInt("id");
            this.name_cn = obj.optString("name_cn");
            this.name_en = obj.optString("name_en");
            this.abb_en = obj.optString("abb_en");
            this.logo_url = obj.optString("logo_url");
        }
    }

}
