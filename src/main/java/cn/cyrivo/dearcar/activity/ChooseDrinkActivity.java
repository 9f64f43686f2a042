/*
 * Shows a portrait, untitled screen of drink radio buttons and returns the chosen drink's text to
 * the calling activity in the "drink" extra, with ChooseServicesActivity.DRINK_FLAG as the result
 * code. onCreate injects the layout and fields, then gives every button the same background. The
 * screen is left only through the confirm or cancel button, because the back key is consumed.
 */
package cn.cyrivo.dearcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.widget.AutoWrapRadio;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_choose_drink)
public class ChooseDrinkActivity extends Activity {

	public static final String TAGER = "ChooseDrinkActivity";

	@ViewInject(R.id.tabs_rg)
	private AutoWrapRadio mGroup;

	@ViewInject(R.id.tab_rb_a)
	private RadioButton mRadioButtonA;
	@ViewInject(R.id.tab_rb_b)
	private RadioButton mRadioButtonB;
	@ViewInject(R.id.tab_rb_c)
	private RadioButton mRadioButtonC;
	@ViewInject(R.id.tab_rb_d)
	private RadioButton mRadioButtonD;
	@ViewInject(R.id.tab_rb_e)
	private RadioButton mRadioButtonE;
	@ViewInject(R.id.tab_rb_f)
	private RadioButton mRadioButtonF;
	@ViewInject(R.id.tab_rb_g)
	private RadioButton mRadioButtonG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 禁止横竖屏幕转换
		// Must run before ViewUtils.inject, which sets the @ContentView layout; window features
		// cannot be requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置对话框无标题
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * Runs after injection, so the seven injected buttons are non-null here; all of them get the
	 * same selector drawable.
	 */
	private void initData() {
		mRadioButtonA.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mRadioButtonB.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mRadioButtonC.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mRadioButtonD.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mRadioButtonE.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mRadioButtonF.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mRadioButtonG.setBackgroundResource(R.drawable.selector_checkbox_switch2);
	}

	@OnClick(R.id.btn_cancle)
	public void toCancle(View v) {
		Intent intent = new Intent();
		// Cancel sends the same result code as confirm, with an empty drink, so the caller sees
		// cancelling the same as confirming with nothing checked.
		intent.putExtra("drink", "");
		setResult(ChooseServicesActivity.DRINK_FLAG, intent);
		finish();
	}

	@OnClick(R.id.btn_ok)
	public void toOk(View v) {
		String drink = "";
		// Every child of the group is cast to RadioButton; if several were checked the last one
		// would win, and drink stays empty when none is checked.
		for (int i = 0; i < mGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) mGroup.getChildAt(i);
			if (rb.isChecked()) {
				drink = rb.getText().toString().trim();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("drink", drink);
		setResult(ChooseServicesActivity.DRINK_FLAG, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the screen open until a button sets a result and finishes;
		// other keys return false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
}
