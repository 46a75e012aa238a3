/*
 * Builds the requests for the account endpoints and returns each response body without parsing it.
 * Each public method fills a HashMap with the server's field names. Most then send it through
 * post, which joins the path to AppApplication.baseUrl and passes the map and getYmtinfoUserid()
 * to HttpUtil.httpPostForm; getJointLoginInfo is the one that sends a GET. Methods that call
 * require reject an empty mobile, device id or token with an exception before any request is made.
 * No state is kept between calls.
 */
package cn.dorvebex.android.api;

import android.text.TextUtils;

import java.util.HashMap;

import app.util2.HttpUtil;
import cn.dorvebex.guideline.AppApplication;

/**
 * 账号接口：一键登录、短信验证码登录与找回密码、第三方绑定、设备联合登录、token 校验。
 * 每个方法返回服务端的原始 JSON，出错时抛出异常。请求发往 AppApplication.baseUrl。
 */
public class UserApi extends BaseApi {

    /**
     * Paths carry no leading slash and are joined to baseUrl by plain concatenation, so the
     * address comes out right only while baseUrl ends in a slash, as DEFAULT_BASE_URL does.
     */
    private static String post(String path, HashMap<String, Object> params) throws Exception {
        return HttpUtil.httpPostForm(AppApplication.baseUrl + path, params, getYmtinfoUserid());
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so either one throws the same exception
     * with the message "参数错误！".
     */
    private static void require(String value) throws Exception {
        if (TextUtils.isEmpty(value)) {
            throw new Exception("参数错误！");
        }
    }

    /**
     * 一键登录（运营商取号）或短信验证码登录
     */
    public static String oneClickLogin(String mobile, String verifyCode, String sessionId, String appKey,
                                       String guideType, String appVersion, String loginType) throws Exception {
        // Nothing is checked here, so null or empty arguments reach HttpUtil unchanged for all
        // seven fields.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", verifyCode);
        params.put("session_id", sessionId);
        params.put("app_key", appKey);
        params.put("guide_type", guideType);
        params.put("app_version", appVersion);
        params.put("login_type", loginType);
        return post("user/login/one_click.php", params);
    }

    /**
     * 给手机号发短信验证码（绑定手机），nonce 与秒级 timestamp 参与服务端校验
     */
    public static String sendMobileCode(String mobile, String nonce, String timestamp) throws Exception {
        require(mobile);
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        return post("user/mobile/send_code.php", params);
    }

    /**
     * 校验短信验证码并登录
     */
    public static String verifyMobileCode(String mobile, String code, String deviceId, String appName,
                                          String guideType, String appVersion) throws Exception {
        require(mobile);
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("device_id", deviceId);
        params.put("app_name", appName);
        params.put("guide_type", guideType);
        params.put("app_version", appVersion);
        return post("user/mobile/check_code.php", params);
    }

    /**
     * 找回密码：发送验证码（第一步）
     */
    public static String sendResetPasswordCode(String mobile) throws Exception {
        require(mobile);
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // The fixed type "restpwd" goes with the code request, and resetPassword sends the same
        // type along with the code it submits.
        params.put("type", "restpwd");
        return post("user/pwd/send_code.php", params);
    }

    /**
     * 找回密码：重新发送验证码（第二步）
     */
    public static String sendResetPwdCode(String mobile) throws Exception {
        // Sends exactly the same request as sendResetPasswordCode, so a resend looks the same to
        // the server as the first send.
        return sendResetPasswordCode(mobile);
    }

    /**
     * 找回密码：用验证码设置新密码
     */
    public static String resetPassword(String mobile, String code, String password) throws Exception {
        require(mobile);
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("type", "restpwd");
        return post("user/pwd/edit_by_mobile.php", params);
    }

    /**
     * 把第三方（微信等）账号绑定到当前设备与 token
     */
    public static String bindThirdParty(String deviceId, String token, String title, String content, String url) throws Exception {
        // Unlike jointLogin and authUserAccess, nothing here is required, so an empty device id or
        // token is still posted.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("token", token);
        params.put("title", title);
        params.put("content", content);
        params.put("url", url);
        return post("user/third/bind.php", params);
    }

    /**
     * 设备联合登录
     */
    public static String jointLogin(String deviceId, String guideSource, String appVersion) throws Exception {
        require(deviceId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("guide_source", guideSource);
        params.put("app_version", appVersion);
        return post("user/joint/login.php", params);
    }

    /**
     * 设备是否有可联合登录的账号
     */
    public static String getJointLoginInfo(String deviceId) throws Exception {
        require(deviceId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        // This is a GET rather than a form post: the params go through httpGetWithAppParams, with
        // the same user id argument that post passes.
        return HttpUtil.httpGetWithAppParams(AppApplication.baseUrl + "user/joint/info.php", params, getYmtinfoUserid());
    }

    /**
     * 校验 token 是否仍然有效
     */
    public static String authUserAccess(String token) throws Exception {
        require(token);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        return post("user/user_token.php", params);
    }
}
