/*
 * Holds one team's name, carclass, company, avatar URL and introduction, read from keys prefixed
 * team_; a null object leaves every field null and a missing key gives an empty string.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GuideTranslatorTeam implements Serializable {
	public String teamName;//团队名称
	public String teamCarclass;
	public String teamCompany;
	public String teamAvatar;
	public String teamIntroduction;

	public GuideTranslatorTeam(JSONObject json) {
		if(json != null) {
			this.teamName = json.optString("team_name");
			this.teamCarclass = json.optString("team_carclass");
			this.teamCompany = json.optString("team_company");
			this.teamAvatar = json.optString("team_avatar_url");
			this.teamIntroduction = json.optString("team_introduction");
		}
	}
}
