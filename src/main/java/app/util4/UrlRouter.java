/*
 * Turns URLs and launch settings into Intents for the app's own screens, the system browser or a
 * WeChat mini program. resolveIntent checks the host with isHostInDomains, then tries the static
 * patterns in a fixed order and maps the first match to a native detail or topic screen. It falls
 * back to ViewWebActivity for on-site pages and to ACTION_VIEW for other hosts. buildUrlIntent
 * first honours the open type, then lets IntentUtil route on-site network URLs before choosing a
 * web container from webview_type. Both return null for some inputs, listed at their null paths.
 */
package app.util4;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.dorvebex.group.activity.TopicPostListActivity;
import cn.dorvebex.guideline.activity.ViewWebActivity;
import cn.dorvebex.news.activity.NewsDetailActivity;

import com.quick.core.util.jsbridge.IntentUtil;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.prefs.ConfigPreferences;
import community.model.TopicInfo;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRouter {
    public static Pattern newsInfoPattern = Pattern.compile("^(http|https)://news.healthapp.example/[^<>]+/info-news/show-(\\d+)_(\\d+)(.html)$");
    /**
     * The cms, topic and case-set patterns accept anything after the id through the lazy (.*?)
     * group, so .../cms/news/42?x=1 still yields id 42.
     */
    public static Pattern newsCmsPattern = Pattern.compile("^(http|https)://m.healthapp.example/cms/news/(\\d+)(.*?)$");
    public static Pattern progressPattern = Pattern.compile("^(http|https)://news.healthapp.example/[^<>]+/info-progress/show-(\\d+)_(\\d+)(.html)$");
    public static Pattern researchPattern = Pattern.compile("^(http|https)://m.healthapp.example/cms/research/(\\d+)(.*?)$");
    public static Pattern classicalPattern = Pattern.compile("^(http|https)://m.healthapp.example/cms/classical/(\\d+)(.*?)$");
    public static Pattern topicPattern = Pattern.compile("^(http|https)://group.healthapp.example/topic/(\\d+)(.*?)$");
    public static Pattern caseSetPattern = Pattern.compile("^(http|https)://casebook.healthapp.example/m/caseset/(\\d+)(.*?)$");
    public static Pattern caseSetAppPattern = Pattern.compile("^(http|https)://casebook.healthapp.example/app/caseset/(\\d+)(.*?)$");

    /**
     * True when the URL's host, lower-cased, matches any listed domain. A domain with a leading
     * dot matches only by suffix, so .healthapp.example accepts news.healthapp.example but not
     * healthapp.example. A domain without the dot matches itself or any subdomain, so
     * clinicnet.example accepts a.clinicnet.example but not myclinicnet.example.
     */
    private static boolean isHostInDomains(String url, String... domains) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String authority = uri.getEncodedAuthority();
        // A URL with no host or authority, or whose raw encoded authority contains a backslash, is
        // rejected before any domain comparison.
        if (host == null || authority == null || authority.indexOf('\\') >= 0) {
            return false;
        }
        // Locale.ROOT keeps the lower-casing the same on every device locale; the domains
        // themselves are compared exactly as passed.
        host = host.toLowerCase(Locale.ROOT);
        for (String domain : domains) {
            if (domain.startsWith(".") ? host.endsWith(domain)
                    : (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }


    public static Intent resolveIntent(Context context, String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        Intent intent = null;
        // Only subdomains of healthapp.example reach the pattern checks; every other host gets a
        // plain ACTION_VIEW intent in the else branch.
        if(isHostInDomains(url, ".healthapp.example")) {
            // All matchers are built up front, but find() runs only in the else-if order below.
            // The first pattern that matches decides the route, and later ones are not tried.
            Matcher newsInfoMatcher = UrlRouter.newsInfoPattern.matcher(url);
            Matcher newsCmsMatcher = UrlRouter.newsCmsPattern.matcher(url);
            Matcher progressMatcher = UrlRouter.progressPattern.matcher(url);
            Matcher researchMatcher = UrlRouter.researchPattern.matcher(url);
            Matcher classicalMatcher = UrlRouter.classicalPattern.matcher(url);
            Matcher topicMatcher= UrlRouter.topicPattern.matcher(url);
            Matcher caseSetMatcher= UrlRouter.caseSetPattern.matcher(url);
            Matcher caseSetAppMatcher= UrlRouter.caseSetAppPattern.matcher(url);

            // The id is parsed inside try/catch. A value too large for long throws
            // NumberFormatException and leaves articleId at 0, so no intent is built and the URL
            // goes to the web fallback.
            if(newsInfoMatcher.find()) {
                long articleId = 0;
                try{
                    articleId = Long.parseLong(newsInfoMatcher.group(2));
                } catch (Exception e){
                }
                if (articleId > 0){
                    Bundle data = new Bundle();
                    data.putLong("contentid", articleId);
                    data.putString("cat", "news");
                    intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtras(data);
                }
            } else if (newsCmsMatcher.find()) {
                long articleId = 0;
                try{
                    articleId = Long.parseLong(newsCmsMatcher.group(2));
                } catch (Exception e){
                }
                if (articleId > 0){
                    Bundle data = new Bundle();
                    data.putLong("contentid", articleId);
                    data.putString("cat", "news");
                    data.putString("from", "banner");
                    intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtras(data);
                }
            } else if (progressMatcher.find()) {
                long articleId = 0;
                try{
                    articleId = Long.parseLong(progressMatcher.group(2));
                } catch (Exception e){
                }
                if (articleId > 0){
                    Bundle data = new Bundle();
                    data.putLong("contentid", articleId);
                    data.putString("cat", "research");
                    data.putString("from", "banner");
                    intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtras(data);
                }
            } else if (researchMatcher.find()) {
                long articleId = 0;
                try{
                    articleId = Long.parseLong(researchMatcher.group(2));
                } catch (Exception e){
                }
                if (articleId > 0){
                    Bundle data = new Bundle();
                    data.putLong("contentid", articleId);
                    data.putString("cat", "research");
                    data.putString("from", "banner");
                    intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtras(data);
                }
            } else if (classicalMatcher.find()) {
                long articleId = 0;
                try{
                    articleId = Long.parseLong(classicalMatcher.group(2));
                } catch (Exception e){
                }
                if (articleId > 0){
                    Bundle data = new Bundle();
                    data.putLong("contentid", articleId);
                    data.putString("cat", "classical");
                    data.putString("from", "banner");
                    intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtras(data);
                }
            } else if (topicMatcher.find()) {
                long topicId = 0;
                try{
                    topicId = Long.parseLong(topicMatcher.group(2));
                } catch (Exception e){
                }
                if (topicId > 0){
                    TopicInfo topic = new TopicInfo();
                    topic.topicId = topicId;
                    topic.category = url;
                    Bundle data = new Bundle();
                    data.putSerializable("topic", topic);
                    intent = new Intent(context, TopicPostListActivity.class);
                    intent.putExtras(data);
                }
            }else if (caseSetMatcher.find()) {
                try{
                    Long.parseLong(caseSetMatcher.group(2));
                } catch (Exception e){
                }
            }else if (caseSetAppMatcher.find()) {
                try{
                    Long.parseLong(caseSetMatcher.group(2));
                } catch (Exception e){
                }
            }
            // An on-site URL that matched no pattern, or whose id was not positive, opens in
            // ViewWebActivity with the URL under the "content" key.
            if(intent == null) {
                Bundle data = new Bundle();
                data.putString("content", url);
                intent = new Intent(context, ViewWebActivity.class);
                intent.putExtras(data);
            }
        }else {
            // Off-site hosts go to whichever app handles ACTION_VIEW for the parsed URI.
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        }
        return intent;
    }

    /**
     * 根据 url 的打开方式和 webview 类型获取 Intent
     *
     * 启动方式（open_type）：mini / applet 打开小程序；browser 浏览器打开；其他（默认 webview）在应用内打开
     *
     * webview_type：quick 用 quick hybrid webview 打开；browser 浏览器打开；其他用 webview 打开
     */
    public static Intent buildUrlIntent(Context context, String open_type, String webview_type,
        String url, String wxOriginalId, String from) {
        Intent intent = null;
        LogUtil.logInfo("启动配置", "--> IntentUtil getIntent4Url PUSH_TYPE_ACTIVITY_NORMAL webview_type = " + webview_type);
        LogUtil.logInfo("启动配置", "--> IntentUtil getIntent4Url PUSH_TYPE_ACTIVITY_NORMAL from = " + from);
        LogUtil.logInfo("启动配置", "--> IntentUtil getIntent4Url PUSH_TYPE_ACTIVITY_NORMAL url = " + url);

        // A missing open type defaults to webview and a missing webview type to quick, so an
        // on-site URL with both empty ends in the quick hybrid container.
        if (TextUtils.isEmpty(open_type)) {
            open_type = "webview";
        }

        if (TextUtils.isEmpty(webview_type)) {
            webview_type = "quick";
        }

        //小程序启动
        if (open_type.contains("mini") || open_type.equals("applet")) {
            // Any open type that contains "mini" anywhere, such as "miniprogram", or that is
            // exactly "applet" takes this branch.
            LogUtil.logInfo("启动配置", "--> IntentUtil getIntent4Url -打开小程序- webview_type = " + webview_type + " , open_type = " + open_type);
            // The request goes straight to the WeChat API, with wxOriginalId as the target and a
            // non-empty url as the page path. intent stays null, so callers get null here.
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = wxOriginalId;
            if (!TextUtils.isEmpty(url)) {
                req.path = url;
            }
            req.miniprogramType = 0;
            api.sendReq(req);
        } else if ("browser".equals(open_type)) {
            //跳转浏览器打开
            LogUtil.logInfo("启动配置", "--> IntentUtil getIntent4Url -浏览器打开- webview_type = " + webview_type + " , open_type = " + open_type);
            // With open_type browser the raw URL goes to ACTION_VIEW untouched; an empty URL
            // leaves intent null.
            if (!TextUtils.isEmpty(url)) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
            }

        } else if (URLUtil.isNetworkUrl(url)) {

            // Trimming happens only after isNetworkUrl has accepted the untrimmed URL; the trimmed
            // value is what the domain check and all later rewriting see.
            url = url.trim();
            // The three domains with a leading dot match subdomains only; the other four also
            // match their bare host, per isHostInDomains.
            if (isHostInDomains(url, ".healthapp.example", ".healthapp-dev.example", ".appdev.example",
                "clinicnet.example", "clinicnet-cn.example",
                "m3globalresearch.com", "selfserve.decipherinc.com")) {

                //礼品换购页面 处理
                boolean isGoGift = false;
                // Gift pages skip IntentUtil routing when no user token is saved (the default is
                // the empty string), so they fall through to the web container path below.
                String userToken = ConfigPreferences.userConfig.getString("user_token", "");
                if (url.contains("//gift.healthapp.example")) {
                    if (TextUtils.isEmpty(userToken)) {
                        isGoGift = true;
                    }
                }

                //统一处理站内链接的 app内 路由跳转
                if (!isGoGift) {
                    // IntentUtil may map the on-site URL to a native screen. The URL is rewritten
                    // and opened as a web page only when it returns null or routing was skipped.
                    intent = IntentUtil.getIntent4Url(context, url, from);
                }
                if (intent == null) {
                    // The URL passes through getAppUrl and then getAppUrl2, each taking the
                    // previous result, before parameters are added.
                    url = IntentUtil.getAppUrl(context, url);
                    url = IntentUtil.getAppUrl2(context, url);
                    //证书认领页面不添加 参数
                    if (!url.contains("app.healthapp.example") && !url.contains("activity.healthapp.example/cert-reward")) {
                        //添加 url 参数
                        url = IntentUtil.addUrlParm(context, url);
                    }

                    // quick opens QuickWebLoader with a QuickBean for the rewritten URL and stores
                    // from twice, under "from" and "certify_from_spread".
                    if ("quick".equals(webview_type)) {
                        LogUtil.logInfo("启动配置", "--> IntentUtil getIntent4Url -用 quick hybrid webview打开- webview_type = " + webview_type + " , open_type = " + open_type);
                        intent = new Intent(context, QuickWebLoader.class);
                        intent.putExtra("bean", new QuickBean(url));
                        Bundle data = new Bundle();
                        data.putSerializable("from", from);
                        data.putString("certify_from_spread", from);
                        intent.putExtras(data);

                    } else if ("browser".equals(webview_type)) {
                        LogUtil.logInfo("启动配置", "--> IntentUtil getIntent4Url -用浏览器打开- webview_type = " + webview_type + " , open_type = " + open_type);
                        //跳转浏览器打开
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                    } else {
                        LogUtil.logInfo("启动配置", "--> IntentUtil getIntent4Url -用 webview 打开- webview_type = " + webview_type + " , open_type = " + open_type);
                        // This webview path passes the URL under "url", whereas resolveIntent
                        // gives ViewWebActivity its page under "content".
                        Bundle data = new Bundle();
                        data.putString("url", url);
                        intent = new Intent(context, ViewWebActivity.class);
                        intent.putExtras(data);
                    }

                }

            } else {
                // Network URLs on other hosts always go to the external browser, whatever
                // webview_type says.
                LogUtil.logInfo("启动配置", "--> IntentUtil getIntent4Url -非本站网页，用浏览器打开- webview_type = " + webview_type + " , open_type = " + open_type);
                //跳转浏览器打开
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
            }
        }
        // intent is null here for the mini-program branch, a browser open with an empty URL, and
        // any URL that URLUtil.isNetworkUrl rejects.
        return intent;
    }
}
