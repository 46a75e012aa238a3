/*
 * Wraps the app's server endpoints as static methods that each build a HashMap of request
 * parameters and hand it to an HttpUtil call, returning the raw response string without parsing
 * it. Many methods log a failure's message with Log.e under TAG and rethrow it. syncWordBook and
 * the four getExt lookups instead return null on any failure, and methods without a try block let
 * exceptions propagate unlogged. Three requests carry a computed check: getRegMobileCode hashes
 * the reversed mobile, getOpenMobileSlideCode uses SignUtil, and syncWordBook hashes the word
 * list. The only state touched is SharedPreferences in ConfigPreferences: reportAppStart writes
 * start_utm_medium, and syncWordBook reads pdf_word_collect_time.
 */
package cn.dorvebex.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.guideline.AppApplication;

import java.util.HashMap;

import app.util2.Encryptor;
import app.util2.HttpUtil;
import app.util2.AppUtils;
import app.common.prefs.ConfigPreferences;
import app.util4.LogUtil;
import app.pay.SignUtil;
import model2.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DorvebexApi extends BaseApi {

	/**
	 * Tag for every Log.e call in the catch blocks below.
	 */
	private final static String TAG = "DorvebexApi";

	/**
	 * 上报 app 启动统计
	 *
	 * @param utm_medium 统计来源标识
	 * @param utm_term   可为空
	 * @param utm_content 可为空
	 */
	public static String reportAppStart(String utm_medium, String utm_term, String utm_content) throws Exception {
		// 保存本次上报统计的 utm_medium
		SharedPreferences.Editor editor = ConfigPreferences.startConfig.edit();
		// The medium is stored before the request is sent, so it stays saved even if the request
		// below throws; the log line reads it back with "self" as the default when absent.
		editor.putString("start_utm_medium", utm_medium);
		// commit() writes synchronously, so the read in the next log line already sees the new
		// value.
		editor.commit();

		LogUtil.logInfo("启动统计", "--> appStartTask -get- utm_medium = " + utm_medium +
										" , 从 sp 中取 utm_medium = " + ConfigPreferences.startConfig.getString("start_utm_medium", "self"));


		HashMap<String, Object> paramMap = new HashMap<>();
		// utm_source and utm_campaign never change for this call; only utm_medium and the optional
		// utm_term and utm_content vary.
		paramMap.put("utm_source", "guide_android"); // 固定为 guide_android
		paramMap.put("utm_campaign", "appstart"); // 固定为 appstart
		paramMap.put("utm_medium", utm_medium);
		// TextUtils.isEmpty is true for both null and "", so either leaves the key out of the
		// query instead of sending an empty value.
		if (!TextUtils.isEmpty(utm_term)) {
			paramMap.put("utm_term", utm_term);
		}
		if (!TextUtils.isEmpty(utm_content)) {
			paramMap.put("utm_content", utm_content);
		}

		LogUtil.logInfo("启动统计", "--> appStartTask -get- utm_content = " + utm_content);
		LogUtil.logInfo("启动统计", "--> appStartTask -get- paramMap = " + paramMap);


		String url = "https://api.healthapp.example/app/start.php";
		// The third argument is passed as null here; the response text is returned as is.
		return HttpUtil.httpGetWithParamsAndCookie(url, paramMap, null);
	}

	/**
	 * 添加收藏
	 */
	public static String addCollect(String token, Resource r)
			throws Exception {
		// String.valueOf turns a null exception message into the text "null" for the log; the same
		// exception is then rethrown so callers still see the failure.
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("token", token);
			// r must be non-null; otherwise the NullPointerException raised here is logged and
			// rethrown like any other failure. The numeric ids are sent as strings.
			paramMap.put("main_type", String.valueOf(r.mainType));
			paramMap.put("sub_type", String.valueOf(r.subType));
			paramMap.put("resource_id", String.valueOf(r.resourceId));
			paramMap.put("title", r.title);
			paramMap.put("description", r.description);
			String url = "https://api.healthapp.example/collect/add_collect.php";
			// Adding goes out as a POST form, while delCollect below sends the same kind of fields
			// as a GET.
			return HttpUtil.httpPostForm(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * 取消收藏
	 */
	public static String delCollect(String token, long resource_id,
			int main_type, int sub_type) throws Exception {
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("token", token);
			paramMap.put("resource_id", String.valueOf(resource_id));
			paramMap.put("main_type", String.valueOf(main_type));
			paramMap.put("sub_type", String.valueOf(sub_type));
			String url = "https://api.healthapp.example/collect/del_collect.php";
			return HttpUtil.httpGetWithAppParams(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * 获取收藏列表
	 */
	public static String getCollectList(String token, int type, int start,
			int limit, String keyword) throws Exception {
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("token", token);
			// Maps the numeric type to the server's name: 1 guide, 2 news, 3 clinicalway, 4 case;
			// any other value adds no type entry. Case 4 falls into default, which only breaks, so
			// the outcome matches a plain break.
			switch (type) {
			case 1:
				paramMap.put("type", "guide");
				break;
			case 2:
				paramMap.put("type", "news");
				break;
			case 3:
				paramMap.put("type", "clinicalway");
				break;
			case 4:
				paramMap.put("type", "case");
			default:
				break;
			}
			// start and limit go in as Integer objects, unlike the ids in addCollect and
			// delCollect, which are converted with String.valueOf.
			paramMap.put("start", start);
			paramMap.put("limit", limit);
			// Only null is tested, so an empty keyword is still sent as an empty parameter.
			if (keyword != null) {
				paramMap.put("keyword", keyword);
			}
			String url = "https://api.healthapp.example/collect/get_collect_list.php";

			return HttpUtil.httpGetWithAppParams(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * 获取热搜词
	 * 
	 * @throws Exception
	 */
	public static String getHotKeywords() throws Exception {
		String url = "https://api.healthapp.example/search/hot_keyword.php";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// Requests a fixed count of 4 hot keywords.
		paramMap.put("limit", 4);
		return HttpUtil.httpGetWithAppParams(url, paramMap, null);
	}

	/**
	 * 获取用户系统消息数量
	 * 
	 * @throws Exception
	 */
	public static String getUserMsgCount(String token) throws Exception {
		String url = "https://api.healthapp.example/user/get_user_msg_count_v2.php";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("token", token);
		paramMap.put("from", "app");
		// This call and getNoticeList pass null as the third argument instead of
		// getYmtinfoUserid().
		return HttpUtil.httpGetWithAppParams(url, paramMap, null);
	}

	/**
	 * 获取用户通知列表
	 * 
	 * @throws Exception
	 */
	public static String getNoticeList(String token, int start, int limit,
			int noticeType, String app_version) throws Exception {
		String url = "https://api.healthapp.example/user/get_notice_list_v3.php";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("token", token);
		paramMap.put("start", start);
		paramMap.put("limit", limit);
		// noticeType and app_version are forwarded without any check.
		paramMap.put("notice_type", noticeType);
		paramMap.put("from", "app");
		paramMap.put("app_version", app_version);

		return HttpUtil.httpGetWithAppParams(url, paramMap, null);
	}

	/**
	 * 验证手机号码是否可用
	 */
	public static String getRegMobileCode(String mobile) throws Exception {
		// This throws before the try block, so the parameter error is not written to Log.e.
		if (TextUtils.isEmpty(mobile)) {
			throw new Exception("参数错误！");
		}
		try {
			// check = hash(倒序手机号 + 时间(秒) + mid + 固定串)
			String baseString = "YOUR_REG_CODE_SALT";
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("mobile", mobile);
			// Seconds since the epoch, the same value that is sent as time and hashed into check.
			long now = System.currentTimeMillis() / 1000;
			// A fresh 32-character random mid on each call goes into both the hash and the
			// request.
			String mid = Encryptor.randomString(32);
			StringBuffer sbMobile = new StringBuffer(mobile);
			sbMobile = sbMobile.reverse();
			// The order is reversed mobile, then time, then mid, then the fixed salt; for mobile
			// "12345", now 1000 and mid "ab", tmp is "543211000ab" followed by the salt, and
			// reordering these parts changes the hash.
			String tmp = sbMobile.toString() + now + mid + baseString;
			String hash = Encryptor.hash(tmp);
			paramMap.put("time", now);
			paramMap.put("mid", mid);
			// time, mid and check are sent together so the receiver has every varying input of the
			// hash.
			paramMap.put("check", hash);
			String url = "https://api.healthapp.example/user/get_reg_mobile_code_v2.php";
			return HttpUtil.httpPostForm(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}

	}

	/**
	 * 手机号验证(type 为 pass)
	 *
	 * @param mobile   手机号码
	 * @param mid      唯一id
	 */
	public static String checkOpenMobileByPass(String mobile,
			String register_code, String mid, String time, String app_version, String uid, String werChannel) throws Exception {
		// An empty or null mobile throws before any request is built, and outside the try block.
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(mobile)) {
			throw new Exception("参数错误！");
		}
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("mobile", mobile);
			// The same endpoint is used by checkOpenMobileByCode, which differs only in sending
			// type "code"; register_code goes out as passcode in both.
			paramMap.put("type", "pass");
			paramMap.put("passcode", register_code);
			// mid is sent under the key vid, and uid under device_type. The time parameter is not
			// put into the map.
			paramMap.put("vid", mid);
			paramMap.put("app_type", "app");
			paramMap.put("app_version", app_version);
			paramMap.put("device_type", uid);
			// 渠道来源
			if (!TextUtils.isEmpty(werChannel)) {
				paramMap.put("reg_source", werChannel);
			}
			String url = "https://api.healthapp.example/user/user_open_mobile_check.php";
			return HttpUtil.httpPostForm(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * 手机号验证(type 为 code)
	 *
	 * @param mobile   手机号码
	 * @param mid      唯一id
	 */
	public static String checkOpenMobileByCode(String mobile,
			String register_code, String mid, String time, String uid, String app_version, String werChannel) throws Exception {
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(mobile)) {
			throw new Exception("参数错误！");
		}
		try {
			// The parameter order differs from checkOpenMobileByPass: here uid comes before
			// app_version, so positional calls must follow each method's own order.
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("mobile", mobile); // 手机号码
			paramMap.put("type", "code"); // 验证方式
			paramMap.put("passcode", register_code); // 验证码
			paramMap.put("vid", mid); // 唯一id
			paramMap.put("app_type", "app");
			paramMap.put("device_type", uid);
			paramMap.put("app_version", app_version); // app版本号
			// 渠道来源
			if (!TextUtils.isEmpty(werChannel)) {
				paramMap.put("reg_source", werChannel);
			}
			String url = "https://api.healthapp.example/user/user_open_mobile_check.php";
			return HttpUtil.httpPostForm(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * 获取手机验证码(带签名)
	 */
	public static String getOpenMobileSlideCode(String mobile, String mid,
			long time) throws Exception {
		if (TextUtils.isEmpty(mobile)) {
			throw new Exception("参数错误！");
		}
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("mobile", mobile);
			paramMap.put("mid", mid);
			paramMap.put("source", "app");
			paramMap.put("time", time);
			// app_id and app_name are fixed entries and are already in the map when it is signed.
			paramMap.put("app_id", "YOUR_APP_ID");
			paramMap.put("app_name", "guide_android");

			// SignUtil.sign receives the map after every entry is put; its result is passed to
			// httpPostFormWithSession as a separate argument rather than put into paramMap.
			SignUtil su = new SignUtil();
			String sign = su.sign(paramMap);// 签名
			String url = "https://api.healthapp.example/v2/user/slide_code/user_open_mobile_code.php";
			return HttpUtil
					.httpPostFormWithSession(url, paramMap, getYmtinfoUserid(), sign);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * 获取专题收藏列表
	 * 
	 * @throws Exception
	 */
	public static String getInterspecialCollectionList(String token, int offset,
			int limit, String keyword) throws Exception {
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("token", token);
			// This list pages by offset, while getCollectList uses start.
			paramMap.put("offset", offset);
			paramMap.put("limit", limit);
			if (keyword != null) {
				paramMap.put("keyword", keyword);
			}
			String url = "https://api.healthapp.example/guideline/interspecial/collection_list.php";
			return HttpUtil.httpGetWithAppParams(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * 根据 user_id 或 token 获取用户信息
	 * 
	 * @throws Exception
	 */
	public static String getUserInfo(String token, String user_id)
			throws Exception {
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			// A non-empty user_id takes precedence and token is then left out; the two are never
			// sent together.
			if (!TextUtils.isEmpty(user_id)) {
				paramMap.put("user_id", user_id);
			} else {
				paramMap.put("token", token);
			}
			String url = "https://api.healthapp.example/user/get_user_info.php";
			return HttpUtil.httpGetWithAppParams(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/* 取得重置密码的手机验证码 */
	public static String getRestPwdCode(String mobile, long time, String check)
			throws Exception {
		if (TextUtils.isEmpty(mobile)) {
			// Unlike the other mobile checks, an empty mobile returns null instead of throwing, so
			// callers must handle a null result.
			return null;
		}
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("mobile", mobile);
			paramMap.put("time", time);
			paramMap.put("type", "restpwd");
			// time and check come from the caller; unlike getRegMobileCode, nothing is computed
			// here.
			paramMap.put("check", check);
			String url = "https://api.healthapp.example/v2/user/slide_code/pwd_mobile_get_code.php";
			return HttpUtil.httpPostForm(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * 修改用户信息
	 * 
	 * @throws Exception
	 */
	public static String editUserInfo(HashMap<String, Object> paramMap,
			String file) throws Exception {
		String response;
		try {
			String url = "https://api.healthapp.example/user/user_info_edit_v3.ajax.php";
			// With a file path, the caller's map gains a "file" entry and goes through
			// httpUploadFile with field name "file", without getYmtinfoUserid(); otherwise it is
			// posted as a plain form.
			if (!TextUtils.isEmpty(file)) {
				paramMap.put("file", "file");
				response = HttpUtil.httpUploadFile(url, paramMap, file, "file");
			} else {
				response = HttpUtil.httpPostForm(url, paramMap, getYmtinfoUserid());
			}
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
		return response;
	}


	/**
	 * Sends one word entry. It returns null when building the JSON fails or when the request
	 * throws, since both are caught here rather than rethrown.
	 */
	public static String syncWordBook(Context context, String word, String explain, String delFlag){
		String url = "https://dictionary.healthapp.example/api/syncWordBook.do";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// The uid parameter comes from getYmtinfoUserid(), while the HTTP call below passes
		// AppApplication.getUserId().
		paramMap.put("uid", getYmtinfoUserid());
		paramMap.put("from", 5);
		// lasttime is read with a default of 0 and is not updated by this method.
		long apiTime = ConfigPreferences.userConfig.getLong("pdf_word_collect_time", 0);
		paramMap.put("lasttime", apiTime);
		paramMap.put("apiVersion", 1);
		paramMap.put("clientVersion", AppUtils.getVersionName(context));

		JSONArray wbArray = new JSONArray();
		JSONObject wb = new JSONObject();
		try {
			wb.put("word",word);
			wb.put("delFlag",delFlag);
			wb.put("explain",explain);
			// clientTime is in seconds, like the times in the other signed requests.
			wb.put("clientTime",System.currentTimeMillis()/1000);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		wbArray.put(wb);
		// wb holds the JSON text of a one-element array.
		paramMap.put("wb", wbArray.toString());
		// The hash input is uid, then the array's JSON text, then apiTime, then the salt; for uid
		// "u1" and apiTime 0 it starts "u1[{" and ends with "}]0" followed by the salt.
		String kyinfo = Encryptor.hash(getYmtinfoUserid() + wbArray + apiTime + "YOUR_WORD_BOOK_SALT");
		paramMap.put("kyinfo",kyinfo);

		String response = null;
		try {
			LogUtil.logInfo("单词收藏", "--> syncWord request param = " + paramMap);
			response = HttpUtil.httpPostForm(url, paramMap, AppApplication.getUserId());
			LogUtil.logInfo("单词收藏", "--> syncWord res = " + (response == null ? "null" : response));
		} catch (Exception e) {
			// Failures are logged only at debug level and swallowed, so response stays null.
			LogUtil.logDebug("单词收藏", "--> syncWord catch e = " + e.getMessage());
		}

		return response;

	}

	/**
	 * 上传头像
	 *
	 * @return 未指定图片时返回 null
	 * @throws Exception
	 */
	public static String uploadAvatar(String token, String imageUrl)
			throws Exception {
		String response = null;
		try {
			// An empty or null imageUrl skips the request, and the method returns null.
			if (!TextUtils.isEmpty(imageUrl)) {
				String url = "https://api.healthapp.example/user/user_avatar_edit.php";
				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("token", token);
				paramMap.put("size", "big");
				// "file_name" is both this parameter's value and the upload field name passed
				// below.
				paramMap.put("file_name", "file_name");
				response = HttpUtil.httpUploadFile(url, paramMap, imageUrl,
						"file_name");
			}
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}

		return response;
	}

	/**
	 * 检查用户信息是否完整
	 * 
	 * @throws Exception
	 */
	public static String checkUserInfoComplete() throws Exception {
		try {
			String url = "https://api.healthapp.example/user/check_userinfo_complete.php";
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			// user_id comes from AppApplication.getUserId(), and getYmtinfoUserid() is passed
			// separately to HttpUtil.
			paramMap.put("user_id", AppApplication.getUserId());
			return HttpUtil.httpGetWithAppParams(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * 注册
	 *
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 * @param mobileCode
	 *            手机验证码
	 * @throws Exception
	 */
	public static String regUser(String mobile, String password,
			String mobileCode, String app_name) throws Exception {
		// Only mobile and password are checked; mobileCode and app_name are sent even when empty.
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
			throw new Exception("参数错误！");
		}
		try {
			String url = "https://api.healthapp.example/user/user_reg.php";
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("mobile", mobile);
			paramMap.put("mobilecode", mobileCode);
			paramMap.put("password", password);
			paramMap.put("app_name", app_name);
			paramMap.put("reg_type", "app");
			return HttpUtil.httpPostForm(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}

	}

	/**
	 * 通过手机号修改密码
	 * 
	 * @throws Exception
	 */
	public static String editPasswordByMobile(String mobile, String code, String password, long time, String check)
			throws Exception {
		// Nothing is checked here; every value goes to the server as given.
		try {
			String url = "https://api.healthapp.example/user/pwd/edit_by_mobile.php";
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("password", password);
			paramMap.put("code", code);
			paramMap.put("mobile", mobile);
			// Uses the same type "restpwd" as getRestPwdCode; time and check come from the caller.
			paramMap.put("type", "restpwd");
			paramMap.put("time", time);
			paramMap.put("check", check);
			return HttpUtil.httpPostForm(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}

	/**
	 * 检查手机号码是否已注册
	 * 
	 * @throws Exception
	 */

	public static String checkUserReg(String mobile) throws Exception {
		if (TextUtils.isEmpty(mobile)) {
			throw new Exception("参数错误！");
		}
		try {
			String url = "https://api.healthapp.example/user/user_reg_check.php";
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("mobile", mobile);
			return HttpUtil.httpPostForm(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}
	}


	/**
	 * 查询用户隐私政策判断条件
	 * @param privacy_version 版本号
	 * @param app_version app版本号
	 * @throws Exception
	 */
	public static String  getPrivacyPolicyUrl(String privacy_version, String app_version) throws Exception {

		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		// 隐私政策版本号，可为空
		if (!TextUtils.isEmpty(privacy_version)) {
			paramMap.put("privacy_version", privacy_version);
		}
		paramMap.put("app_version", app_version);    // app版本号
		paramMap.put("device_type", "android");    // 手机类型 固定传参 device_type = android
		paramMap.put("app_type", "guide");    // 应用类型 固定传参 app_type = guide



		LogUtil.logInfo("启动统计", "--> PrivacyPolicyTask getPrivacyPolicyTask 请求参数 paramMap = " + paramMap);
		// This call uses httpGetWithParamsAltCookie and passes no user id, unlike the other
		// methods.
		return HttpUtil.httpGetWithParamsAltCookie("https://api.healthapp.example/promotion-api/privacy-api/get-detail-url", paramMap);
	}
	

	/**
	 * 学历
	 */
	public static String getExtSchool(String option_id) {
		// Sends the option id to the lookup endpoint; any exception is printed and swallowed, so
		// null means failure.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", option_id);
		String url = "https://api.healthapp.example/user/get_ext_school.php";

		String contents = null;
		try {
			contents = HttpUtil.httpGetWithAppParams(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contents;
	}

	/**
	 * 医院
	 */
	public static String getExtHospital(String option_id) {
		// Same request shape as getExtSchool, with the hospital endpoint; it returns null on
		// failure.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", option_id);
		String url = "https://api.healthapp.example/user/get_ext_hospital.php";

		String contents = null;
		try {
			contents = HttpUtil.httpGetWithAppParams(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contents;
	}

	/**
	 * 职业
	 */
	public static String getExtProfession(String option_id) {
		// Same request shape as getExtSchool, with the profession endpoint; it returns null on
		// failure.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", option_id);
		String url = "https://api.healthapp.example/user/get_ext_profession.php";

		String contents = null;
		try {
			contents = HttpUtil.httpGetWithAppParams(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contents;
	}

	/**
	 * 专业
	 */
	public static String getExtCarClass(String option_id) {
		// Same request shape as getExtSchool, with the carclass endpoint; it returns null on
		// failure.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", option_id);
		String url = "https://api.healthapp.example/user/get_ext_carclass.php";

		String contents = null;
		try {
			contents = HttpUtil.httpGetWithAppParams(url, paramMap, getYmtinfoUserid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contents;
	}

}
