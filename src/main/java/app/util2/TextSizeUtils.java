/*
 * Maps the five stored text-size names to codes 1 to 5 and to font sizes 16 to 24 in steps of 2,
 * with 中号字, code 2 and 18 as the fallbacks for unknown values.
 */
package app.util2;

import android.content.Context;

import app.common.prefs.ConfigPreferences;

public class TextSizeUtils {
	public static int textSizeToCode(String size) {
		// The default label shares case 2, so unknown names map to 2; a null name throws
		// NullPointerException.
		switch (size) {
			case "小号字":
				return 1;
			default:
			case "中号字":
				return 2;
			case "大号字":
				return 3;
			case "超大号字":
				return 4;
			case "巨大号字":
				return 5;
		}
	}

	public static float getUserTextSize(Context context) {
		// Reads user_content_text_size from ConfigPreferences.userSetting, defaulting to 中号字 when
		// unset.
		String sizeName = ConfigPreferences.userSetting.getString("user_content_text_size", "中号字");

		if (sizeName.equals("小号字"))
			return 16.0F;
		if (sizeName.equals("中号字"))
			return 18.0F;
		if (sizeName.equals("大号字"))
			return 20.0F;
		if (sizeName.equals("超大号字"))
			return 22.0F;
		if (sizeName.equals("巨大号字"))
			return 24.0F;
		return 18.0F;
	}

	public static String textSizeCodeToName(int code) {
		switch (code) {
			case 1:
				return "小号字";
			default:
			case 2:
				return "中号字";
			case 3:
				return "大号字";
			case 4:
				return "超大号字";
			case 5:
				return "巨大号字";
		}
	}
}
