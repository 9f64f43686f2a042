/*
 * Member profile with no setters or constructor, so its fields are filled reflectively, as by
 * deserialization; being Serializable lets it ride in a broadcast extra. It carries the session
 * token alongside identity and certificate fields, points and three separate order counts.
 */
package cn.cyrivo.dearcar.model;

import java.io.Serializable;

/**
 * 会员信息，随广播传给 UserInfoReceiver 保存
 */
public class UserInfoDetail implements Serializable {
	private int userId;
	private String phoneNum;
	private String email;
	private String token;
	private String certificateNo;
	private String certificateType;
	private int integral;
	private String username;
	private int openOrderCount;
	private int rideOrderCount;
	private int buyOrderCount;

	public int getUserId() {
		return userId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getEmail() {
		return email;
	}

	public String getToken() {
		return token;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public String getCertificateType() {
		return certificateType;
	}

	public int getIntegral() {
		return integral;
	}

	public String getUsername() {
		return username;
	}

	public int getOpenOrderCount() {
		return openOrderCount;
	}

	public int getRideOrderCount() {
		return rideOrderCount;
	}

	public int getBuyOrderCount() {
		return buyOrderCount;
	}
}
