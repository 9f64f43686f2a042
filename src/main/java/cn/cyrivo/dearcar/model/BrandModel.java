/*
 * Brand entry built by the caller through setters, unlike the Gson models. ChooseBrandByAbcAdapter
 * groups rows by the first char of sortLetters, so it must be set to a non-empty value before the
 * list is shown.
 */
package cn.cyrivo.dearcar.model;

/**
 * 按拼音首字母排序的品牌
 */
public class BrandModel {
	private String name;
	private String brandCode;
	private String brandPic;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getBrandPic() {
		return brandPic;
	}

	public void setBrandPic(String brandPic) {
		this.brandPic = brandPic;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
