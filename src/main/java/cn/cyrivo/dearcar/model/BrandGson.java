/*
 * Gson target for the brand list reply. Each entry has a code, a name and a picture address,
 * exposed through getters only because Gson fills the private fields directly.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

/**
 * 品牌列表model
 */
public class BrandGson extends BaseGson {
	private List<BrandDetail> data;

	public List<BrandDetail> getData() {
		return data;
	}

	public class BrandDetail {
		private String brandCode;
		private String brandName;
		private String brandPicture;

		public String getBrandCode() {
			return brandCode;
		}

		public String getBrandName() {
			return brandName;
		}

		public String getBrandPicture() {
			return brandPicture;
		}
	}
}
