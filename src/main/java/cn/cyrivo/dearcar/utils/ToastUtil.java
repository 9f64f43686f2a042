/*
 * Shows a short toast using a custom inflated layout, centred vertically. One overload takes the
 * message as text and the other as a string resource id; otherwise the two are identical.
 */
package cn.cyrivo.dearcar.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrivo.dearcar.R;

/**
 * 自定义Toast
 */

public class ToastUtil {
	
	public static void showToast(Context context ,String content){
		
		Toast toast = new Toast(context);
		// Inflated with no parent because the toast owns the view; the layout must contain a
		// TextView with id `txt`.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
		TextView tv = (TextView)view.findViewById(R.id.txt);
		tv.setText(content);
		toast.setView(view);
		 //垂直居中显示
		 toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		 //设置显示时间
		 toast.setDuration(Toast.LENGTH_SHORT);
		 toast.show();
	}
	public static void showToast(Context context ,int contentId){
		
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
		TextView tv = (TextView)view.findViewById(R.id.txt);
		// Uses the resource-id overload of `setText`, so `contentId` must be a valid string
		// resource.
		tv.setText(contentId);
		toast.setView(view);
		 //垂直居中显示
		 toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		 //设置显示时间
		 toast.setDuration(Toast.LENGTH_SHORT);
		 toast.show();
	}
	
}
