package model2;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Serializable, cloneable user profile built from one JSON object. The constructor creates the
 * four nested info objects, fills them from the company and profession key trees and from the
 * school fields, then copies the flat fields. Many string fields turn the text "null" into null or
 * an empty string. certifyStatus is derived once, from two flags read earlier in the constructor.
 */
public class UserProfile implements Serializable, Cloneable {

	public long userId;
	public int branchId;
	public String name;
	public String pinyin;// 拼音搜索
	public String nick;
	public int nickUpdated;
	public String thumb;
	public String province;
	public String city;
	public String address;
	public String level;
	public String score;
	public String scoreLocked;
	public String experience;
	public int maili;// 脉力值
	public int maiLiLastYear;
	public String certifyFlag;// 是否认证用户
	public String certifying;// 是否正在认证
	/**
	 * Set only by the JSON constructor; later changes to certifyFlag or certifying are seen only
	 * by calling getCertifyStatus.
	 */
	public CertifyStatus certifyStatus; // 认证中,已认证,未认证
	public String email;
	public int bindFlag;// 是否绑定了email
	public String mobile;
	public int mobileBindFlag; // 是否绑定了手机
	public String practiceNumber;
	public String gender;
	public String signature;// 签名

	// 业务方向
	public String jobType;

	public String carClass;
	public String edit;// 是否可修改
	public String hobby; // 兴趣爱好
	public String regTime;
	public String education;// 学历

	// 专业
	public Profession professionInfo;

	// 单位
	public Category companyInfo;

	// 学校
	public School schoolInfo;

	public CarClass carClassInfo;

	public UserProfile() {

	}

	@Override
	public UserProfile clone() {
		UserProfile o = null;
		try {
			o = (UserProfile) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Any certifyFlag other than empty, "N" or "null" counts as certified. certifying is checked
	 * only when the flag is one of those and must equal "Y" exactly.
	 */
	public CertifyStatus getCertifyStatus() {
		// Example: certifyFlag "null" with certifying "Y" gives CERTIFYING, while certifying "y"
		// gives UN_CERTIFY because the match is exact.
		if (TextUtils.isEmpty(certifyFlag) || "N".equals(certifyFlag) || "null".equals(certifyFlag)) {
			if ("Y".equals(this.certifying)) {
				return CertifyStatus.CERTIFYING;
			}
			return CertifyStatus.UN_CERTIFY;
		}
		return CertifyStatus.CERTIFIED;
	}

	public UserProfile(JSONObject json) {
		// A null object leaves every field at its default, including null nested info objects.
		if (json == null) {
			return;
		}

		professionInfo = new Profession();
		companyInfo = new Category();
		schoolInfo = new School();
		carClassInfo = new CarClass();

		carClass = json.optString("carclass");
		carClassInfo.carClass =json.optString("carclass");
		carClassInfo.carClass2 = json.optString("carclass2");
		// optString returns a JSON null as the text "null", so that text is turned back into a
		// real null.
		if ("null".equals(carClassInfo.carClass2))
			carClassInfo.carClass2 = null;
		if ("null".equals(carClassInfo.carClass))
			carClassInfo.carClass = null;

		// parsing single company tree
		JSONObject companyObj = json.optJSONObject("company");
		// Keys are taken in the order keys() yields them. name is overwritten on every pass, so it
		// ends with the last key's value, even for an empty key. Each non-empty key must parse as
		// a long, or the constructor throws. The first four such keys fill sortOrder, level,
		// childCount and status; any more are ignored. Example: keys "12" then "34" give sortOrder
		// 12 and level 34.
		if (companyObj != null && companyObj.length() > 0) {
			Iterator<String> keys = companyObj.keys();
			int iCount = 0;
			while (keys.hasNext()) {
				String key = keys.next();

				companyInfo.name = companyObj.optString(key);
				if (TextUtils.isEmpty(key))
					continue;
				iCount++;

				long longKey = Long.parseLong(key);
				switch (iCount) {
				case 1:
					companyInfo.sortOrder = longKey;
					break;
				case 2:
					companyInfo.level = longKey;
					break;
				case 3:
					companyInfo.childCount = longKey;
					break;
				case 4:
					companyInfo.status = longKey;
					break;
				}
			}
		}

		String usercompany = json.optString("company_name");
		// A non-empty company_name replaces the name taken from the company tree.
		if (TextUtils.isEmpty(usercompany) == false)
			companyInfo.name = usercompany;

		// parsing single profession tree
		JSONObject professionO = json.optJSONObject("profession");
		// Keys are parsed as longs and sorted ascending; the first three become the level ids, and
		// name comes from the largest key. Example: keys "30", "10", "20" give 10, 20 and 30, with
		// name read from "30". A non-numeric key throws.
		if (professionO != null && professionO.length() > 0) {

			Iterator<String> keys = professionO.keys();
			List<Long> keyList = new ArrayList<Long>();
			while (keys.hasNext()) {
				String key = keys.next();
				if (TextUtils.isEmpty(key) == false)
					keyList.add(Long.valueOf(key));
			}
			Collections.sort(keyList);
			if (keyList.size() > 0) {
				professionInfo.firstLevelId = keyList.get(0);
				if (keyList.size() > 1) {
					professionInfo.secondLevelId = keyList.get(1);
				}
				if (keyList.size() > 2) {
					professionInfo.thirdLevelId = keyList.get(2);
				}

				professionInfo.name = professionO.optString(String.valueOf(keyList.get(keyList.size() - 1)));
			}
		}

		userId = json.optLong("user_id");
		branchId = json.optInt("branch_id", 0);

		nick = json.optString("nick");
		nickUpdated = json.optInt("is_nick_upd");
		thumb = json.optString("thumb");

		province = json.optString("province");
		city = json.optString("city");

		level = json.optString("level");

		score = json.optString("score");
		scoreLocked = json.optString("scorelocked");
		experience = json.optString("experience");

		maili = json.optInt("maili", 0);
		maiLiLastYear = json.optInt("maili_lastyear", 0);

		certifyFlag = json.optString("certify_flg");
		certifying = json.optString("is_certifing");
		// This must follow the two reads above, since getCertifyStatus works on those fields.
		certifyStatus = getCertifyStatus();

		name = json.optString("name");

		email = json.optString("email");
		bindFlag = json.optInt("isbind");

		mobile = json.optString("mobile");
		mobileBindFlag = json.optInt("ismobilebind");

		practiceNumber = json.optString("practice_number");
		// A JSON null arrives as the text "null" and is stored as an empty string.
		if ("null".equals(practiceNumber))
			practiceNumber = "";

		gender = json.optString("gender");
		// If is_edit is missing, edit defaults to "N".
		edit = json.optString("is_edit", "N");

		jobType = json.optString("job_type");

		String school = json.optString("school_name");
		// Otherwise schoolInfo.name stays null.
		if (!TextUtils.isEmpty(school) && !"null".equals(school)) {
			schoolInfo.name = school;
		}
		JSONObject schoolObj = json.optJSONObject("school_info");
		if (schoolObj != null) {
			// Missing ids give 0 and a missing school_other gives an empty string.
			schoolInfo.schoolId = schoolObj.optLong("school");
			schoolInfo.schoolId2 = schoolObj.optLong("school2");
			schoolInfo.schoolOther = schoolObj.optString("school_other");
		}

		regTime = json.optString("reg_time");
	}
}
