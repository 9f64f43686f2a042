/*
 * Holds a list of car model entries, each with a name, description, code, an integer buyCarId and
 * four cost strings. Every member is a plain get/set pair with no validation or conversion.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

/**
 * 汽车model
 */
public class CarModelGson extends BaseGson {

	private List<CarModelDetail> data;

	/**
	 * A non-static inner class, so instances created with new need an enclosing CarModelGson.
	 */
	public class CarModelDetail {

		private String modelName;// 车款
		private String briefDescription;
		private String modelCode;
		/**
		 * The only primitive field, so it reads as 0 when never set, unlike the string fields,
		 * which read as null.
		 */
		private int buyCarId;
		/**
		 * All cost fields are strings, so comparing or summing them needs parsing by the caller.
		 */
		private String firmCost;
		private String totalCost;
		private String totalCost3;
		private String totalCost4;

		public String getModelName() {
			return modelName;
		}

		public void setModelName(String modelName) {
			this.modelName = modelName;
		}

		public String getBriefDescription() {
			return briefDescription;
		}

		public void setBriefDescription(String briefDescription) {
			this.briefDescription = briefDescription;
		}

		public String getModelCode() {
			return modelCode;
		}

		public void setModelCode(String modelCode) {
			this.modelCode = modelCode;
		}

		public int getBuyCarId() {
			return buyCarId;
		}

		public void setBuyCarId(int buyCarId) {
			this.buyCarId = buyCarId;
		}

		public String getFirmCost() {
			return firmCost;
		}

		public void setFirmCost(String firmCost) {
			this.firmCost = firmCost;
		}

		public String getTotalCost() {
			return totalCost;
		}

		public void setTotalCost(String totalCost) {
			this.totalCost = totalCost;
		}

		public String getTotalCost3() {
			return totalCost3;
		}

		public void setTotalCost3(String totalCost3) {
			this.totalCost3 = totalCost3;
		}

		public String getTotalCost4() {
			return totalCost4;
		}

		public void setTotalCost4(String totalCost4) {
			this.totalCost4 = totalCost4;
		}

	}

	public List<CarModelDetail> getData() {
		return data;
	}

	public void setData(List<CarModelDetail> data) {
		this.data = data;
	}
}
