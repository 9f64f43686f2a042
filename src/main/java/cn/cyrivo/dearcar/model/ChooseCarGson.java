/*
 * Gson target for the cars a store can rent. Each entry names the car at brand, series and model
 * level with their codes, plus a picture, a description and its costs. Most costs arrive as
 * strings; hourCost is a Double that stays null when the reply omits it, and isFull stays 0 when
 * absent.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

/**
 * 门店可租车辆model
 */
public class ChooseCarGson extends BaseGson {
	private List<ChooseCarDetail> data;

	public List<ChooseCarDetail> getData() {
		return data;
	}

	public class ChooseCarDetail {
		private String carImg;
		private String carDesc;
		private String brandName;
		private String brandCode;
		private String seriesName;
		private String seriesCode;
		private String modelName;
		private String modelCode;
		private String authorizationCost;// 预授权
		private String avgCost;// 日均租金
		private Double hourCost;// 小时租金
		private int isFull;// 1 已租满

		public String getCarImg() {
			return carImg;
		}

		public String getCarDesc() {
			return carDesc;
		}

		public String getBrandName() {
			return brandName;
		}

		public String getBrandCode() {
			return brandCode;
		}

		public String getSeriesName() {
			return seriesName;
		}

		public String getSeriesCode() {
			return seriesCode;
		}

		public String getModelName() {
			return modelName;
		}

		public String getModelCode() {
			return modelCode;
		}

		public String getAuthorizationCost() {
			return authorizationCost;
		}

		public String getAvgCost() {
			return avgCost;
		}

		/**
		 * Boxed Double, so callers must handle null before unboxing it.
		 */
		public Double getHourCost() {
			return hourCost;
		}

		public int getIsFull() {
			return isFull;
		}
	}
}
