/*
 * Converts pixels to sp.
 */
package cn.cyrivo.dearcar.utils;

import android.content.Context;

/**
 * 尺寸单位换算
 */
public class DensityUtil {

	/**
	 * px 转 sp
	 */
	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds: 44 px at scaledDensity 3 is 14.67, plus 0.5, giving
		// 15.
		return (int) (pxValue / fontScale + 0.5f);
	}
}
