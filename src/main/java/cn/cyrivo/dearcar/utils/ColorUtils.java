/*
 * Builds a ColorFilter that paints every pixel one fixed color while keeping each pixel's own
 * alpha.
 */
package cn.cyrivo.dearcar.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {
	public static ColorFilter getColorFilter(int color) {
		// For example, with 0xFF8040, 0xFF0000 / 65535 gives 255, 0x8000 / 255 gives 128, and blue
		// gives 64.
		int mRed = (color & 0xff0000) / 65535;
		int mGraen = (color & 0x00ff00) / 255;
		int mBule = (color & 0x0000ff);
		// Every source-channel weight is zero, so each output channel is just its offset; the
		// fourth row passes alpha through unchanged.
		float[] array = new float[] { 
				0, 0, 0, 0, mRed,
				0, 0, 0, 0, mGraen,
				0, 0, 0, 0, mBule,
				0, 0, 0, 1, 0 };
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(array);
		return colorFilter;
	}
}
