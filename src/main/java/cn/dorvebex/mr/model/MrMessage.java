/*
 * Turns one message JSON object into fields, reading every key with org.json's opt methods, so an
 * absent key leaves 0 or an empty string instead of throwing. The nested objects mr and
 * debate_vote become an AccountInfo and an MrDebateVote, and link_list becomes a list of MrMessage
 * built by this same constructor. Each of these stays null when its key is missing or holds
 * another type. The no-argument constructor leaves every field at its default.
 */
package cn.dorvebex.mr.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import model.AccountInfo;

/**
 * MR文章（医药代表推送的消息）：列表里的条目和文章页的详情都是它，详情多出正文、投票、问卷与奖励等内容。
 */
public class MrMessage implements Serializable {

	/**
	 * Fixed, so Java serialization matches instances by this number rather than by a value
	 * computed from the class shape, which changes when members are added.
	 */
	private static final long serialVersionUID = 1L;

	public long id;
	/** 统计阅读时长与播放次数用的记录id */
	public long statId;
	public String title;
	public String content;
	public String imageUrl;
	public String thumb;
	public int hits;
	public String from;
	public String date;

	/** 发布文章的MR账号 */
	public AccountInfo mrInfo;
	public int mrFlag;
	public int mrStatus;
	public int mrState;

	public int newFlag;
	public int readFlag;
	public int shareFlag;

	public int credits;
	public int creditType;
	/** 1 可领取，2 已领取或已失效 */
	public int creditState;
	public int awardState;
	public String awardStatus;
	public int answerCredits;
	public int answerCreditType;
	public int flowPackageFlag;

	public String videoUrl;
	public int videoPlayFlag;
	public int videoAwardFlag;
	public int videoDelayCloseTime;

	public int mobilePackageType;
	public String mobilePackageMsg;

	public String aeContent;
	public String adThumb;
	public int supportFlag;
	public int supportCount;
	public int currentVoteFlag;
	public String currentVote;

	public int debateFlag;
	public MrDebateVote debateVote;

	public int surveyFlag;
	public int surveyChooseFlag;

	/** 文章页“查看最新通知”的相关文章 */
	public ArrayList<MrMessage> linkList;

	public MrMessage() {
	}

	public MrMessage(JSONObject json) {
		id = json.optLong("id");
		statId = json.optLong("stat_id");
		title = json.optString("title");
		content = json.optString("content");
		imageUrl = json.optString("image_url");
		thumb = json.optString("thumb");
		hits = json.optInt("hits");
		from = json.optString("from");
		date = json.optString("date");
		JSONObject mr = json.optJSONObject("mr");
		if (mr != null) {
			mrInfo = new AccountInfo(mr);
		}
		mrFlag = json.optInt("mr_flag");
		mrStatus = json.optInt("mr_status");
		mrState = json.optInt("mr_state");
		newFlag = json.optInt("new_flag");
		readFlag = json.optInt("read_flag");
		shareFlag = json.optInt("share_flag");
		credits = json.optInt("credits");
		creditType = json.optInt("credit_type");
		creditState = json.optInt("credit_state");
		awardState = json.optInt("award_state");
		awardStatus = json.optString("award_status");
		answerCredits = json.optInt("answer_credits");
		answerCreditType = json.optInt("answer_credit_type");
		// The JSON key carries an is_ prefix that the field name drops.
		flowPackageFlag = json.optInt("is_flow_package_flag");
		videoUrl = json.optString("video_url");
		videoPlayFlag = json.optInt("video_play_flag");
		videoAwardFlag = json.optInt("video_award_flag");
		videoDelayCloseTime = json.optInt("video_delay_close_time");
		mobilePackageType = json.optInt("mobile_package_type");
		mobilePackageMsg = json.optString("mobile_package_msg");
		aeContent = json.optString("ae_content");
		adThumb = json.optString("ad_thumb");
		supportFlag = json.optInt("support_flag");
		supportCount = json.optInt("support_count");
		currentVoteFlag = json.optInt("current_vote_flag");
		currentVote = json.optString("current_vote");
		debateFlag = json.optInt("debate_flag");
		// debateVote stays null unless debate_vote is an object, so code reading the counts has to
		// check it even when debateFlag is set.
		JSONObject vote = json.optJSONObject("debate_vote");
		if (vote != null) {
			debateVote = new MrDebateVote();
			debateVote.perc1 = vote.optInt("perc1");
			debateVote.vote1 = vote.optInt("vote1");
			debateVote.perc2 = vote.optInt("perc2");
			debateVote.vote2 = vote.optInt("vote2");
		}
		surveyFlag = json.optInt("survey_flag");
		surveyChooseFlag = json.optInt("survey_choose_flag");
		// Each entry is parsed recursively with this constructor, so links inside links are read
		// too; every entry must be an object, since optJSONObject hands a non-object entry to the
		// constructor as null.
		JSONArray links = json.optJSONArray("link_list");
		if (links != null) {
			linkList = new ArrayList<>();
			for (int i = 0; i < links.length(); i++) {
				linkList.add(new MrMessage(links.optJSONObject(i)));
			}
		}
	}
}
