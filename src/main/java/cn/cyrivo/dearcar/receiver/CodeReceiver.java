/*
 * Reads the newest inbox SMS through the content provider and pulls the first run of 4 to 6 digits
 * out of its body.
 */
package cn.cyrivo.dearcar.receiver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 从收件箱最新一条短信中读取验证码
 */
public class CodeReceiver {

	/**
	 * @return 短信中 4~6 位的数字验证码，没有则返回 ""
	 */
	public static String getsmsyzm(Context context) {
		String code = "";
		Cursor cursor;
		try {
			// Descending date order makes the first row the newest message.
			cursor = context.getContentResolver().query(
					Uri.parse("content://sms/inbox"), new String[] { "body" },
					null, null, "date desc");
		} catch (SecurityException e) {
			// 未授予读短信权限
			return code;
		}
		if (cursor == null) {
			return code;
		}
		if (cursor.moveToFirst()) {
			// The lookarounds stop partial matches inside longer numbers: "code 123456" yields
			// 123456, while a 7-digit run yields nothing.
			Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)")
					.matcher(cursor.getString(0));
			if (matcher.find()) {
				code = matcher.group();
			}
		}
		cursor.close();
		return code;
	}
}
