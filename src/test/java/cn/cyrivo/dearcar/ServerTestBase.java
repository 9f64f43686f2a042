/*
 * Robolectric base for the server-backed tests. Before each test it resets the UserInfoXML
 * singleton, starts an ErpServer on a free port, and sends the app's HTTP to it through the JVM
 * http.proxyHost and http.proxyPort properties; it also sets the device location and its geocoded
 * city. After each test it stops the servers and clears the proxy. Subclasses reach the server
 * through erp and the application through app, and use waitFor to pump the main looper until
 * replies posted from background threads arrive.
 */
package cn.cyrivo.dearcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import erp.ErpServer;

/**
 * 测试基类：同一 JVM 内启动 ERP 替身，经 JVM 代理设置把应用的请求引到它，并设定宿主的定位。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected ErpServer erp;
	protected Application app;
	private HttpServer blank;

	@Before
	public void startServer() throws Exception {
		// UserInfoXML 的单例留着上一个测试的偏好设置，每个测试从未登录开始
		java.lang.reflect.Field single = UserInfoXML.class.getDeclaredField("mPreferenceUtils");
		// Clearing the static field through reflection makes the next getInstance build a new
		// instance, so no login carries over.
		single.setAccessible(true);
		single.set(null, null);
		Locale.setDefault(Locale.CHINA);
		// Port 0 lets the system pick a free port, read back through port() for the proxy setting.
		erp = ErpServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(erp.port()));
		app = RuntimeEnvironment.getApplication();
		setLocation(24.934, 118.590, "泉州市");
	}

	@After
	public void stopServer() {
		erp.stop();
		// blank exists only after replyBlank; stop(0) closes it without waiting.
		if (blank != null) {
			blank.stop(0);
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** 在 ERP 替身里注册一个会员（先取验证码），返回其 userId */
	protected int register(String phone, String pwd) {
		// A code must be requested first; lastCode reads it back so registration can pass it.
		erp.call("app", "getCode", Map.of("phoneNum", phone, "type", "addCode"));
		return erp.call("member", "addMember", Map.of("phoneNum", phone, "password", pwd, "code", erp.lastCode(phone),
				"type", "addCode")).getAsJsonObject("data").get("userId").getAsInt();
	}

	/** 此后应用的请求都得到一个空白的 200 回复（不是 JSON） */
	protected void replyBlank() throws IOException {
		// The server runs on a free port and sends status 200 with length -1, meaning no body.
		// Only the proxy port is switched, and the host stays 127.0.0.1.
		blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		blank.createContext("/", ex -> {
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1);
			ex.close();
		});
		blank.start();
		System.setProperty("http.proxyPort", String.valueOf(blank.getAddress().getPort()));
	}

	/** 把第 withPic 项的行复用给没有图片地址的第 noPic 项：行里的图片换成默认图 */
	protected void assertRecycledRowShowsDefault(ListView list, int withPic, int noPic, int imageId, int defaultImage) {
		// A null convertView gives a fresh row, which is then handed back as the reused view for
		// noPic; no drawable counts as id 0.
		View row = list.getAdapter().getView(withPic, null, list);
		ImageView image = row.findViewById(imageId);
		list.getAdapter().getView(noPic, row, list);
		assertEquals(defaultImage, image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/** 设定宿主的定位与该位置所在城市 */
	protected void setLocation(double lat, double lng, String city) {
		// Sets both the network provider's last known fix and the city that the geocoder from
		// LocationManagerProxy returns for it.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setLatitude(lat);
		address.setLongitude(lng);
		shadowOf(LocationManagerProxy.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
	}

	/** 运行主线程消息，直到条件成立（网络回调在后台线程完成后投递到主线程） */
	protected void waitFor(BooleanSupplier done) {
		// Each round idles the main looper, then checks, then sleeps 20 ms so background threads
		// can post. After 15 s it fails and reports the last toast.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + lastToast());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** ToastUtil 的提示是自定义视图，文字在 R.id.txt */
	protected String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// Returns null when no toast has been shown.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt)).getText().toString();
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(lastToast()));
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void click(View root, int id) {
		// Idling after the click runs the work the click posted before the caller checks.
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
