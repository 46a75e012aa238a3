/*
 * Serializable browsing-history entry: a public-field record of which user viewed which content
 * item, with type codes, author, title, file names, branch and a string timestamp.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

/**
 * 浏览历史类
 */
public class ViewLog implements Serializable {
	private static final long serialVersionUID = -3321064060767847825L;
	public int id;
	public String userid;
	public int sub_type;
	public long content_id;
	public long content_sub_id;
	public String author;
	public String title;
	public String time;
	public int type;
	public String file_name;
	public String file_new_name;
	public String branch_name;
	public int branch_id;
}
