/*
 * Posts the third-party token together with url, title and app name to user/third/login.php and
 * returns the reply text.
 */
package cn.dorvebex.android.api;

/**
 * 第三方（微信、QQ）授权后的登录
 */
public class AccountApi extends BaseApi {

    public static String thirdPartyLogin(String token, String url, String title, String appName) throws Exception {
        return post("user/third/login.php", params("token", token, "url", url, "title", title, "app_name", appName));
    }
}
