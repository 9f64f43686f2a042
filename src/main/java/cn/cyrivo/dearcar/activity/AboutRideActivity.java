/*
 * Shows a fixed ride-sharing info page. ViewUtils.inject applies the layout named by ContentView
 * and binds the OnClick handler, so the back button, which only closes this screen, works after
 * onCreate.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;

import cn.cyrivo.dearcar.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于顺风车
 */
@ContentView(R.layout.activity_about_ride)
public class AboutRideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}
}
