/*
 * Copies a user's profile from a broadcast into UserInfoXML. onReceive reads a UserInfoDetail from
 * the "userinfo" extra and writes eight of its fields through the matching setters on the object
 * returned by UserInfoXML.getInstance.
 */
package cn.cyrivo.dearcar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.model.UserInfoDetail;

public class UserInfoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent mIntent) {
		// Senders must attach a UserInfoDetail under exactly this key. If there is no such extra,
		// the cast yields null and the first getter call below throws.
		UserInfoDetail mInfoDetail = (UserInfoDetail) mIntent
				.getSerializableExtra("userinfo");
		UserInfoXML mPreferenceUtils = UserInfoXML.getInstance(context);
		mPreferenceUtils.setUserId(mInfoDetail.getUserId());
		mPreferenceUtils.setPhoneNum(mInfoDetail.getPhoneNum());
		mPreferenceUtils.setEmail(mInfoDetail.getEmail());
		mPreferenceUtils.setToken(mInfoDetail.getToken());
		mPreferenceUtils.setCertificate_No(mInfoDetail.getCertificateNo());
		mPreferenceUtils.setCertificate_Type(mInfoDetail.getCertificateType());
		mPreferenceUtils.setIntegral(mInfoDetail.getIntegral());
		mPreferenceUtils.setUserName(mInfoDetail.getUsername());
	}

}
