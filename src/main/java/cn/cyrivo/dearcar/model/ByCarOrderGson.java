/*
 * Gson target for the order list reply. Here data is a single object rather than a list, and count
 * arrives as a String, so callers must parse it before any arithmetic.
 */
package cn.cyrivo.dearcar.model;

import java.util.List;

/**
 * 我的预约订单model：count 为订单总数，list 为当前页订单
 */
public class ByCarOrderGson extends BaseGson {
	private ByCarOrderDetail data;

	public ByCarOrderDetail getData() {
		return data;
	}

	public class ByCarOrderDetail {
		private String count;
		private List<OrderDetail> list;

		public String getCount() {
			return count;
		}

		public List<OrderDetail> getList() {
			return list;
		}
	}
}
