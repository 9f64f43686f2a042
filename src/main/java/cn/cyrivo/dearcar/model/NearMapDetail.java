/*
 * Plain holder for one nearby place: name, address, phone and distance, each with a getter and
 * setter. The m prefixes carry into the accessor names, as in getmSpacing and setmTel.
 */
package cn.cyrivo.dearcar.model;

/**
 * 附近的门店、加油站、停车场；mSpacing 为距离（米）
 */
public class NearMapDetail {
	private String mName;
	private double mSpacing;
	private String mAddr;
	private String mTel;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public double getmSpacing() {
		return mSpacing;
	}

	public void setmSpacing(double mSpacing) {
		this.mSpacing = mSpacing;
	}

	public String getmAddr() {
		return mAddr;
	}

	public void setmAddr(String mAddr) {
		this.mAddr = mAddr;
	}

	public String getmTel() {
		return mTel;
	}

	public void setmTel(String mTel) {
		this.mTel = mTel;
	}
}
