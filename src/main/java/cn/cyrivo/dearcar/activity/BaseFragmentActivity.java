/*
 * Fragment-capable version of the base activity: locks portrait, hides the title, registers with
 * the activity manager and initialises the image loader. On destroy it stops image loading and
 * removes itself from the manager.
 */
package cn.cyrivo.dearcar.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.cyrivo.dearcar.global.DearCarActivityManager;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;

public class BaseFragmentActivity extends FragmentActivity {
	public  static final String TAGER = "FragmentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature fails once content is set, so subclasses must call super.onCreate
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DearCarActivityManager.getAppManager().addActivity(this);
		ImageLoaderUtils.init(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending image loads before the activity is removed from the manager.
		ImageLoaderUtils.getInstance().stop();
		//移除Activity
		DearCarActivityManager.getAppManager().finishActivity(this);
	}
}
