/*
 * Sorts NearMapDetail items by getmSpacing in ascending order. Equal spacings compare as 0, so a
 * stable sort keeps those items in their original order.
 */
package cn.cyrivo.dearcar.utils;

import cn.cyrivo.dearcar.model.NearMapDetail;

import java.util.Comparator;

public class DistanceComparator implements Comparator<NearMapDetail> {

	@Override
	public int compare(NearMapDetail lhs, NearMapDetail rhs) {
		if (lhs.getmSpacing() > rhs.getmSpacing()) {
			return 1;
		}
		return lhs.getmSpacing() < rhs.getmSpacing() ? -1 : 0;
	}
}
