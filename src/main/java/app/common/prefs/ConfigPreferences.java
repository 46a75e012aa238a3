/*
 * Keeps the app's SharedPreferences handles in static fields that are shared across the process.
 * init(Context) opens each one by a fixed file name in private mode. The helpers reset or clear
 * stored entries and check whether a tessdata folder exists. Every field stays null until init
 * runs, so init must come before any other use.
 */
package app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 *
 */

public class ConfigPreferences {

	/**
	 * Reading or editing any of these fields before init(Context) throws NullPointerException,
	 * because each one is only assigned there.
	 */
	public static SharedPreferences startConfig;// 应用启动配置信息
	public static SharedPreferences appConfig;
	public static SharedPreferences userConfig; //用户相关配置
	public static SharedPreferences userSetting; //用户个人设置
	public static SharedPreferences slideConfig;
	public static SharedPreferences guideTranslationConfig;
	public static SharedPreferences pushConfig;
	public static SharedPreferences pdfConfig;
	public static SharedPreferences pdfPage;
	public static SharedPreferences dramelorGuideConfig;
	public static SharedPreferences ebookSetting;
	public static SharedPreferences noticeSetting; // 通知设置
	public static SharedPreferences bannerAdShowCountConfig; // 首页banner广告展示次数

	/**
	 * Opens one private preference file per field. Calling it again just reassigns the fields to
	 * handles for the same files.
	 */
	public static void init(Context context) {
		startConfig = context.getSharedPreferences("start_config", Context.MODE_PRIVATE);
		appConfig = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		userConfig = context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
		userSetting = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
		slideConfig = context.getSharedPreferences("slide_config", Context.MODE_PRIVATE);
		guideTranslationConfig = context.getSharedPreferences("guide_translation_config", Context.MODE_PRIVATE);
		pushConfig = context.getSharedPreferences("push_config", Context.MODE_PRIVATE);
		pdfConfig = context.getSharedPreferences("pdf_config", Context.MODE_PRIVATE);
		pdfPage = context.getSharedPreferences("pdf_page", Context.MODE_PRIVATE);
		dramelorGuideConfig = context.getSharedPreferences("dramelor_guide_config", Context.MODE_PRIVATE);
		ebookSetting = context.getSharedPreferences("ebook_setting", Context.MODE_PRIVATE);
		noticeSetting = context.getSharedPreferences("notice_setting", Context.MODE_PRIVATE);
		bannerAdShowCountConfig = context.getSharedPreferences("banner_ad_show_count_config", Context.MODE_PRIVATE);
	}

	/**
	 * 重置为更新前指南文件版本号，便于重新解压
	 */
	public static void resetDocumentsVersion() {
		SharedPreferences.Editor edit = ConfigPreferences.appConfig.edit();
		edit.putInt("documents_version", 0);
		// commit() writes synchronously on the calling thread, and its boolean success result is
		// ignored.
		edit.commit();
	}

	/**
	 * 重置当前保存的banner广告展示数量的临时数据
	 */
	public static void clearBannerAdShowCount() {
		SharedPreferences.Editor edit = bannerAdShowCountConfig.edit();
		// clear() drops every key in banner_ad_show_count_config, not one counter, and then
		// commits synchronously.
		edit.clear().commit();
	}

	/**
	 * 删除PDF阅读页码信息
	 */
	public static void removePdfPage(String key) {
		SharedPreferences.Editor edit = ConfigPreferences.pdfPage.edit();
		// Removing a key that is not stored leaves the file unchanged.
		edit.remove(key);
		edit.commit();
	}

	/**
	 * 判断是否下载tessdata
	 * @return boolean
	 */
	public static boolean hasTessData() {
		String tessdataPath = StorageDirs.getDocumentsDirectory() + File.separator;
		File tessdata = new File(tessdataPath + "tessdata");
		// The path is the documents directory plus a separator, so tessdata resolves as a child
		// folder of it. A plain file with that name does not count.
		if (tessdata.exists() && tessdata.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

}
