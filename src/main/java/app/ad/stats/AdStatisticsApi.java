/*
 * Sends an ad id and count to the ad service as an HTTP GET, along with the stored user id from
 * BaseAdApi.
 */
package app.ad.stats;

import android.util.Log;

import java.util.HashMap;

import app.util2.HttpUtil;

public class AdStatisticsApi extends BaseAdApi {

	private static final String logTag = "o5.b";
	
	public static String reportStatistics(long doAdId, int doCount) throws Exception{
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("dorvebex_id", doAdId);
			params.put("skipauth", 1);
			params.put("count", doCount);
			params.put("from", "ad_guideline_android_maili_activity_statistics");

			return HttpUtil.httpGetWithAppParams("http://ads.service.example/apiad/maili-mobile-ad", params, getUserId());
		} catch (Exception e) {
			// Logs and then rethrows, so callers still see the failure; String.valueOf turns a
			// null message into text for the log call.
			Log.e(logTag, String.valueOf(e.getMessage()));			
			throw e;
		}		
 	}
	
}
