/*
 * Gives ad API subclasses the saved user id, or "0" when none is stored.
 */
package app.ad.stats;

import app.common.prefs.ConfigPreferences;

public class BaseAdApi {

	protected static String getUserId() {
		return ConfigPreferences.userConfig.getString("user_id", "0");
	}

}
