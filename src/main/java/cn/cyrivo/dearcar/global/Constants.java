/*
 * Holds app-wide constants: the preferences file name, two broadcast action strings and the
 * selectable usage times. Three static fields stay mutable so they can hold values set at startup.
 */
package cn.cyrivo.dearcar.global;

/**
 * 全局常量
 */
public class Constants {
	/** 用户信息 SharedPreferences 文件名 */
	public static final String XML_USERINFO = "userinfo";

	/** 门店选择后的广播 */
	public static final String RECEIVER_ACTION_CHANGESTORE = "cn.cyrivo.dearcar.CHANGESTORE";
	/** 修改姓名后的广播 */
	public static final String RECEIVER_ACTION_CHANGENAME = "cn.cyrivo.dearcar.CHANGENAME";

	/** 缓存根目录，启动时设置 */
	public static String CACHE_FILE_PATH;

	/** 屏幕宽高，启动时设置 */
	public static int screenWidth;
	/**
	 * Stays 0 until startup code assigns it.
	 */
	public static int screenHeight;

	/** 用车时间：09:00 到 20:00 每半小时一档，第 16 档为默认的 17:00 */
	public static final String[] DEFAULT_TIME = { "09:00", "09:30", "10:00",
			"10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",
			"14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00",
			"17:30", "18:00", "18:30", "19:00", "19:30", "20:00" };
}
