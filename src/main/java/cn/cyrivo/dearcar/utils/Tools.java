/*
 * Holds unrelated static helpers for storage state, network checks, date and price formatting,
 * paging, payment request strings and opening the dialer. Each method stands alone, with no shared
 * state. The network check is the only one with side effects beyond its return value: it can close
 * the calling activity through a dialog.
 */
package cn.cyrivo.dearcar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;

import cn.cyrivo.dearcar.widget.NetworkFailDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 工具类
 */
public class Tools {
    
    public static boolean hasSdcard(){
        
        String status = Environment.getExternalStorageState();
        // Only the fully mounted state counts; read-only, removed or shared storage all return
        // false.
        if(status.equals(Environment.MEDIA_MOUNTED)){
            
            return true;
        }else{
        	
            return false;
        }
    }
    /**
     * 网络检查工具
     * @param mContext
     * @return
     */
	public static boolean isNetwork(Context mContext,final Activity act){
    	
    	boolean  isNetwork =true;
		// When there is no network, the dialog is shown and false is returned at once, without
		// waiting for the user.
		if(!NetworkUtil.isNetworkAvailable(mContext)){
					
			final NetworkFailDialog dialog=NetworkFailDialog.getInstance(mContext);
			
			// Dismissing the dialog also finishes the given activity, so callers lose that screen
			// once the user presses the button.
			dialog.setButtonClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					act.finish();
				}
			}).show();		
			isNetwork=false;
		}
    	return isNetwork;
    }
	
	
	/**
	 * 格式化时间
	 * @param str
	 * @return
	 */
	public static String toFormatDate(String str,String format){
		
		try {
			// The input must match "yyyy-MM-dd HH:mm:ss". For example, "2015-03-10 12:12:00" with
			// format "MM-dd" gives "03-10".
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 Calendar c = Calendar.getInstance();   
		    	 c.setTime(df.parse(str));
		        str=(String) DateFormat.format(format,c);
		} catch (ParseException e) {
			// If parsing fails, the original string is returned unchanged.
			e.printStackTrace();
		}
		return str;	
    }
	
	/**
	 * 时间格式化  03-10 12:12
	 * @param time
	 * @return
	 */
	public static String timeFormat(String time){
		
		String msg="";
		// `time` must be non-null; an empty string returns empty.
		if(time.equals("")){
			return msg;
		}
		 if (time.length()>6) {
	    	 // Drops the first five characters, which is the year and its dash, so "2015-03-10
	    	 // 12:12" becomes "03-10 12:12". Non-empty input of six characters or fewer also
	    	 // returns empty.
	    	 msg=time.substring(5, time.length());
		}
		return msg;	
	}
	/**
	 * Builds `key="value"` pairs joined by "&", in a fixed order. The partner, seller, notify
	 * target, service name, payment type "1", UTF-8 charset and 30-minute unpaid timeout are
	 * fixed. The four caller values are inserted as given between double quotes.
	 */
	public static String getOrderInfo(String subject,String body,String price,String orderId) {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"YOUR_PARTNER_ID\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"seller@merchant.example\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=\"" + orderId + "\"";

		// 商品名称
		orderInfo += "&subject=\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://203.0.113.10:8090/DearCar_ERP/alipay/notify"+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		return orderInfo;
	}
	
	
	public static String decimalFormat(String str){
		// The input must be an integer string or parsing throws. The value is divided by 10000 and
		// shown with two decimals, so "50000" gives "5.00".
		int result= Integer.parseInt(str);
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format((float)result/10000);
	}
	
	
	public static int totalPageChange(int rows){
		int pageNum = 0;
		// Ten rows per page, rounding up: 25 rows give 3 pages, 20 give 2 and 0 give 0.
		if (rows % 10 == 0) {
            pageNum = rows / 10;
        } else {
            pageNum = (rows / 10) + 1;
        }
		return pageNum;
	}
	
	
	public static void callTell(Context mCotext){
		String phoneNum = "4000-000-000";
		// ACTION_DIAL only opens the dialer with the number filled in; it places no call and needs
		// no call permission.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		mCotext.startActivity(intent);
	}
}
