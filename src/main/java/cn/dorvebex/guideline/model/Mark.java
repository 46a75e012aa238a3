/*
 * Holds one marked item for a user as plain serializable fields: title, type and sub type, branch,
 * content ids, author, time and description.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

public class Mark implements Serializable {
	private static final long serialVersionUID = 4956383132290879918L;
		
	public long id;
	public String userid;
	public String title;
	public int type;
	public int sub_type;
	public int branch_id;
	public String branch_name;
	public long content_id;
	public long content_sub_id;
	public String author;
	public String time;
	public String description;
	
	/**
	 * String names that match the field names; description has no constant.
	 */
	public static final String ID = "id";
	public static final String USERID = "userid";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String SUB_TYPE = "sub_type";
	public static final String BRANCH_ID = "branch_id";
	public static final String BRANCH_NAME = "branch_name";
	public static final String CONTENT_ID = "content_id";
	public static final String CONTENT_SUB_ID = "content_sub_id";
	public static final String AUTHOR = "author";
	public static final String TIME = "time";
}
