/*
 * Model for one list entry, plus an RxJava mapper that turns a raw response body into a Result2
 * holding these entries or an error message. The mapper checks err_msg first and logs the user out
 * when result_code is 20002. A JSON parse failure becomes an Error that carries the exception
 * message.
 */
package cn.dorvebex.guideline.model;

import android.text.TextUtils;

import app.login.SearchResultUtils;

import app.result.Result2;

import cn.dorvebex.guideline.AppApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Function;

public class BackVersBean {
	public int id;
	public int subType;

	public String title;
	public String author;

	/**
	 * Missing keys fall back to the optJSON defaults, 0 for ints and an empty string for strings;
	 * a null object leaves the Java defaults.
	 */
	public BackVersBean(JSONObject json) {
		if (json != null) {
			this.id = json.optInt("id");
			this.subType = json.optInt("sub_type");
			this.title = json.optString("title");
			this.author = json.optString("author");
			
		}
	}

	public static Function<String, Result2<List<BackVersBean>>> mapToList() {
		return body -> {
			String parseError = null;
			try {
				JSONObject json = new JSONObject(body);
				String err_msg = json.optString("err_msg");
				if (!TextUtils.isEmpty(err_msg)) {
					if (json.optString("result_code").equals("20002")) {
						SearchResultUtils.logout2(AppApplication.instance);
					}
					return new Result2.Error(err_msg);
				} else {
					JSONArray data_list = json.optJSONArray("data_list");
					// A missing data_list gives an empty Success list rather than an Error.
					int createOptionsList = data_list != null ? data_list.length() : 0;
					List<BackVersBean> list = new ArrayList<>(createOptionsList);
					for (int i = 0; i < createOptionsList; i++) {
						list.add(new BackVersBean(data_list.getJSONObject(i)));
					}
					return new Result2.Success(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// String.valueOf turns a null exception message into the text "null", so the Error
				// always carries a string.
				parseError = String.valueOf(e.getMessage());
			}

			// A body that fails to parse yields an Error.
			return new Result2.Error(parseError);
		};
	}
}
