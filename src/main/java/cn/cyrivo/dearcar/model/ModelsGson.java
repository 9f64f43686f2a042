/*
 * List response of ModelsDetail entries, each a name and code with cost bounds stored as strings.
 * ModelsDetail is a non-static inner class, so building one in code needs an enclosing ModelsGson
 * instance, as in outer.new ModelsDetail().
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

/**
 * 字典项model（级别、国别、变速箱）；价格区间在本地用 beginCost/endCost 构造
 */
public class ModelsGson extends BaseGson {
	private List<ModelsDetail> data;

	public List<ModelsDetail> getData() {
		return data;
	}

	public class ModelsDetail {
		private String name;
		private String code;
		private String beginCost;
		private String endCost;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public String getBeginCost() {
			return beginCost;
		}

		public void setBeginCost(String beginCost) {
			this.beginCost = beginCost;
		}

		public String getEndCost() {
			return endCost;
		}

		public void setEndCost(String endCost) {
			this.endCost = endCost;
		}
	}
}
