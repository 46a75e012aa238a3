/*
 * Serializable record of a user's circle: public fields whose names match the string constants,
 * plus a disease list and a boolean display flag that have no matching constant.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子信息类
 */
public class UserBranch implements Serializable {
	/**
	 * Fixed so previously serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = -7574768022161388695L;
	public static final String ID = "id";
	public static final String USERID = "userid";
	public static final String IS_MINE = "is_mine";
	public static final String ORDER_ID = "order_id";
	public static final String BRANCH_ID = "branch_id";
	public static final String BRANCH_NAME = "branch_name";
	public String id;
	public String userid;
	public int is_mine;
	public int order_id;
	public int branch_id;
	public String branch_name;
	public ArrayList<String> disease_list;
	public boolean is_disease_list_showing;
}
