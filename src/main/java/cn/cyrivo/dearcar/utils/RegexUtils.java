/*
 * String checks built on String.matches, which must match the whole input; inputs must be
 * non-null.
 */
package cn.cyrivo.dearcar.utils;

/**
 * 输入校验：返回 "" 表示通过，否则为提示信息
 */
public class RegexUtils {

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static String checkMobile(String mobile) {
		if (mobile.equals("")) {
			return "请输入手机号码";
		} else if (!mobile.matches("1\\d{10}")) {
			return "请输入正确的手机号码";
		}
		return "";
	}

	/**
	 * 密码：6~16 位字母或数字，两次输入一致
	 */
	public static String checkPassWord(String pwd, String confirm) {
		if (pwd.equals("")) {
			return "请输入密码";
		} else if (!pwd.matches("[A-Za-z0-9]{6,16}")) {
			return "密码为6~16位字母或数字";
		} else if (!pwd.equals(confirm)) {
			return "两次输入的密码不一致";
		}
		return "";
	}

	/**
	 * 邮政编码：6 位数字
	 */
	public static boolean checkPostcode(String postcode) {
		return postcode.matches("\\d{6}");
	}
}
