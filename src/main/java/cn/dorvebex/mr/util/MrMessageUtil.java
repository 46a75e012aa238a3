/*
 * Parses message details and turns plain text into HTML line breaks.
 */
package cn.dorvebex.mr.util;

import org.json.JSONObject;

import cn.dorvebex.mr.model.MrMessage;

/**
 * MR文章的解析与文字处理
 */
public class MrMessageUtil {

	/** 文章详情（接口返回的 "detail"） */
	public static MrMessage parseMessage(JSONObject detail) {
		return new MrMessage(detail);
	}

	/** 放进文章网页的文字：空值为空串，换行换成 <br/> */
	public static String formatText(String text) {
		if (text == null) {
			return "";
		}
		// \r\n is joined first so a Windows break gives one <br/>: "a\r\nb\nc" becomes
		// "a<br/>b<br/>c".
		return text.replace("\r\n", "\n").replace("\n", "<br/>");
	}
}
