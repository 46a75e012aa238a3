/*
 * Builds and sends the MR message screen's requests to the MR server through HttpUtil. Each public
 * method puts the user token and its own keys into a fresh map. It then passes the map and an
 * endpoint under API to httpGetWithParams when it reads data (detail, statement, visit choice,
 * recommendations), or to httpPostForm when it records an action. The class keeps no state between
 * calls, and no method catches what the HttpUtil call throws, so every failure reaches the caller
 * through throws Exception.
 */
package cn.dorvebex.mr.api;

import java.util.HashMap;
import java.util.Map;

import app.util2.HttpUtil;

/**
 * MR文章页对MR服务器的请求；每个请求返回应答正文，一个带 "success"、"msg" 与数据的JSON对象。
 */
public class MrApi {

	private static final String HOST = "https://mr.service.example";

	/**
	 * Endpoint names are appended directly, so "message-detail" becomes HOST +
	 * "/mrapi/message-detail"; the trailing slash here is what separates the two parts.
	 */
	private static final String API = HOST + "/mrapi/";

	/** 文章的问卷页，后接用户token与 "?skipauth=1&msgid=…" */
	public static final String SURVEY_URL = HOST + "/apisurvey/survey/";

	/**
	 * Returns a new HashMap on each call, so a method can add its own keys without touching
	 * another request's map; msg_id goes in as a boxed long.
	 */
	private static Map<String, Object> params(String token, long messageId) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("msg_id", messageId);
		return params;
	}

	/** 文章详情（"detail"），带上网络类型与打开来源 */
	public static String getMessageDetail(String token, long messageId, String networkType, String from) throws Exception {
		Map<String, Object> params = params(token, messageId);
		params.put("network", networkType);
		// A null source is sent as an empty value rather than dropped, so the from key is always
		// in the map.
		params.put("from", from == null ? "" : from);
		return HttpUtil.httpGetWithParams(API + "message-detail", params);
	}

	/** 打开文章前的免责声明：show_statement_flag 为1时 "msg" 是声明的文字 */
	public static String getMessageStatement(String token, long messageId) throws Exception {
		return HttpUtil.httpGetWithParams(API + "message-statement", params(token, messageId));
	}

	/** 用户对免责声明的选择：1 同意，0 退出 */
	public static String reportStatementChoice(String token, long messageId, int choice) throws Exception {
		Map<String, Object> params = params(token, messageId);
		params.put("choice", choice);
		return HttpUtil.httpPostForm(API + "statement-choice", params, null);
	}

	/** 阅读时长（秒）与视频播放到的位置，statId 为文章的统计记录 */
	public static String addReadTime(String token, long statId, long duration, long videoTime) throws Exception {
		// The statistics calls are keyed by stat_id instead of msg_id, so they build the map
		// themselves instead of using params.
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("stat_id", statId);
		params.put("duration", duration);
		params.put("video_time", videoTime);
		return HttpUtil.httpPostForm(API + "read-time", params, null);
	}

	/** 视频播放一次 */
	public static String addPlayCount(String token, long statId) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("stat_id", statId);
		return HttpUtil.httpPostForm(API + "play-count", params, null);
	}

	/** 争鸣投票：1 左方，2 右方；"datalist" 为投票后的 perc1、vote1、perc2、vote2 */
	public static String doDebateVote(String token, long messageId, int choice) throws Exception {
		Map<String, Object> params = params(token, messageId);
		params.put("choice", choice);
		return HttpUtil.httpPostForm(API + "debate-vote", params, null);
	}

	/** 点赞 */
	public static String support(String token, long messageId) throws Exception {
		return HttpUtil.httpPostForm(API + "support", params(token, messageId), null);
	}

	/** 文章的到访选择问答 */
	public static String getVisitChoose(String token, long messageId) throws Exception {
		return HttpUtil.httpGetWithParams(API + "visit-choose", params(token, messageId));
	}

	/** 提交到访选择：1 是，0 否 */
	public static String submitVisitChoose(String token, long messageId, int choice) throws Exception {
		Map<String, Object> params = params(token, messageId);
		params.put("choice", choice);
		return HttpUtil.httpPostForm(API + "visit-choose-submit", params, null);
	}

	/** 文章的推荐：previous_and_next、recommend_visit、recommend_hot_except_visit */
	public static String getRecommend(String token, long messageId, String type) throws Exception {
		Map<String, Object> params = params(token, messageId);
		params.put("type", type);
		return HttpUtil.httpGetWithParams(API + "recommend", params);
	}

	/** 领取流量包奖励的手机号 */
	public static String submitMobile(String token, long messageId, String mobile) throws Exception {
		Map<String, Object> params = params(token, messageId);
		params.put("mobile", mobile);
		return HttpUtil.httpPostForm(API + "submit-mobile", params, null);
	}
}
