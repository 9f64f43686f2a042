/*
 * Server response carrying a list of cities; each CityDetail exposes only a name and a code
 * through getters, so its fields are filled reflectively, as by deserialization.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

/**
 * 城市列表model
 */
public class CityGson extends BaseGson {
	private List<CityDetail> data;

	public List<CityDetail> getData() {
		return data;
	}

	public class CityDetail {
		private String cityName;
		private String cityCode;

		public String getCityName() {
			return cityName;
		}

		public String getCityCode() {
			return cityCode;
		}
	}
}
