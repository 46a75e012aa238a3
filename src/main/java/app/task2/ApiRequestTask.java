/*
 * Sends one advertising log entry (type, key, value) with the current user ID through
 * PromotionApi.addAdLog on a background thread. Any failure is kept and logged after the task
 * finishes on the main thread.
 */
package app.task2;

import android.os.AsyncTask;
import android.util.Log;

import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.guideline.AppApplication;

/**
 * 广告效果数据统计
 * 
 */
public class ApiRequestTask extends AsyncTask<Object, Integer, String> {

	private static final String TAG = "ApiRequestTask";

	private Exception exception;
	private final int type;
	private final String key;
	private final String value;
	/**
	 * Stays 0 when the user ID cannot be parsed, because that failure is swallowed in the
	 * constructor.
	 */
	private long userId;
	
	public ApiRequestTask(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
        try {
        	userId = Long.parseLong(AppApplication.getUserId());
        } catch (Exception e) {
        	// do nothing
        }
    }

	@Override
	protected String doInBackground(Object... arg0) {
		String s = null;
		try {
			s = PromotionApi.addAdLog(userId, type, key, value);
		} catch (Exception e) {
			// Kept so that onPostExecute, on the main thread, can log it; the result is then null.
			exception = e;
		}
		return s;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (exception != null) {
            Log.e(TAG, String.valueOf(exception.getMessage()), exception);
        }
	}
}
