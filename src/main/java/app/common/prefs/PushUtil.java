/*
 * Turns a push payload JSON string into an Intent for the screen named by its type field, and
 * reports each parsed push through a background AsyncTask. Every type except activity_normal
 * targets LoadingActivity when the app is not in the foreground. In that case the same extras are
 * carried along. The static startTask is shared state: each new push cancels the previous report
 * before starting its own.
 */
package app.common.prefs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.drug.ui.faq.FaqActivity;
import cn.dorvebex.group.activity.TopicPostListActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity;
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity;
import cn.dorvebex.guideline.activity.LoadingActivity;
import cn.dorvebex.guideline.activity.LoadingAdWebViewActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity;
import cn.dorvebex.news.activity.NewsDetailActivity;
import cn.dorvebex.vip.ui.VipCenterActivity;

import app.util2.AccountValidator;
import app.util2.AppUtils;
import app.util4.LogUtil;
import app.util4.UrlRouter;
import community.model.TopicInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送跳转逻辑
 */
public class PushUtil {

	/**
	 * Holds the latest report task. getDetailIntent cancels it before replacing it, so a newer
	 * push supersedes an unfinished report.
	 */
	public static AppStartTask startTask;

	/**
	 * 根据推送内容（JSON）生成跳转的Intent，内容为空时返回null
	 */
	public static Intent getDetailIntent(Context context, String push_info) {
		LogUtil.logInfo("启动配置","--> PushUtil getDetailIntent customContentString = "+push_info);

		// Null or empty input returns null, and no report is sent.
		if (TextUtils.isEmpty(push_info)) {
			LogUtil.logInfo("启动配置","--> PushUtil getDetailIntent customContentString空，return");
			return null;
		}

		Intent intent = null;
		try {

			// Only this constructor can throw JSONException here, because the opt getters fall
			// back to defaults. Malformed JSON therefore returns null and skips the report. A
			// missing id becomes 0, and a missing type becomes an empty string, which goes to the
			// default branch.
			JSONObject json = new JSONObject(push_info);
			String type = json.optString("type");
			String task_id = json.optString("task_id");
			long id = json.optLong("id", 0);
			String title = json.optString("title", "");
			String url = json.optString("url", "");
			boolean is_app_running = AppUtils.isAppInForeground(context);

			LogUtil.logInfo("启动配置","--> PushUtil getDetailIntent is_app_running = "+is_app_running);

			LogUtil.logInfo("启动配置","--> PushUtil getDetailIntent " + "收到的推送信息：" + "type = " + type + " , task_id = " + task_id + " , id = " + id + " , title = " + title + " , url = " + url);

			intent = new Intent();

			// These are the base extras for every branch; from is app_push here, while the
			// activity_normal merge writes push instead.
			Bundle bundle = new Bundle();
			bundle.putString("task_id", task_id);
			bundle.putString("type", type);
			bundle.putString("from", "app_push");

			switch (type){
				case "info": // 资讯
				case "case_classical":// 查看正文新版
					bundle.putString("cat","news");
					if (is_app_running) {
						intent.setClass(context,
								NewsDetailActivity.class);
					} else {
						intent.setClass(context,
								LoadingActivity.class);
					}
					bundle.putLong("contentid", id);
					intent.putExtras(bundle);
					break;
				case "news_research":// 资讯-科研
					bundle.putString("cat", "research");
					if (is_app_running) {
						intent.setClass(context,
								NewsDetailActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					bundle.putLong("contentid", id);
					intent.putExtras(bundle);
					break;
				case "emr_msg":// 电子病历消息
					// This branch attaches no extras. In the foreground the intent gets no
					// component at all.
					if (!is_app_running) {
						intent.setClass(context, LoadingActivity.class);
					}
					break;

				case "guide_sign": //跳转到签到界面
					if (is_app_running) {
						intent.setClass(context, MainActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}

					intent.putExtras(bundle);
					break;

				case "drug_question":// 药品答疑
					if (is_app_running) {
						// Replacing the intent is harmless because the bundle is attached
						// afterwards. The id travels as text, for example 42 becomes "42".
						intent = new Intent(context, FaqActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					bundle.putString("id", id + "");
					intent.putExtras(bundle);
					break;
				case "vip_pay":// 跳转到会员中心界面
					if (is_app_running) {
						intent.setClass(context, VipCenterActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					intent.putExtras(bundle);
					break;
				case "gift":// 点击礼包之后跳转到礼包界面
					if (is_app_running) {
						intent = new Intent(context, LoadingAdWebViewActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					HashMap<String, String> params2 = new HashMap<>();
					params2.put("app_name", "guide_android");
					params2.put("token", AppApplication.getUserToken());
					// A non-empty payload url is used; otherwise the mall URL resource is used.
					// Both get app_name and the user token through AppUtils.buildUrl. The url
					// extra survives putExtras(bundle) because the bundle has no url key.
					if (!url.equals("")) {
						intent.putExtra("url", AppUtils.buildUrl(url, params2));
					} else {
						intent.putExtra(
								"url",
								AppUtils.buildUrl(
										context.getResources().getString(R.string.mail_mall_url),
										params2));
					}
					intent.putExtras(bundle);
					break;

				case "maili_bill":// 跳转到迈力商城界面
					if (is_app_running) {
						intent = new Intent(context, LoadingAdWebViewActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					HashMap<String, String> params = new HashMap<>();
					params.put("app_name", "guide_android");
					params.put("token", AppApplication.getUserToken());
					// This branch ignores the payload url and always builds the mall URL.
					intent.putExtra("url", AppUtils.buildUrl(context.getResources().getString(R.string.mail_mall_url), params));
					intent.putExtras(bundle);
					break;
				case "activity_normal": // 通用活动页推送
					LogUtil.logInfo("启动配置","--> PushUtil getDetailIntent PUSH_TYPE_ACTIVITY_NORMAL is_app_running = " + is_app_running + " , url = " + url);
					// If the URL fails AccountValidator, the Intent from earlier is returned
					// without a component or extras. If UrlRouter returns null, the method returns
					// null, but the report still runs.
					if (AccountValidator.isValidUrl(url)) {
						intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						intent.setData(uri);

						intent = UrlRouter.buildUrlIntent(context, null, "quick", url, "", "app_push");

						if (intent != null) {
							// Intent.getExtras() returns a copy, so the merged bundle has to be
							// put back with putExtras. When the routed intent has no extras, the
							// base bundle is attached instead.
							Bundle b = intent.getExtras();
							if (b == null) {
								intent.putExtras(bundle);
							}else {
								b.putString("task_id", task_id);

								b.putString("type", type);
								b.putString("from", "push");
								intent.putExtras(b);
							}
						}
					}
					break;
				case "follow_official_task": // 关注公众号任务
					if (is_app_running) {
						intent.setClass(context, WxOfficialBindActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					intent.putExtras(bundle);
					break;
				case "interspecial_detail": // 英语猜词，推送跳转到指定页面
					if (is_app_running) {
						intent.setClass(context, GuidelineUnscrambleWordDetailsActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					// The long id is cast to int, so values beyond int range wrap around.
					intent.putExtra("unscrambleId", (int) id);
					intent.putExtras(bundle);
					break;
				case "task_center":  // 任务中心
					if (is_app_running) {
						intent = new Intent(context, GuidelineTaskCenterActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					intent.putExtras(bundle);
					break;
				case "group_topic": //话题详情
					if (is_app_running) {
						intent.setClass(context, TopicPostListActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}

					// The topic carries the id, plus the title only when the payload has a
					// non-empty one, and travels as a Serializable under topic.
					TopicInfo topicInfo = new TopicInfo();
					topicInfo.topicId = id;
					if (!TextUtils.isEmpty(title)) {
						topicInfo.title = title;
					}

					bundle.putSerializable("topic", topicInfo);
					intent.putExtras(bundle);
					break;
				case "guide_guide":
				case "guide_subguide":
				case "guide_subguide_trans":
					if (is_app_running) {
						intent.setClass(context, GuidelineDetailActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}

					// The id means different things per type. For guide_guide with id 7,
					// guideline_id is 7 and guideline_sub_id is 0. For guide_subguide,
					// guideline_sub_id is 7 with sub_type 2, and for guide_subguide_trans,
					// sub_type is 3.
					switch (type) {
						case "guide_guide":
							bundle.putLong("guideline_id", id);
							bundle.putLong("guideline_sub_id", 0);
							break;
						case "guide_subguide":
							bundle.putLong("guideline_sub_id", id);
							bundle.putInt("sub_type", 2);
							break;
						case "guide_subguide_trans":
							bundle.putLong("guideline_sub_id", id);
							bundle.putInt("sub_type", 3);
							break;
					}
					intent.putExtras(bundle);
					break;
				case "app_home":
				// app_home and any unknown or empty type go to LoadingActivity, whether or not the
				// app is in the foreground.
				default: // 首页
					intent.setClass(context, LoadingActivity.class);
					intent.putExtras(bundle);
					break;
			}
			// 如果添加了FLAG_ACTIVITY_NEW_TASK ，那么这个activity将被视为一个顶级的activity。
			if (intent != null) {
				// NEW_TASK is required to start an activity from a non-Activity context. CLEAR_TOP
				// removes activities above an existing instance of the target.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			LogUtil.logInfo("启动配置","--> PushUtil - 推送启动页push - type = " + type + " , url = " + url+ " , id = " + id);
			// The report runs after the intent is built, even when that intent is null.
			if (startTask != null) {
				startTask.cancel(true);
			}
			startTask = new AppStartTask();
			// The arguments are push, the type, and the id as text (0 when absent). doInBackground
			// reads them by position.
			startTask.execute("push", type, String.valueOf(id));
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.logInfo("启动配置","--> PushUtil - 推送启动页push - catch e = " + e);
		}

		return intent;
	}

	/**
	 * Sends the push report off the main thread. Its result is only logged.
	 */
	static class AppStartTask extends AsyncTask<String , Integer, String> {
		private Exception exception;

		public AppStartTask() {
		}

		@Override
		protected String doInBackground(String... strings) {
			String jsonStr = null;
			try {
				LogUtil.logInfo("启动配置","--> PushUtil AppStartTask doInBackground ：" + "utm_medium = " + strings[0] + " , utm_term = " + strings[1] + " , utm_content = " + strings[2]);
				// Any exception is kept in the exception field and logged, and the task then
				// returns null.
				jsonStr = DorvebexApi.reportAppStart(strings[0], strings[1], strings[2]);
			} catch (Exception e) {
				this.exception = e;
				LogUtil.logInfo("启动配置","--> PushUtil AppStartTask doInBackground ：" + "mException = " + exception);
			}

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// Runs on the main thread and only logs the result, including when it is null.
			LogUtil.logInfo("启动配置","--> PushUtil - AppStartTask onPostExecute - jsonStr = " + jsonStr);
		}
	}
}
