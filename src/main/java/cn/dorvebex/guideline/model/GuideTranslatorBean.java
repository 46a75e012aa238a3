/*
 * Builds a translator page model: master translator fields and a team list come from the nested
 * data object, and a guide list comes from the top-level data_list. A JSONException part-way
 * through a loop is only printed, which leaves the lists holding the entries parsed before it.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideTranslatorBean implements Serializable {
	public String masterName;//主翻译
	public String masterCarclass;
	public String masterCompany;
	public String masterAvatar;
	public String masterIntroduction;
	public ArrayList<GuideTranslatorTeam> teamsList = new ArrayList<>();
	public ArrayList<GuideTranslatorOther> guideList = new ArrayList<>();
	
	/**
	 * json must be non-null, because optJSONObject is called on it directly.
	 */
	public GuideTranslatorBean(JSONObject json) {
		try {
			final JSONObject data = json.optJSONObject("data");
			if (data != null) {
				this.masterName = data.optString("master_name");
				this.masterCarclass = data.optString("master_carclass");
				this.masterCompany = data.optString("master_company");
				this.masterAvatar = data.optString("master_avatar_url");
				this.masterIntroduction = data.optString("master_introduction");
				// A missing "teams" array leaves teamsList empty; data_list is still read below.
				final JSONArray teams = data.optJSONArray("teams");
				for (int i = 0; teams != null && i < teams.length(); i ++) {
					final JSONObject item = teams.getJSONObject(i);
					teamsList.add(new GuideTranslatorTeam(item));
				}
			}

			// data_list is read from the root object, not from data, so it is parsed even when
			// data is absent.
			final JSONArray data_list = json.optJSONArray("data_list");
			if(data_list != null){
				for(int i = 0; i < data_list.length(); i++) {
					final JSONObject item = data_list.getJSONObject(i);
					guideList.add(new GuideTranslatorOther(item));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
