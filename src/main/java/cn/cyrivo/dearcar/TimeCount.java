/*
 * Countdown that locks a verification-code button. Each tick disables the button, greys it and
 * shows the whole seconds left. When time runs out it makes the button clickable again, restores
 * its label and paints it yellow.
 */
package cn.cyrivo.dearcar;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.Button;

/** 
 * time count
 */
@SuppressLint("ResourceAsColor")
public class TimeCount extends CountDownTimer {

	private Button mButton;

	/**
	 * Both times are in milliseconds, for example 60000 total with a 1000 tick.
	 */
	public TimeCount(Button button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		mButton = button;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		mButton.setClickable(true);
		mButton.setText(R.string.get_code);
		mButton.setBackgroundResource(R.color.color_yellow);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		mButton.setClickable(false);
		mButton.setBackgroundResource(R.color.color_gray_deep_bg);
		// Integer division truncates, so 59400 ms left shows 59.
		mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}
}
