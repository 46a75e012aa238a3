/*
 * Models a coin task parsed from JSON and supplies toList, an RxJava Function that turns a raw
 * response string into a Result2 holding either the parsed task list or an error message.
 */
package cn.dorvebex.mr.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.result.Result2;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.functions.Function;

public class GoldCoinTask implements Serializable {
	public static final String TASK_TYPE_USERINFO = "userinfo";
	public static final String TASK_TYPE_CERTIFY = "certify";
	public static final String TASK_TYPE_EMR = "emr";

	public long bizid;
	public String type;
	public String type_name;
	public String title;
	public int goinCoin;
	public String thumb;
	public String url;
	public String from;

	public GoldCoinTask(JSONObject json) {
		if (json != null) {
			// bizid comes from "id", type_name from "name" and goinCoin from "maili"; missing keys
			// give 0 or "".
			bizid = json.optLong("id");
			type = json.optString("type");
			type_name = json.optString("name");
			title = json.optString("title");
			goinCoin = json.optInt("maili");
			thumb = json.optString("thumb");
			url = json.optString("url");
			from = json.optString("from");
		}
	}

	/**
	 * An empty string yields Success with an empty list. A response whose success flag is false
	 * yields Error with msg, or else err_msg. Otherwise each datalist entry becomes a task, in
	 * order.
	 */
	public static Function<String, Result2<List<GoldCoinTask>>> toList() {
		return response -> {
			if (TextUtils.isEmpty(response)) {
				return new Result2.Success<>(Collections.emptyList());
			}
			JSONObject obj = new JSONObject(response);
			// When success is false but both msg and err_msg are empty, parsing carries on as if
			// the call had succeeded.
			if (!obj.optBoolean("success")) {
				String msg = obj.optString("msg");
				if (!TextUtils.isEmpty(msg)) {
					return new Result2.Error(msg);
				}
				msg = obj.optString("err_msg");
				if (!TextUtils.isEmpty(msg)) {
					return new Result2.Error(msg);
				}
			}

			// getJSONArray throws JSONException when datalist is missing or not an array, and that
			// exception propagates out of the Function.
			JSONArray array = obj.getJSONArray("datalist");
			int size = null == array ? 0 : array.length();
			List<GoldCoinTask> tasks = new ArrayList<>();
			JSONObject taskJson;
			for (int i = 0; i < size; i++) {
				taskJson = array.getJSONObject(i);
				tasks.add(new GoldCoinTask(taskJson));
			}
			return new Result2.Success<>(tasks);
		};
	}
}
