/*
 * Static helpers for an Android app: building query URLs, rewriting stored article markup into
 * displayable HTML, reading manifest meta-data and package version, checking for a running task of
 * this package, hiding the keyboard and scrolling a list to the top. formatContentHtml is the
 * entry point for the markup path. It runs four regex rewriters in a fixed order, each feeding its
 * output to the next. getPackageInfo reads package data through AppApplication.instance, so that
 * instance must be set before it or the version helpers run.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import cn.dorvebex.guideline.AppApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import app.util4.LogUtil;

public class AppUtils {
	private static final String TAG = "AppUtils";

	/**
	 * Joins each map entry as key=value in HashMap iteration order, drops the trailing '&', and
	 * attaches the result with '&' if the URL already contains '?' or with '?' otherwise; for
	 * example, base /a?x=1 with {k: v} gives /a?x=1&k=v, and an empty map appends only the
	 * separator.
	 */
	public static String buildUrl(String url, HashMap<String, String> params) {
		StringBuffer sb = new StringBuffer();
		Iterator<String> iterator = params.keySet().iterator();
		String param = "";

		while (iterator.hasNext()) {
			param = iterator.next();
			sb.append(param).append("=").append(params.get(param)).append("&");
		}

		param = sb.toString();
		if (param.length() > 0) {
			param = param.substring(0, param.length() - 1);
		}
		if (url.indexOf("?") >= 0) {
			param = url + "&" + param;
		} else {
			param = url + "?" + param;
		}

		LogUtil.logDebug("拼接后字符串url", param);
		return param;
	}

	/**
	 * Order matters: picture tags and wrapped-image forms become img or a tags first, then the
	 * generic img pass runs over the whole result, including tags just produced, and rich-text
	 * spans are rewritten last.
	 */
	public static String formatContentHtml(String content, boolean imageCanTouch) {
		if (content == null || content.trim().length() == 0) {
			return "";
		}

		String result;
		result = convertPictureTags(content, imageCanTouch);
		result = convertHtmlImages(result, imageCanTouch);
		result = convertImgTags(result, imageCanTouch);
		result = convertRichTextTags(result);
		return result;
	}

	/**
	 * 格式化富文本
	 */
	public static String convertRichTextTags(String string) {
		// Like the other converters, returns null rather than an empty string for null or blank
		// input.
		if(string==null || string.trim().length()==0) {
			return null;
		}
		// Groups 2 and 4 capture the data-tag and title values; the lazy group 6 makes each match
		// stop at the first closing span, and its inner text is dropped because the title becomes
		// the link text.
		Pattern p1 = Pattern.compile("(<span data-type=\"tag\" data-tag=\")([^>]+)(\" class=\"richtext-tag\" title=\")([^>]+)(\">)([\\s\\S]*?)(</span>)");
		Matcher matcher = p1.matcher(string);

		StringBuffer sb = new StringBuffer();
		boolean result = matcher.find();
		while(result) {
			String url = matcher.group(2).trim();
			String content = matcher.group(4).trim();
			// quoteReplacement keeps any dollar sign or backslash in the captured values literal
			// instead of being read as group references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement("<a data-tag=\"" + url + "\" class=\"richtext-tag\" style=\"color:#265497;\" title=\"" + content + "\">" + content + "</a>"));
			result = matcher.find();
		}
		// appendTail copies the text after the last match, or the whole input if nothing matched.
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 格式化 <html><image src='xxxxxx' /></html>
	 */
	public static String convertHtmlImages(String html, boolean imageCanTouch) {
		if(html==null || html.trim().length()==0) {
			return null;
		}

		Pattern p1 = Pattern.compile("(\\<html\\>\\<image src=)([^>]+)(/\\>\\</html\\>)");
		Matcher matcher = p1.matcher(html);

		StringBuffer sb = new StringBuffer();
		boolean result = matcher.find();
		while(result) {
			// Strips the /DB/Files/ prefix and single quotes, and trim drops the space before
			// '/>'; for example, the group '/DB/Files/a/B.PNG' becomes a/B.PNG.
			String url = matcher.group(2).trim().replace("/DB/Files/", "").replace("'", "");
			// Only the file name after the last slash is lowercased: a/B.PNG splits at index 1
			// into a/ and b.png; with no slash the index is -1, so the whole name is lowercased
			// and the prefix is empty.
			int startPosition = url.lastIndexOf("/");
			String lastPath = url.substring(startPosition + 1).toLowerCase();
			String urlPath = url.substring(0, startPosition + 1);
			url = "https://static.example/res/resource/" + urlPath + lastPath;
			if(imageCanTouch) {
				matcher.appendReplacement(sb, "<img src=\"" + url + "\" onclick='openImage(this.src)'/>");
			} else {
				matcher.appendReplacement(sb, "<a href=\"" + url + "\"  target=\"_blank\">图</a>");
			}
			result = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 格式化 <img src='xxxxxx' /> 标签
	 */
	public static String convertImgTags(String html, boolean imageCanTouch) {
		if(html==null || html.trim().length()==0) {
			return null;
		}
		Pattern p1 = Pattern.compile("<img ([^>]+)>");
		Matcher matcher = p1.matcher(html);
		StringBuffer sb = new StringBuffer();
		boolean result = matcher.find();
		while(result) {
			String url  = matcher.group(1).trim();
			// Single quotes become double quotes so the src lookup below, which matches only
			// double-quoted values, also finds single-quoted sources; an img without src yields an
			// empty href.
			url = url.replace("'", "\"");
			if(imageCanTouch) {
				matcher.appendReplacement(sb, "<img " + url + " onclick='openImage(this.src)'/>");
			} else {
				Matcher src = Pattern.compile("src=\"([^\"]*)\"").matcher(url);
				matcher.appendReplacement(sb, "<a href=\"" + (src.find() ? src.group(1) : "") + "\"  target=\"_blank\">图</a>");
			}
			result = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * The lint suppression covers toLowerCase without a locale. Backslashes become slashes, and
	 * everything from the first slash on is lowercased while the text before it keeps its case:
	 * Dir\Sub\A.JPG gives Dir plus /sub/a.jpg. With no slash, Math.max turns -1 into 0, so the
	 * whole path is lowercased.
	 */
	@SuppressLint("DefaultLocale")
	public static String convertPictureTags(String html, boolean imageCanTouch) {
		if(html==null || html.trim().length()==0) {
			return null;
		}

		Pattern p1 = Pattern.compile("(\\<图\\>)([^>]+)(\\</图\\>)");
		Matcher matcher = p1.matcher(html);

		StringBuffer sb = new StringBuffer();
		boolean result = matcher.find();
		while(result) {
			String url = matcher.group(2).replace("\\", "/");
			int startPosition = Math.max(url.indexOf("/"), 0);
			String lastPath = url.substring(startPosition).toLowerCase();
			String urlPath = url.substring(0, startPosition);
			url = "https://static.example/res/resource/" + urlPath + lastPath;

			if(imageCanTouch) {
				matcher.appendReplacement(sb, "<img src=\"" + url + "\" onclick='openImage(this.src)'/>");
			} else {
				matcher.appendReplacement(sb, "<a href=\"" + url + "\"  target=\"_blank\">图</a>");
			}
			result = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Falls back to "0" when the meta-data value is absent or cannot be read.
	 */
	public static String getChannelId(Context context) {
		String channel = getMetaData(context, "BaiduMobAd_CHANNEL");
		if(channel != null) {
			return channel;
		}

		return "0";
	}

	public static boolean isAppInForeground(Context context) {
		String packageName = context.getPackageName();
		boolean result = false;
		// The activity manager gives us information about the current activity,
		// such as the package name
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans at most 200 running tasks and stops at the first whose top or base activity
		// belongs to this package; an empty list gives false.
		List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(200);
		Iterator<ActivityManager.RunningTaskInfo> iterator = tasks.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningTaskInfo task = iterator.next();
			if (task.topActivity.getPackageName().equals(packageName)
				|| task.baseActivity.getPackageName().equals(packageName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Any failure, including a missing package or a null metaData bundle throwing on get, is
	 * swallowed and yields null.
	 */
	private static String getMetaData(Context context, String sMetaDataName) {
		String metaData = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
			Object obj = info.metaData.get(sMetaDataName);
			if (obj != null)
				metaData = obj.toString();
		} catch (Exception e) {
		}

		return metaData;
	}

	private static final X500Principal DEBUG_SIGNATURE = new X500Principal("CN=Android Debug,O=Android,C=US");

	public static PackageInfo getPackageInfo() {
		PackageInfo pinfo = null;
		try {
			// Only NameNotFoundException is caught, and on it the method returns null.
			PackageManager packageManager = AppApplication.instance.getPackageManager();
			pinfo = packageManager.getPackageInfo(
					AppApplication.instance.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getPackageInfo()时，发生异常:" + e.getMessage());
		}

		return pinfo;
	}

	public static int getVersionCode() {
		PackageInfo pinfo = getPackageInfo();
		if (pinfo == null) {
			return -1;
		}

		return pinfo.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo pinfo = getPackageInfo();
		if (pinfo == null) {
			return "";
		}

		return pinfo.versionName;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(InputMethodManager im, View view) {
		if (view != null) {
			// A null view is ignored; HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED
			// visible.
			im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 使list滚动到顶部
	 */
	public static void scrollListToTop(final AbsListView listView) {
		// The Handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Re-checks every 100 ms and scrolls again until position 0 is the first visible
				// item, so a list already at the top does nothing.
				if (listView.getFirstVisiblePosition() > 0) {
					listView.smoothScrollToPosition(0);
					handler.postDelayed(this, 100);
				}
			}
		}, 100);
	}
}
