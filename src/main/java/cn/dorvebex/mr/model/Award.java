package cn.dorvebex.mr.model;

import java.io.Serializable;

public class Award implements Serializable{
	
	public int credit_type;
	public int credits;
	public int list_package_flag;
	
	/**
	 * Values for credit_type; any other number matches neither constant.
	 */
	public static final int CREDIT_TYPE_GOLD = 1;
	public static final int CREDIT_TYPE_SCORE = 2;
}
