/*
 * Holds one offline guideline record, filled field by field or parsed from a server JSON object,
 * and can be serialized. The JSON constructor puts the single guide_id into either guideline_id or
 * guideline_sub_id according to sub_type. It fills the title, author, file name and download URL
 * only when file_info and ext_info.parameter are present. The string constants name each field
 * except ebook_id and ebook_content.
 */
package cn.dorvebex.guideline.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GuidelineOffline implements Serializable {
	/**
	 * Fixed version id, so serialized instances stay readable after the class is recompiled, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -5340238925081648590L;

	public static final int DOWNLOAD_STATE_CHANGED = 1;	//下载状态正在变化值

	public long id;
	public String userid;
	public int branch_id;
	public String branch_name;
	public int type;
	public int sub_type;
	public long guideline_id;
	public long guideline_sub_id;
	public String title;
	public String author;
	public String publish_date;
	public String file_name;
	public String file_new_name;
	public int download_flag;
	public String url;
	public String time;
	public String file_type;
	public String del_flg;
	public String file_id;
	public long ebook_id;
	public String ebook_content;

	public static final String ID = "id";
	public static final String USERID = "userid";
	public static final String BRANCH_ID = "branch_id";
	public static final String BRANCH_NAME = "branch_name";
	public static final String TYPE = "type";
	public static final String SUB_TYPE = "sub_type";
	public static final String GUIDELINE_ID = "guideline_id";
	public static final String GUIDELINE_SUB_ID = "guideline_sub_id";
	public static final String TITLE = "title";
	public static final String AUTHOR = "author";
	public static final String PUBLISH_DATE = "publish_date";
	public static final String FILE_NAME = "file_name";
	public static final String FILE_NEW_NAME = "file_new_name";
	public static final String DOWNLOAD_FLAG = "download_flag";
	public static final String URL = "url";
	public static final String TIME = "time";
	public static final String FILE_TYPE = "file_type";
	public static final String DEL_FLG = "del_flg";
	public static final String FILE_ID = "file_id";

	public GuidelineOffline() {}

	@Override
	public String toString() {
		return "GuidelineOffline{" +
				"id=" + id +
				", branch_id=" + branch_id +
				", branch_name='" + branch_name + '\'' +
				", type=" + type +
				", sub_type=" + sub_type +
				", guideline_id=" + guideline_id +
				", guideline_sub_id=" + guideline_sub_id +
				", title='" + title + '\'' +
				", author='" + author + '\'' +
				", publish_date='" + publish_date + '\'' +
				", file_name='" + file_name + '\'' +
				", file_new_name='" + file_new_name + '\'' +
				", download_flag=" + download_flag +
				", url='" + url + '\'' +
				", time='" + time + '\'' +
				", file_type='" + file_type + '\'' +
				", del_flg='" + del_flg + '\'' +
				", userid='" + userid + '\'' +
				", file_id='" + file_id + '\'' +
				", ebook_id=" + ebook_id +
				", ebook_content='" + ebook_content + '\'' +
				'}';
	}

	/**
	 * Declared to throw Exception because URLEncoder.encode with a charset name can throw
	 * UnsupportedEncodingException. A null object leaves every field at its default, and missing
	 * keys read as 0 or an empty string through the opt getters. branch_name, file_new_name and
	 * time are never read here.
	 */
	public GuidelineOffline(JSONObject obj) throws Exception {
		if (obj != null) {
			this.id = obj.optLong("id");
			this.userid=obj.optString("userid");
			this.branch_id=obj.optInt("branch_id");
			this.sub_type = obj.optInt("sub_type");
			long guide_id=obj.optLong("guide_id");
			// Only sub_type 1 puts guide_id in guideline_id. Any other value, including a missing
			// sub_type read as 0, puts it in guideline_sub_id, so at most one of the two is
			// non-zero.
			if (sub_type == 1) {
				this.guideline_id = guide_id;
				this.guideline_sub_id = 0;
			} else {
				this.guideline_id = 0;
				this.guideline_sub_id = guide_id;
			}
			this.file_type = obj.optString("file_type");
			this.file_id = obj.optString("file_id");
			JSONObject file_info = obj.optJSONObject("file_info");
			JSONObject ext_info = obj.optJSONObject("ext_info");
			// type, title, author, publish_date, del_flg, download_flag, file_name and url are set
			// only when file_info, ext_info and ext_info.parameter are all JSON objects. Otherwise
			// type stays 0 and those strings stay null.
			if (file_info != null && ext_info != null) {
				JSONObject param_info = ext_info.optJSONObject("parameter");
				if (param_info != null) {
					this.type = 1;
					this.title = file_info.optString("title");
					// The author field takes the publisher value from file_info.
					this.author = file_info.optString("publisher");
					this.publish_date = file_info.optString("publish_date");
					this.del_flg="N";
					this.download_flag = 0;
					this.file_name = file_info.optString("fn");
					this.url = ext_info.optString("url");
					String param_f = param_info.optString("f");
					String param_n = param_info.optString("n");
					String param_k = param_info.optString("k");
					String param_g = param_info.optString("g");
					String param_o = param_info.optString("o");
					// The query string is appended only when the base url and all five parameters
					// are non-empty; otherwise url keeps the bare ext_info value.
					if (!TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(param_f) && !TextUtils.isEmpty(param_n) && !TextUtils.isEmpty(param_k) && !TextUtils.isEmpty(param_g) && !TextUtils.isEmpty(param_o)) {
						// Only n is URL-encoded as UTF-8, and the other values go in as read.
						// Example: base U with f=1, n="a b", k=2, g=3, o=4 gives
						// U?f=1&n=a+b&k=2&g=3&o=4&from=app.
						this.url = this.url + "?f=" + param_f + "&n=" + URLEncoder.encode(param_n, "utf-8") + "&k=" + param_k + "&g=" + param_g + "&o=" + param_o + "&from=app";
					}

				}
			}
		}
	}
}
