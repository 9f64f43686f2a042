/*
 * Wraps one UserInfoDetail as the data field on top of BaseGson.
 */
package cn.cyrivo.dearcar.model;

public class UserInfoGson extends BaseGson {
	private UserInfoDetail data;

	public UserInfoDetail getData() {
		return data;
	}

	public void setData(UserInfoDetail mData) {
		this.data = mData;
	}

}
