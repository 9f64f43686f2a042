/*
 * Tests the remaining home entries: special offers, sharing, nearby places and the four special
 * services. fromHome launches the home screen afresh, clicks a tile, asserts the started Intent's
 * target and builds that screen from the Intent. row inflates a list row through the adapter, and
 * names collects the name text of every row. Specials come from the erp server's catalogue, which
 * the first test edits before opening the screen.
 */
package cn.cyrivo.dearcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.activity.NearMapActivity1;
import cn.cyrivo.dearcar.activity.ShareActivity;
import cn.cyrivo.dearcar.activity.SpecialsActivity;
import cn.cyrivo.dearcar.activity.WonderfulActivity;
import cn.cyrivo.dearcar.activity.WonderfulDetailActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页其余入口：特价车、分享、附近、特色服务
 */
public class HomeTilesTest extends ServerTestBase {

	/** 从首页点入口，按应用发出的 Intent 打开那一屏 */
	private <T extends Activity> T fromHome(int tile, Class<T> screen) throws Exception {
		// Each call launches a new home activity, so no two tiles share one.
		Activity main = StartTest.launch(this, true);
		click(main.getWindow().getDecorView(), tile);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Checked before building, so a wrong tile fails here rather than during setup.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Asks the adapter for a new view with no convertView, so any position can be read whether
		// or not it is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 列表各行的名称 */
	private List<String> names(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(text(row(activity, i), R.id.name));
		}
		return names;
	}

	@Test
	public void specialsListTheServersOffers() throws Exception {
		// The offer for model M09 gets an empty carImg before the screen opens, ahead of
		// assertRecycledRowShowsDefault on the list.
		for (JsonElement m : erp.catalogue().getAsJsonArray("models")) {
			if (m.getAsJsonObject().get("modelCode").getAsString().equals("M09")) {
				m.getAsJsonObject().addProperty("carImg", "");
			}
		}
		SpecialsActivity specials = fromHome(R.id.linear_specials, SpecialsActivity.class);
		ListView list = (ListView) specials.findViewById(R.id.listview);
		// Waits until the screen has set an adapter.
		waitFor(() -> list.getAdapter() != null);
		assertRecycledRowShowsDefault(list, 0, 1, R.id.image, R.drawable.default_specail_icon);
		// Expected text is read from the server's own getSpecialList reply, not hard-coded.
		JsonObject first = erp.call("special", "getSpecialList", Collections.<String, String>emptyMap())
				.getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(4, list.getAdapter().getCount());
		View row = row(specials, 0);
		assertEquals(first.get("carName").getAsString(), text(row, R.id.models));
		assertTrue(text(row, R.id.models).endsWith("2.0T 自动"));
		assertEquals(first.get("validity").getAsString(), text(row, R.id.validity));
		// The original rent carries a currency sign and a per-day suffix, while the offer shows
		// the bare number.
		assertEquals("原租金： ￥598/日", text(row, R.id.original_rent));
		assertEquals("398", text(row, R.id.special_offer));
	}

	@Test
	public void shareHandsTheTextToSmsAndTheSystemShare() throws Exception {
		ShareActivity share = fromHome(R.id.linear_apply_share, ShareActivity.class);
		click(share.getWindow().getDecorView(), R.id.sms);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS has no recipient; only the body carries the share text, which every channel
		// below must repeat.
		assertEquals("smsto:", sms.getDataString());
		String shareText = sms.getStringExtra("sms_body");
		assertTrue(shareText.contains("DearCar"));

		int[] ids = { R.id.circle, R.id.weixin, R.id.qqzone };
		// titles[i] is the chooser title expected for ids[i].
		String[] titles = { "分享到朋友圈", "分享给微信好友", "分享到QQ空间" };
		for (int i = 0; i < ids.length; i++) {
			click(share.getWindow().getDecorView(), ids[i]);
			Intent chooser = shadowOf(share).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(titles[i], chooser.getStringExtra(Intent.EXTRA_TITLE));
			// The chooser wraps the real ACTION_SEND Intent in EXTRA_INTENT.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			assertEquals(shareText, send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void nearbyStoresListWithACallButton() throws Exception {
		NearMapActivity1 near = fromHome(R.id.linear_nearby, NearMapActivity1.class);
		// Rows appear asynchronously; wait until at least one is present.
		waitFor(() -> !names(near).isEmpty());
		View row = row(near, 0);
		assertEquals("泉州火车站店", text(row, R.id.name));
		assertEquals("泉州市丰泽区站前大道1号", text(row, R.id.addr));
		// The first store is shown in metres with one decimal, the second in kilometres.
		assertEquals("542.7M", text(row, R.id.spacing));
		assertEquals("4.0KM", text(row(near, 1), R.id.spacing));

		// The row's image is the call button; its dialog shows the store's number and button2
		// dials it.
		row.findViewById(R.id.image).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("0595-22100002", ((TextView) call.findViewById(R.id.message)).getText().toString());
		call.findViewById(R.id.button2).performClick();
		Intent dial = shadowOf(near).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0595-22100002", dial.getDataString());
	}

	@Test
	public void nearbyTabsFilterByCategoryNearestFirst() {
		// Built directly, without going through the home screen; names lists rows in adapter
		// order.
		NearMapActivity1 near = Robolectric.buildActivity(NearMapActivity1.class).setup().get();
		waitFor(() -> !names(near).isEmpty());
		// 晋江机场店在 10 公里外，别的城市更远
		assertEquals(List.of("泉州火车站店", "泉州丰泽店"), names(near));

		click(near.getWindow().getDecorView(), R.id.tab_rb_b);
		assertEquals(List.of("中国石油站前加油站", "中国石化田安加油站"), names(near));
		// Rows on this tab have no image view, so they have no call button.
		assertNull(row(near, 0).findViewById(R.id.image));

		click(near.getWindow().getDecorView(), R.id.tab_rb_c);
		assertEquals(List.of("泉州火车站停车场", "田安北路公共停车场"), names(near));
		assertEquals("567.5M", text(row(near, 0), R.id.spacing));
	}

	@Test
	public void specialServicesOpenTheirFourDetailPages() throws Exception {
		WonderfulActivity wonderful = fromHome(R.id.linear_spec_services, WonderfulActivity.class);
		int[] types = { R.id.wonderful_type1, R.id.wonderful_type2, R.id.wonderful_type3, R.id.wonderful_type4 };
		// images[i] holds the backgrounds expected on the three views of the detail page opened by
		// types[i].
		int[][] images = { { R.drawable.tu_05, R.drawable.tu_061, R.drawable.wonderful_detail1 },
				{ R.drawable.tu_07, R.drawable.tu_08, R.drawable.wonderful_detail2 },
				{ R.drawable.tu_10, R.drawable.tu_11, R.drawable.wonderful_detail3 },
				{ R.drawable.tu_13, R.drawable.tu_14, R.drawable.wonderful_detail4 } };
		int[] views = { R.id.wonderful_detail_img1, R.id.wonderful_detail_img2, R.id.wonderful_detail_img3 };
		for (int i = 0; i < types.length; i++) {
			click(wonderful.getWindow().getDecorView(), types[i]);
			Intent next = shadowOf(wonderful).getNextStartedActivity();
			// The tile's position, counted from 1, travels as the type extra.
			assertEquals(i + 1, next.getIntExtra("type", 0));
			Activity detail = Robolectric.buildActivity(WonderfulDetailActivity.class, next).setup().get();
			for (int j = 0; j < views.length; j++) {
				// Compares the drawable resource each background was created from.
				assertEquals(images[i][j], shadowOf(detail.findViewById(views[j]).getBackground()).getCreatedFromResId());
			}
			// Back finishes the detail page; the loop then clicks the next tile on the same
			// services screen.
			click(detail.getWindow().getDecorView(), R.id.back_layout);
			assertTrue(detail.isFinishing());
		}
	}
}
