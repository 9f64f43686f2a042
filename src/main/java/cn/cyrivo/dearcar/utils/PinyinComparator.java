/*
 * Orders CityModel entries by sortLetters, which must be non-null.
 */
package cn.cyrivo.dearcar.utils;

import java.util.Comparator;

import cn.cyrivo.dearcar.model.CityModel;

/**
 * 按首字母排序，"@" 在前，"#" 在后
 */
public class PinyinComparator implements Comparator<CityModel> {

	@Override
	public int compare(CityModel o1, CityModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("@") || l2.equals("#")) {
			return -1;
		} else if (l1.equals("#") || l2.equals("@")) {
			return 1;
		}
		return l1.compareTo(l2);
	}
}
