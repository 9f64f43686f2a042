/*
 * Shows a portrait, untitled screen of music checkboxes and returns the texts of all checked boxes
 * to the caller as the "list" string-array extra, with ChooseServicesActivity.MUSIC_FLAG as the
 * result code. onCreate injects the layout and fields, then styles the eight boxes alike. The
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
import android.widget.CheckBox;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.widget.AutoWrapLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@ContentView(R.layout.activity_choose_music)
public class ChooseMusicActivity extends Activity {

	public static final String TAGER = "ChooseMusicActivity";

	@ViewInject(R.id.check_group)
	private AutoWrapLayout mGroup;

	@ViewInject(R.id.cb_a)
	private CheckBox mCheckBoxA;
	@ViewInject(R.id.cb_b)
	private CheckBox mCheckBoxB;
	@ViewInject(R.id.cb_c)
	private CheckBox mCheckBoxC;
	@ViewInject(R.id.cb_d)
	private CheckBox mCheckBoxD;
	@ViewInject(R.id.cb_e)
	private CheckBox mCheckBoxE;
	@ViewInject(R.id.cb_f)
	private CheckBox mCheckBoxF;
	@ViewInject(R.id.cb_g)
	private CheckBox mCheckBoxG;
	@ViewInject(R.id.cb_h)
	private CheckBox mCheckBoxH;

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
	 * Runs after injection, so the eight injected checkboxes are non-null here; all of them get
	 * the same selector drawable.
	 */
	private void initData() {
		mCheckBoxA.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mCheckBoxB.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mCheckBoxC.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mCheckBoxD.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mCheckBoxE.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mCheckBoxF.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mCheckBoxG.setBackgroundResource(R.drawable.selector_checkbox_switch2);
		mCheckBoxH.setBackgroundResource(R.drawable.selector_checkbox_switch2);
	}

	@OnClick(R.id.btn_cancle)
	public void toCancle(View v) {
		ArrayList<String> list = new ArrayList<String>();
		Intent intent = new Intent();
		// An empty list on cancel matches what confirm sends when nothing is checked, so the
		// caller sees both cases the same.
		intent.putStringArrayListExtra("list", list);
		setResult(ChooseServicesActivity.MUSIC_FLAG, intent);
		finish();
	}

	@OnClick(R.id.btn_ok)
	public void toOk(View v) {
		ArrayList<String> list = new ArrayList<String>();
		// Each child is cast to CheckBox; checked texts are trimmed and added in layout order, so
		// with the first and third boxes checked the list holds those two texts in that order.
		for (int i = 0; i < mGroup.getChildCount(); i++) {
			CheckBox cb = (CheckBox) mGroup.getChildAt(i);
			if (cb.isChecked()) {
				list.add(cb.getText().toString().trim());
			}
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("list", list);
		setResult(ChooseServicesActivity.MUSIC_FLAG, intent);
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
