/*
 * Passes the user's details to the app's UserInfoReceiver as an explicit broadcast, and reads
 * stored login fields to decide whether a user is logged in.
 */
package cn.cyrivo.dearcar.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.model.UserInfoDetail;
import cn.cyrivo.dearcar.receiver.UserInfoReceiver;

/**
 * Description:工具类
 */

public class UserInfoToolUtil {
	
	public static void sendUserInfoReceiver(Context mContext,UserInfoDetail bean){
		Intent mIntent = new Intent(mContext,UserInfoReceiver.class);
		Bundle mBundle = new Bundle();
		// The bean travels serialized under the key "userinfo", which the receiver must read back.
		mBundle.putSerializable("userinfo", bean);
		mIntent.putExtras(mBundle);
		mContext.sendBroadcast(mIntent);
	}
	
	public static boolean checkUserLogin(Context cxt){
		UserInfoXML mPreferenceUtils = UserInfoXML.getInstance(cxt);
		// Counts as logged in only when the stored id is non-zero and the phone number is
		// non-empty.
		if(mPreferenceUtils.getUserId()==0 || mPreferenceUtils.getPhoneNum().equals("")){
			return false;
		}
		return true;
	}

}
