/*
 * Response wrapper whose data field holds a single OrderDetail.
 */
package cn.cyrivo.dearcar.model;

/**
 * 订单详情model
 */
public class OrderGson extends BaseGson {
	private OrderDetail data;

	public OrderDetail getData() {
		return data;
	}
}
