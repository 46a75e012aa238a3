/*
 * Holds one reward task as Gson fills it: fields match JSON keys by their own names, except
 * openType and isFinish, which read open_type and is_finish.
 */
package cn.dorvebex.mr.model;

import com.google.gson.annotations.SerializedName;

/**
 * One reward task of the task list (MrService.getTaskList).
 */
public class GuidelineTask {
	public int id;
	public long bizid;
	public String type;
	public String name;
	public String title;
	public int maili;
	public String url;
	@SerializedName("open_type")
	public String openType;
	@SerializedName("is_finish")
	public int isFinish;

	public int getId() {
		return id;
	}

	public long getBizid() {
		return bizid;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getMaili() {
		return maili;
	}

	public String getUrl() {
		return url;
	}

	public String getOpenType() {
		return openType;
	}

	/**
	 * Returns the raw int flag, not a boolean.
	 */
	public int isFinish() {
		return isFinish;
	}
}
