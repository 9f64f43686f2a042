/*
 * Stores the signed-in user's profile in one private SharedPreferences file through a lazily
 * created singleton. Getters read straight from the preferences and return "" or 0 when a key is
 * absent. Setters write through a shared editor and commit at once. The password is never stored
 * as given: setPwd keeps a random salt and a PBKDF2 hash, and isPwd recomputes the hash to
 * compare.
 */
package cn.cyrivo.dearcar;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import cn.cyrivo.dearcar.global.Constants;

public class UserInfoXML {
	private String PREFERENCE_NAME=Constants.XML_USERINFO;
    /**
     * Static state is shared by every caller: the preferences object, the single instance, and an
     * editor that each getInstance call replaces.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;
    private static UserInfoXML mPreferenceUtils;
    private String USER_ID="userId";
    private String PHONE_NUM="phoneNum";
    private String EMAIL="email";
    private String TOKEN="token";
    private String CERTIFICATE_NO = "certificateNo";
    private String CERTIFICATE_TYPE = "certificateType";
    private String USER_NAME = "username";
    private String INTEGRAL = "integral";
    private String CODE = "code";
    private String LAST_ADDRESS = "lastAddress";
    private String PWD = "pwd";
    
    
    /**
     * Runs only once, so the preferences are opened with whatever Context the first caller passed.
     */
    private UserInfoXML(Context cxt){
    	mSharedPreferences=cxt.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
    }
    
    /**
     * Later Contexts are ignored. A fresh editor is still fetched on every call, and each setter
     * writes through the editor fetched last, so getInstance must run before any setter.
     */
    public static UserInfoXML getInstance(Context cxt){
    	 if (mPreferenceUtils==null) {
			mPreferenceUtils= new UserInfoXML(cxt);
		}
    	 editor=mSharedPreferences.edit();
         return mPreferenceUtils;
    }
    
    //获取editor
    public static SharedPreferences.Editor getSharedEditor(Context cxt){
    	 // Called only so the static editor gets set before it is returned.
    	 getInstance(cxt);
    	 return editor;
    }
    //设置userID
    public void setUserId(int userId){
    	editor.putInt(USER_ID, userId);
    	// commit writes synchronously on the calling thread, so the value is on disk before the
    	// setter returns. Every setter below follows this pattern.
    	editor.commit();
    }
    //获取userID
    public int getUserId(){
    	// 0 means no user is stored, and callers such as ApplyRentActivity read it as not logged
    	// in.
    	return mSharedPreferences.getInt(USER_ID, 0);
    }
    //设置userPhone
    public void setPhoneNum(String phoneNum){
    	editor.putString(PHONE_NUM, phoneNum);
    	editor.commit();
    }
    //获取userPhone
    public String getPhoneNum(){
    	return mSharedPreferences.getString(PHONE_NUM, "");
    }
    public String getEmail() {
		return mSharedPreferences.getString(EMAIL, "");
	}

	public void setEmail(String email) {
		editor.putString(EMAIL, email);
    	editor.commit();
	}
    
	public String getTOKEN() {
		return mSharedPreferences.getString(TOKEN, "");
	}

	public void setToken(String token) {
		editor.putString(TOKEN, token);
    	editor.commit();
	}
	
	public String getCertificate_No(){
		return mSharedPreferences.getString(CERTIFICATE_NO, "");
	}
	
	public void setCertificate_No(String certificateNo){
		editor.putString(CERTIFICATE_NO, certificateNo);
    	editor.commit();
	}
	
	public String getCertificate_Type(){
		return mSharedPreferences.getString(CERTIFICATE_TYPE, "");
	}

	public void setCertificate_Type(String certificateType){
		editor.putString(CERTIFICATE_TYPE, certificateType);
    	editor.commit();
	}
	
	public String getUserName(){
		return mSharedPreferences.getString(USER_NAME, "");
	}

	public void setUserName(String userName){
		editor.putString(USER_NAME, userName);
    	editor.commit();
	}
	
	public int getIntegral(){
		return mSharedPreferences.getInt(INTEGRAL, 0);
	}
	
	public void setIntegral(int integral){
		editor.putInt(INTEGRAL, integral);
    	editor.commit();
	}
	
	public String getCode(){
		return mSharedPreferences.getString(CODE, "");
	}
	public void setCode(String code){
		editor.putString(CODE, code);
    	editor.commit();
	}
	public String getLastAddress(){
		return mSharedPreferences.getString(LAST_ADDRESS, "");
	}
	public void setLastAddress(String last_Address){
		editor.putString(LAST_ADDRESS, last_Address);
    	editor.commit();
	}
	//保存的是密码的加盐摘要（盐:摘要），不是密码本身
	public String getPwd(){
		return mSharedPreferences.getString(PWD, "");
	}
	public void setPwd(String pwd){
		// A new random 16-byte salt on every call means the same password stores a different value
		// each time.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		// The stored form is the salt in Base64, a colon, then the hash in Base64. NO_WRAP keeps
		// line breaks out of both parts.
		editor.putString(PWD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + digest(pwd, salt));
    	editor.commit();
	}
	//与保存的摘要比对密码
	public boolean isPwd(String pwd){
		// The standard Base64 alphabet has no colon, so a value written by setPwd splits into
		// exactly two parts. An unset value "" splits into one part, so the check returns false.
		String[] saved = getPwd().split(":");
		return saved.length == 2 && saved[1].equals(digest(pwd, Base64.decode(saved[0], Base64.NO_WRAP)));
	}
	private static String digest(String pwd, byte[] salt){
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			// 10000 PBKDF2 iterations produce a 256-bit key: 32 bytes, which encode to 44 Base64
			// characters.
			byte[] hash = factory.generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
			return Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Wraps the checked exception as unchecked, so setPwd and isPwd declare nothing.
			throw new IllegalStateException(e);
		}
	}
}
