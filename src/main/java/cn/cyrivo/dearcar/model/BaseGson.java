/*
 * Common envelope of every reply; subclasses add a data field. Callers check getFlag first and
 * show getMsg when it is false. Fields missing from the reply keep false, null or 0.
 */
package cn.cyrivo.dearcar.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分：flag 成功与否，msg 提示信息，total 总页数，code 错误码
 */
public class BaseGson implements Serializable {
	private boolean flag;
	private String msg;
	private int total;
	private int code;

	public boolean getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public int getTotal() {
		return total;
	}

	public int getCode() {
		return code;
	}
}
