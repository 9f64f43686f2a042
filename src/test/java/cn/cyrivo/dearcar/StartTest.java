/*
 * Robolectric tests that start the app the way the home screen does and follow it through the
 * welcome activity into MainActivity. They check what start-up leaves behind: the city in the
 * "initdata" preferences, and the banner and version rows in the DbUtils database. They also check
 * how the home banner, the advert page and the update dialog behave. Each test goes through
 * launch(), which takes the welcome activity to the hand-off and builds MainActivity from the
 * intent it starts. findPager digs a ViewPager out of a layout, and waitFor, waitForToast, app and
 * erp come from ServerTestBase.
 */
package cn.cyrivo.dearcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.cyrivo.dearcar.activity.MainActivity;
import cn.cyrivo.dearcar.activity.WebViewActivity;
import cn.cyrivo.dearcar.activity.WelcomeActivity;
import cn.cyrivo.dearcar.table.BannerTable;
import cn.cyrivo.dearcar.table.VersionTable;

import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * 启动与首页：引导页、广告缓存、定位城市、版本检查，首页广告与更新提示
 */
public class StartTest extends ServerTestBase {

	/** 按清单的 MAIN/LAUNCHER 启动，走到首页 */
	static Activity launch(ServerTestBase t, boolean tapGuide) throws Exception {
		// The launcher component is read from the package manager, so the test follows whatever
		// activity the manifest marks as MAIN/LAUNCHER.
		Intent intent = t.app.getPackageManager().getLaunchIntentForPackage(t.app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity welcome = Robolectric.buildActivity(launcher, intent).setup().get();
		// Pass true only when the guide pages are expected to be showing; a later launch in the
		// same test passes false and goes straight to the hand-off.
		if (tapGuide) {
			assertEquals(View.VISIBLE, welcome.findViewById(R.id.splash).getVisibility());
			// 翻到第2页（立即体验），十秒后引导页仍停在那里
			ViewPager guide = findPager(welcome.findViewById(R.id.splash));
			guide.setCurrentItem(1);
			// Running ten seconds of main-looper time gives any delayed paging its chance, so page
			// 1 afterwards shows the guide does not move on by itself.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			assertEquals(1, guide.getCurrentItem());
			welcome.findViewById(R.id.splash).findViewById(R.id.image).performClick();
		}
		// The hand-off comes after background work, so this polls; peek leaves the intent in place
		// for getNextStartedActivity below.
		t.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// MainActivity is built from the very intent the welcome screen sent, so any extras it
		// carries reach the home screen.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void firstRunShowsGuideThenLaterRunsGoStraightToHome() throws Exception {
		Activity main = launch(this, true);
		SharedPreferences sp = app.getSharedPreferences("initdata", Context.MODE_PRIVATE);
		assertEquals("泉州市", sp.getString("location", null));
		assertTrue(DbUtils.create(app).findFirst(BannerTable.class).getContent().contains("新用户注册送100元租车券"));
		// The version row is written later than the banner row, so it is polled; the checked
		// DbUtils exception is rethrown as AssertionError because the lambda cannot throw it.
		waitFor(() -> {
			try {
				VersionTable v = DbUtils.create(app).findFirst(VersionTable.class);
				return v != null && v.getContent().contains("\"versionName\":\"1.0\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// 首页广告照样自动翻页
		ViewPager banner = findPager(main.findViewById(R.id.banner));
		// After four seconds of looper time the banner has advanced from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, banner.getCurrentItem());

		// The second launch skips the guide, so no tap is needed, and it still lands on the home
		// layout.
		Activity again = launch(this, false);
		assertNotNull(again.findViewById(R.id.linear_by_car));
	}

	/** 宿主没有定位：定位失败也报一次，启动照样进首页，不存城市 */
	@Test
	public void startWithoutALocationFixStillReachesHome() throws Exception {
		// With no network fix, the location request gets only its one failure report, which
		// carries no city.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		launch(this, true);
		assertNull(app.getSharedPreferences("initdata", Context.MODE_PRIVATE).getString("location", null));
	}

	/** 定位结果到达之前退到后台再回来：重新定位，照样进首页 */
	@Test
	public void backgroundBeforeTheFixLocatesAgainOnReturn() throws Exception {
		// Marking the app as already run skips the guide, so only the location step stands between
		// start and hand-off.
		app.getSharedPreferences("initdata", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A controller is kept instead of calling setup(), so the test can drive each lifecycle
		// step by hand.
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).create().start().resume();
		welcome.pause().stop();
		// Pending main-thread work runs while the activity is stopped, before any fix has been
		// delivered.
		shadowOf(Looper.getMainLooper()).idle();
		// On return the activity must ask for a location again; otherwise no city would be stored
		// and the hand-off might not happen.
		welcome.restart().start().resume();
		waitFor(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null);
		assertEquals("泉州市", app.getSharedPreferences("initdata", Context.MODE_PRIVATE).getString("location", null));
	}

	@Test
	public void homeBannerOpensTheAdvertPage() throws Exception {
		Activity main = launch(this, true);
		ViewPager pager = findPager(main.findViewById(R.id.banner));
		// The server's advert list yields three banner pages.
		assertEquals(3, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals(web.getStringExtra("title"), ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());
		// The WebView is loaded with loadDataWithBaseURL, and the wrapped HTML has to contain the
		// advert content passed in the intent.
		String html = shadowOf((android.webkit.WebView) page.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains(web.getStringExtra("content")));
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// The catalogue object is live, so raising versionName here changes what the version check
		// returns during this test.
		erp.catalogue().getAsJsonObject("version").addProperty("versionName", "1.1");
		// The first launch only stores the newer version; the prompt appears when home is entered
		// again.
		launch(this, true);
		// 缓存的新版本在下次进入首页时提示
		Activity main = launch(this, false);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals("1.1:", ((android.widget.TextView) update.findViewById(R.id.version_num)).getText().toString());
		// The download is started with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		update.findViewById(R.id.button2).performClick();
		// 下载完成后校验安装包，替身下发的不是本应用的包，校验不通过
		waitForToast("安装包校验失败，更新失败");
		assertTrue(main.findViewById(R.id.banner) != null);
	}

	/**
	 * A depth-first search that returns the view itself if it is a ViewPager, otherwise the first
	 * one among its descendants, or null if there is none.
	 */
	static ViewPager findPager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ViewPager p = findPager(g.getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}
