/*
 * Base activity for screens with an image-loading list. Like the other base activities, it locks
 * portrait, hides the title, registers the activity with the app's manager and initialises the
 * image loader. It also adds a scroll listener that pauses image loading while the list moves,
 * keeps its two pause flags across state saves and stops loading when the activity is destroyed.
 */
package cn.cyrivo.dearcar.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsListView;

import cn.cyrivo.dearcar.global.DearCarActivityManager;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * absListView动态加载列表基类
 * 该类中包含图片异步加载方法
 */
public class BaseAbsListViewActivity extends Activity {
	public static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	public static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	public static final String TAGER = "BaseAbsListViewActivity";

	/**
	 * A subclass must assign this before onResume, which sets its scroll listener without a null
	 * check.
	 */
	public AbsListView listView;

	/**
	 * By default loading continues during a normal scroll and pauses during a fling.
	 */
	public boolean pauseOnScroll = false;
	public boolean pauseOnFling = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DearCarActivityManager.getAppManager().addActivity(this);
		ImageLoaderUtils.init(this);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Defaults match the field initialisers when a key is missing.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
	}

	private void applyScrollListener() {
		// Set again on each resume so that flags restored since the last resume take effect.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderUtils
				.getInstance(), pauseOnScroll, pauseOnFling));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	public void onBackPressed() {
		// Clearing the set of displayed images lets images animate again the next time they are
		// shown.
		ImageLoaderUtils.AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending loads and removes this activity from the app's manager.
		ImageLoaderUtils.getInstance().stop();
		//移除Activity
		DearCarActivityManager.getAppManager().finishActivity(this);
	}
}
