/*
 * Hosts the main screen: a SlidingMenu built in onCreate holds LeftMenuFragment as its menu, while
 * HomeFragment fills the content area. Other code reaches the menu through getSlidingMenu and
 * swaps the content through switchContent, which also closes the menu. Back first closes an open
 * menu; otherwise it needs a second press within two seconds to exit.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.fragment.HomeFragment;
import cn.cyrivo.dearcar.fragment.LeftMenuFragment;
import cn.cyrivo.dearcar.utils.ToastUtil;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 主界面：左侧滑动菜单 + 首页
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {

	private SlidingMenu sm;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initSlidingMenu();
	}

	/**
	 * The menu must exist before HomeFragment's view is made, since HomeFragment asks for it there.
	 */
	private void initSlidingMenu() {
		sm = new SlidingMenu(this);
		// The fragment transaction below fills the slidingmenumain container from this inflated
		// menu layout, so the menu is attached to the activity before the commit.
		sm.setMenu(View.inflate(this, R.layout.slidingmenumain, null));
		sm.attachToActivity(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.slidingmenumain, new LeftMenuFragment())
				.replace(R.id.main_fragment, new HomeFragment()).commit();
	}

	public SlidingMenu getSlidingMenu() {
		return sm;
	}

	/**
	 * 切换首页内容并收起菜单
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_fragment, fragment).commit();
		sm.showContent();
	}

	/**
	 * 菜单打开时先收起菜单，否则两秒内再按一次返回键退出
	 */
	@Override
	public void onBackPressed() {
		if (sm.isMenuShowing()) {
			sm.toggle();
		} else if (System.currentTimeMillis() - exitTime > 2000) {
			ToastUtil.showToast(this, R.string.exit_reminder);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
}
