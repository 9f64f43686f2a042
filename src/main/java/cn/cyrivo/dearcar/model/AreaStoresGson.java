/*
 * Gson target for the area-and-store reply. Each area carries its name and its stores, and each
 * store repeats its area's name, which lets ChooseStoresAdapter group a flat store list by area.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

/**
 * 城市的区域及门店model
 */
public class AreaStoresGson extends BaseGson {
	private List<AreaDetail> data;

	public List<AreaDetail> getData() {
		return data;
	}

	public class AreaDetail {
		private String areaName;
		private List<StoresDetail> storeList;

		public String getAreaName() {
			return areaName;
		}

		public List<StoresDetail> getStoreList() {
			return storeList;
		}

		/**
		 * 门店；areaName 为所属区域
		 */
		public class StoresDetail {
			private String storeName;
			private String storeCode;
			/**
			 * Repeats the parent area's name, so a store keeps its group after being lifted out of
			 * its area.
			 */
			private String areaName;

			public String getStoreName() {
				return storeName;
			}

			public String getStoreCode() {
				return storeCode;
			}

			public String getAreaName() {
				return areaName;
			}
		}
	}
}
