package cn.dorvebex.mr.model;

import java.io.Serializable;

public class MrAward implements Serializable{
	
	public int creditType;
	public int credits;
	public int flowPackageFlag;
	
	/**
	 * Values for creditType; any other number matches neither constant.
	 */
	public static final int CREDIT_TYPE_GOLD = 1;
	public static final int CREDIT_TYPE_SCORE = 2;
}
