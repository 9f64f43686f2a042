/*
 * Holder for one city in a sorted list: name, code and sortLetters, the key PinyinComparator
 * orders by, with "@" placed first and "#" last.
 */
package cn.cyrivo.dearcar.model;

/**
 * 按拼音首字母排序的城市
 */
public class CityModel {
	private String name;
	private String code;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
