/*
 * Uncaught-exception handler that builds a crash report with app version, Build fields and the
 * full stack trace, appends it to errorLog/errorLog.txt on external storage, then hands the crash
 * on. The shared INSTANCE needs context assigned before a crash arrives, because uncaughtException
 * reads it without a check. When defaultHandler is set it receives the crash. Only without one
 * does this class end the process itself.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

	/**
	 * crash 单例模式
	 */
	public static CrashHandler INSTANCE = new CrashHandler();
	/**
	 * 系统默认
	 */
	public Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * 程序上下文
	 */
	public Context context;
	/**
	 * 手机信息
	 */
	public Map<String,String> deviceInfo = new HashMap<>();

	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			StringBuffer sb;
			Calendar calendar;
			String time;
			StringWriter stringWriter;
			PrintWriter printWriter;
			Throwable reason;
			PackageInfo packageInfo = null;
			try {
				packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					String versionName = packageInfo.versionName;
					if (versionName == null) {
						versionName = "null";
					}
					this.deviceInfo.put("versionName", versionName);
					this.deviceInfo.put("versionCode", packageInfo.versionCode + "");
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("CrashHandler", "an error occured when collect package info", e);
			}
			// Reflection tries each declared field of Build, reading it as static via get(null); a
			// field whose read or toString fails is logged and skipped. deviceInfo keeps entries
			// from earlier calls and overwrites keys with the same name.
			for (Field field : Build.class.getDeclaredFields()) {
				try {
					field.setAccessible(true);
					this.deviceInfo.put(field.getName(), field.get(null).toString());
				} catch (Exception e) {
					Log.e("CrashHandler", "an error occured when collect crash info", e);
				}
			}
			Log.e("CrashHandler", String.valueOf(ex.getMessage()));
			sb = new StringBuffer();
			calendar = Calendar.getInstance();
			// Calendar months are zero-based, hence the +1. No part is zero-padded, so 9 hours 5
			// minutes 3 seconds prints as 9:5:3.
			time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append("************************************************" + time);
			sb.append("\r\n");
			for (Map.Entry<String, String> entry : this.deviceInfo.entrySet()) {
				sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
			}
			stringWriter = new StringWriter();
			printWriter = new PrintWriter(stringWriter);
			ex.printStackTrace(printWriter);
			// Each cause in the chain then gets its own full trace appended after the main one.
			for (reason = ex.getCause(); reason != null; reason = reason.getCause()) {
				reason.printStackTrace(printWriter);
			}
			printWriter.close();
			sb.append(stringWriter.toString());
			try {
				// The report is written only when external storage is mounted. The true flag
				// appends to earlier reports, and any write error is discarded.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String fileName = Environment.getExternalStorageDirectory() + "/errorLog";
					Log.e("CrashHandler", fileName);
					File dir = new File(fileName);
					if (!dir.exists()) {//如果errorLog/不存在，创建
						dir.mkdir();
					}
					File file = new File(fileName + File.separator + "errorLog.txt");
					if (!file.exists()) {
						file.createNewFile();
					}
					FileWriter writer = new FileWriter(file, true);
					writer.write(sb.toString());
					writer.close();
				}
			} catch (Exception e) {
			}
		}


		// With a default handler present, the crash is passed on and this method returns without
		// ending the process itself.
		if (this.defaultHandler != null) {
			this.defaultHandler.uncaughtException(thread, ex);
			return;
		}
		// Otherwise it waits three seconds, then kills its own process and exits with status 1.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			Log.e("CrashHandler", "error : ", e);
		}
		//结束app进程
		Process.killProcess(Process.myPid());
		System.exit(1);
	}
}
