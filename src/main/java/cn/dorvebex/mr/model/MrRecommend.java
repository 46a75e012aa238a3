/*
 * Wraps one flat recommendation object; mrInfo is the very AccountInfo the message parsed, not a
 * second copy.
 */
package cn.dorvebex.mr.model;

import java.io.Serializable;

import org.json.JSONObject;

import model.AccountInfo;

/**
 * 文章页推荐的一篇文章：文章、发布它的MR账号，以及读它可得的奖励（没有奖励时为null）。
 */
public class MrRecommend implements Serializable {

	public MrMessage message;
	public AccountInfo mrInfo;
	public MrAward award;

	public MrRecommend() {
	}

	/** 文章的字段与奖励（credits、credit_type、is_flow_package_flag）在同一层，账号在 "mr" 中 */
	public MrRecommend(JSONObject json) {
		message = new MrMessage(json);
		mrInfo = message.mrInfo;
		int credits = json.optInt("credits");
		int flowPackageFlag = json.optInt("is_flow_package_flag");
		// credits 0 with flag 1 still gives an award worth 0 credits; with both at 0 or below,
		// award stays null.
		if (credits > 0 || flowPackageFlag > 0) {
			award = new MrAward();
			award.creditType = json.optInt("credit_type");
			award.credits = credits;
			award.flowPackageFlag = flowPackageFlag;
		}
	}
}
