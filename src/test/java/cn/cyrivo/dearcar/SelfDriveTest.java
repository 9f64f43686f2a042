/*
 * Drives the self-drive rental screens end to end under Robolectric against the ERP server that
 * the base class starts. Each test builds an activity and acts on it through the click and text
 * helpers, then either follows the intent that activity started, by building the target from that
 * same intent with next, or hands a result back with receiveResult. Orders move between screens as
 * the serializable order_obj extra. member, book and draft set up that state in the server, in the
 * preferences singleton, or in a hand-filled OrderDetail. Replies come from background threads, so
 * checks after a request wait behind waitFor or waitForToast.
 */
package cn.cyrivo.dearcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.activity.AboutAddInsuranceAtivity;
import cn.cyrivo.dearcar.activity.ByCarActivity;
import cn.cyrivo.dearcar.activity.ByCarOrderActivity;
import cn.cyrivo.dearcar.activity.ChooseCarActivity;
import cn.cyrivo.dearcar.activity.ChooseCarFilterActivity;
import cn.cyrivo.dearcar.activity.ChooseCityActivity;
import cn.cyrivo.dearcar.activity.ChooseDrinkActivity;
import cn.cyrivo.dearcar.activity.ChooseMusicActivity;
import cn.cyrivo.dearcar.activity.ChooseServicesActivity;
import cn.cyrivo.dearcar.activity.ChooseStoresActivity;
import cn.cyrivo.dearcar.activity.ConfirmOrderActivity;
import cn.cyrivo.dearcar.activity.LoginActivity;
import cn.cyrivo.dearcar.activity.OrderDetailActivity;
import cn.cyrivo.dearcar.activity.PayCenterActivity;
import cn.cyrivo.dearcar.activity.PayCenterActivity2;
import cn.cyrivo.dearcar.activity.PersonalInfoActivity;
import cn.cyrivo.dearcar.model.ChooseCarGson;
import cn.cyrivo.dearcar.model.CityModel;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.model.SerializableMap;
import cn.cyrivo.dearcar.widget.OrderStatusPicker;
import cn.cyrivo.dearcar.widget.ScrollerNumberPicker;

import com.google.gson.JsonObject;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Map;

/**
 * 自驾租车：取还车城市门店与时间、选车、服务与报价、确认与支付、我的订单
 */
public class SelfDriveTest extends ServerTestBase {

	/**
	 * Gives the date days from today in the yyyy年MM月dd日 pattern, then a space and the time, the
	 * form the order fields and server calls use; at(1, "10:00") is tomorrow at ten.
	 */
	private static String at(int days, String time) {
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + " " + time;
	}

	/** 注册会员，并像 LoginActivity 那样存入偏好；cert 为空即未填身份证 */
	private int member(String phone, String cert) {
		// Registers with password 123456 and stores the name and ID number on the server, then
		// writes the same values into the preferences singleton so the screens see a logged-in
		// member; an empty cert leaves the member with no ID number.
		int id = register(phone, "123456");
		erp.call("member", "updateInfo", Map.of("userId", "" + id, "username", "张三", "certificateNo", cert));
		UserInfoXML u = UserInfoXML.getInstance(app);
		u.setUserId(id);
		u.setCertificate_No(cert);
		u.setUserName("张三");
		u.setPhoneNum(phone);
		return id;
	}

	private String book(int userId, String model, int from, int to) {
		// Puts an order straight into the server at store QZ001, from day from to day to, both at
		// 10:00, with deposit 500, and returns the code under data.yoooCode.
		return erp.call("drivOrder", "addOrder", Map.of("yoooYbmrId", "" + userId, "yoooYbcmCode", model, "yoooTakeStoreCode", "QZ001",
				"yoooTakeTime", at(from, "10:00"), "yoooAlsoTime", at(to, "10:00"), "yoooDeposit", "500"))
				.getAsJsonObject("data").get("yoooCode").getAsString();
	}

	/** 第一步填好的订单：泉州丰泽店取车 */
	private OrderDetail draft(String alsoCode, String alsoName, int days, String alsoTime) {
		// For example, draft(code, name, 2, "12:00") returns two days after tomorrow at 12:00, two
		// hours later in the day than the 10:00 take time; the empty send and take addresses mean
		// no address is set.
		OrderDetail o = new OrderDetail();
		o.setYoocTakeCity("泉州市");
		o.setYoocAlsoCity("泉州市");
		o.setYoooTakeStoreCode("QZ001");
		o.setYoooTakeName("泉州丰泽店");
		o.setYoooAlsoStoreCode(alsoCode);
		o.setYoooAlsoName(alsoName);
		o.setYoooTakeTime(at(1, "10:00"));
		o.setYoooAlsoTime(at(1 + days, alsoTime));
		o.setYoooSendAddr("");
		o.setYoooTakeAddr("");
		return o;
	}

	private Intent with(Class<?> cls, OrderDetail o) {
		// The screens under test read the order from the order_obj extra, so every hand-built
		// start goes through here.
		return new Intent(app, cls).putExtra("order_obj", o);
	}

	private <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the intent that from started last, checks that it targets cls, and runs the target
		// through setup with that intent so the extras reach it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static View root(Activity a) {
		// Clicking by id from the decor view finds a view anywhere in the window, dialogs' own
		// windows aside.
		return a.getWindow().getDecorView();
	}

	private void pickStore(Activity by, int field, int position) {
		// Opens the store list from field, waits for its adapter to arrive over the network, picks
		// the row at position and waits until the store screen finishes.
		click(root(by), field);
		ChooseStoresActivity stores = next(by, ChooseStoresActivity.class);
		ListView list = stores.findViewById(R.id.store_listview);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, position, position);
		waitFor(stores::isFinishing);
	}

	private static void touch(View v, int action, long time, float y) {
		// Arguments are down time 0, event time, action, x 10, y and meta state 0; the event is
		// recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(0, time, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** 拖动滚轮 rows 行（正数往后），慢慢松手 */
	private void roll(ScrollerNumberPicker wheel, int rows) {
		// One row is unitHight tall, and the finger moves up by rows times that, so a positive
		// count moves forward; with rows 2 it ends two units above the start. Event times 0, 5000
		// and 10000 ms spread the drag, and the final idle lets the wheel settle.
		float unit = wheel.getResources().getDimension(R.dimen.unitHight);
		touch(wheel, MotionEvent.ACTION_DOWN, 0, 0);
		touch(wheel, MotionEvent.ACTION_MOVE, 5000, -rows * unit);
		touch(wheel, MotionEvent.ACTION_UP, 10000, -rows * unit);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 列表到底后上拉 */
	private void pullUp(Activity a, ListView list) {
		// Selecting the last row and idling 100 ms scrolls the list to its end before the drag. A
		// 20 px move comes first, then a 1000 px pull from mid-height, released at the same point,
		// all stamped with the same time t.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View refresh = a.findViewById(R.id.pull_to_refresh);
		long t = SystemClock.uptimeMillis();
		float y = refresh.getHeight() / 2f;
		touch(refresh, MotionEvent.ACTION_DOWN, t, y);
		touch(refresh, MotionEvent.ACTION_MOVE, t, y - 20);
		touch(refresh, MotionEvent.ACTION_MOVE, t, y - 1000);
		touch(refresh, MotionEvent.ACTION_UP, t, y - 1000);
	}

	private String pickTime(ByCarActivity by, int field, int rows) {
		// The wheel is read after the positive button confirms the dialog, so the returned text is
		// what the wheel shows once the pick is made.
		click(root(by), field);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ScrollerNumberPicker wheel = d.findViewById(R.id.date);
		roll(wheel, rows);
		click(d.getWindow().getDecorView(), android.R.id.button1);
		return wheel.getSelectedText();
	}

	@Test
	public void bookStepOneTakesCityStoreTimesAndDelivery() {
		// Starts as a guest (user id 0), with 泉州市 saved under location in the initdata
		// preferences, which the screen shows as the take city.
		UserInfoXML.getInstance(app).setUserId(0);
		app.getSharedPreferences("initdata", Context.MODE_PRIVATE).edit().putString("location", "泉州市").commit();
		ByCarActivity by = Robolectric.buildActivity(ByCarActivity.class).setup().get();
		assertEquals("泉州市", text(by, R.id.get_city));
		// Next is refused while no take store is picked.
		click(root(by), R.id.next);
		assertEquals("请选择取车门店", lastToast());

		click(root(by), R.id.get_city);
		ChooseCityActivity city = next(by, ChooseCityActivity.class);
		ListView cities = city.findViewById(R.id.listview);
		waitFor(() -> cities.getAdapter() != null && city.findViewById(R.id.city).isShown());
		assertEquals("泉州市", text(city, R.id.city));
		// Joins the city names in adapter order to check both the set and the order of the four
		// cities.
		String az = "";
		for (int i = 0; i < cities.getCount(); i++) {
			az += ((CityModel) cities.getAdapter().getItem(i)).getName();
		}
		assertEquals("福州市泉州市厦门市漳州市", az);
		// Position 1 is the second city in the order checked above.
		cities.performItemClick(null, 1, 1);
		ChooseStoresActivity stores = next(city, ChooseStoresActivity.class);
		ListView list = stores.findViewById(R.id.store_listview);
		// The area list pick at position 1 must move the store list's selection to position 2.
		waitFor(() -> list.getAdapter() != null);
		((ListView) stores.findViewById(R.id.area_listview)).performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, list.getSelectedItemPosition());
		list.performItemClick(null, 0, 0);
		// Both the city and the store screen close after the store pick, which brings the flow
		// back to by.
		waitFor(() -> city.isFinishing() && stores.isFinishing());
		// 列表里的城市与定位的城市同名，同城换店不算异地
		assertEquals("泉州市", text(by, R.id.get_city));
		assertEquals("泉州丰泽店", text(by, R.id.get_stores));
		assertEquals("泉州丰泽店", text(by, R.id.return_stores));

		// A return store that differs from the take store shows the warning.
		pickStore(by, R.id.return_stores, 1);
		assertEquals("泉州火车站店", text(by, R.id.return_stores));
		assertTrue(by.findViewById(R.id.warning).isShown());
		// 再选取车门店，还车门店跟着换，订单里的还车门店代码也跟着换
		pickStore(by, R.id.get_stores, 0);
		assertFalse(by.findViewById(R.id.warning).isShown());

		// Turning delivery on makes the address required.
		click(root(by), R.id.toggle_send);
		click(root(by), R.id.next);
		assertEquals("请输入送车上门的地点", lastToast());
		((EditText) by.findViewById(R.id.send_address)).setText("东海大街1号");
		click(root(by), R.id.next);
		// Expected: both store codes QZ001, tomorrow and three days out at 17:00, delivery flag 1
		// and the typed address.
		OrderDetail o = (OrderDetail) shadowOf(by).getNextStartedActivity().getSerializableExtra("order_obj");
		assertEquals("QZ001 QZ001 " + at(1, "17:00") + " " + at(3, "17:00") + " 1 东海大街1号", o.getYoooTakeStoreCode() + " "
				+ o.getYoooAlsoStoreCode() + " " + o.getYoooTakeTime() + " " + o.getYoooAlsoTime() + " " + o.getYoooIsSend() + " " + o.getYoooSendAddr());

		// 日期列表近末尾时滚轮与所选日期一致；还车早于取车被拒
		String shown = pickTime(by, R.id.get_time, 358);
		// substring(5) skips the four-digit year and 年, so the month and day of the date field
		// must start the wheel's text after a 358-row roll.
		assertTrue(shown.startsWith(text(by, R.id.get_date).substring(5)));
		// Rolling back 400 rows puts the return before the take time.
		pickTime(by, R.id.return_time, -400);
		click(root(by), R.id.next);
		assertEquals("还车时间不能小于或等于取车时间", lastToast());

		// 带入的订单只有门店名，没有门店代码：要重选门店
		ByCarActivity edit = Robolectric.buildActivity(ByCarActivity.class, new Intent(app, ByCarActivity.class).putExtra("orderId", "O1")
				.putExtra("orderTakeTime", at(1, "10:00")).putExtra("orderReturnTime", at(3, "10:00")).putExtra("orderTakeCity", "泉州市")
				.putExtra("orderReturnCity", "泉州市").putExtra("orderTakeStore", "泉州丰泽店").putExtra("orderReturnStore", "泉州丰泽店")).setup().get();
		// An order handed in by extras carries store names but no codes, so next is refused and
		// nothing is started.
		click(root(edit), R.id.next);
		assertEquals("请选择取车门店", lastToast());
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	@Test
	public void chooseCarPagesSortsFiltersAndRoutesThePick() {
		ChooseCarActivity car = Robolectric.buildActivity(ChooseCarActivity.class,
				with(ChooseCarActivity.class, draft("QZ001", "泉州丰泽店", 2, "10:00"))).setup().get();
		ListView cars = car.findViewById(R.id.listview);
		// The first page holds 10 cars; one pull-up loads the 11th.
		waitFor(() -> cars.getCount() == 10);
		pullUp(car, cars);
		waitFor(() -> cars.getCount() == 11);
		// A second pull-up with nothing more to load must show no new dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		pullUp(car, cars);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// Ascending by daily average at first; the isdesc button flips it.
		assertTrue(sorted(cars, 1));
		click(root(car), R.id.isdesc);
		assertTrue(sorted(cars, -1));

		// 车型：选 SUV；再开筛选不改动，原筛选仍在
		Map<String, String> level = filter(car, 0, () -> {
			CheckBox suv = (CheckBox) suv();
			suv.performClick();
			assertEquals(0xFFFFAE00, suv.getCurrentTextColor());
		});
		// Checking SUV on tab 0 turns its text to 0xFFFFAE00 and yields levelCode L4; the list
		// must then hold as many cars as the server returns for the same filter.
		assertEquals(Map.of("levelCode", "L4"), level);
		assertEquals(erp.call("drivOrder", "getOpenCarList", Map.of("takeStore", "QZ001", "levelCode", "L4", "takeTime",
				at(1, "10:00"), "alsoTime", at(3, "10:00"))).getAsJsonArray("data").size(), cars.getCount());
		// Reopening and only finding SUV, without a click, gives back the same map, so the choice
		// is kept.
		assertEquals(level, filter(car, 0, this::suv));
		Map<String, String> price = Map.of("beginCost", "301", "endCost", "600");
		// The third price option maps to 301 to 600, and reopening with no action keeps it.
		assertEquals(price, filter(car, 1, () -> click(root(last), R.id.tab_rb_c)));
		assertEquals(price, filter(car, 1, () -> { }));

		// 级别字典未到就离开筛选页；筛选页被系统重建
		click(root(car), R.id.filter);
		// The filter screen is built and destroyed inside synchronized (erp), so it is gone before
		// its level list is answered; the loading dialog must still close afterwards.
		Intent open = shadowOf(car).getNextStartedActivity();
		synchronized (erp) {
			Robolectric.buildActivity(ChooseCarFilterActivity.class, open).setup().pause().stop().destroy();
		}
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// A fresh filter screen switched to tab c must still show its content after recreate.
		ActivityController<ChooseCarFilterActivity> shown = Robolectric.buildActivity(ChooseCarFilterActivity.class, open).setup();
		click(root(shown.get()), R.id.tab_rb_filter_b);
		click(root(shown.get()), R.id.tab_rb_filter_c);
		shown.recreate();
		assertTrue(shown.get().findViewById(R.id.tab_content).isShown());

		// 游客去登录，未填身份证去个人信息，否则选服务
		UserInfoXML.getInstance(app).setUserId(0);
		// A guest is sent to login and a member without an ID number to personal info, both with
		// flag 4; a member with one goes to services with flag 0.
		assertEquals(4, pick(car, LoginActivity.class));
		member("13800000001", "");
		assertEquals(4, pick(car, PersonalInfoActivity.class));
		UserInfoXML.getInstance(app).setCertificate_No("350500199001011234");
		assertEquals(0, pick(car, ChooseServicesActivity.class));
	}

	/**
	 * The filter activity that filter built most recently, read by suv and the tab clicks inside
	 * the act lambdas.
	 */
	private Activity last;

	/** 点第一辆车，应去 cls；返回带去的 flag */
	private int pick(ChooseCarActivity car, Class<?> cls) {
		((ListView) car.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// Checks that the order travels with the pick and returns the flag extra, or 0 when it is
		// absent.
		Intent i = shadowOf(car).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertTrue(i.getSerializableExtra("order_obj") instanceof OrderDetail);
		return i.getIntExtra("flag", 0);
	}

	/** 筛选页车型表里的 SUV 一项（等级别字典到了才有） */
	private View suv() {
		// Polls until some view under last's window has the text SUV, which needs the level list,
		// and returns the first match.
		ArrayList<View> found = new ArrayList<>();
		waitFor(() -> {
			root(last).findViewsWithText(found, "SUV", View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** 按日均价升序（1）或降序（-1） */
	private static boolean sorted(ListView cars, int sign) {
		// Each neighbouring pair's difference times sign must not be negative, and equal values
		// pass. For averages 200 then 180, sign 1 gives -20 and fails, while sign -1 gives 20 and
		// passes. A list of zero or one rows returns true.
		for (int i = 1; i < cars.getCount(); i++) {
			if (sign * (avg(cars, i) - avg(cars, i - 1)) < 0) {
				return false;
			}
		}
		return true;
	}

	private static int avg(ListView cars, int i) {
		// avgCost is a string; a value that is not a number throws NumberFormatException.
		return Integer.parseInt(((ChooseCarGson.ChooseCarDetail) cars.getItemAtPosition(i)).getAvgCost());
	}

	/** 打开筛选，切到第 tab 页，做 act，确定；结果交回选车页，返回筛选条件 */
	private Map<String, String> filter(ChooseCarActivity car, int tab, Runnable act) {
		// The filter screen must finish with CHOOSECAR_FLAG. Its result is fed to the car screen
		// by hand, the test then waits for the reload dialog to close, and the map comes back from
		// the map extra.
		click(root(car), R.id.filter);
		Intent open = shadowOf(car).getNextStartedActivity();
		last = Robolectric.buildActivity(ChooseCarFilterActivity.class, open).setup().get();
		click(root(last), new int[] { R.id.tab_rb_filter_a, R.id.tab_rb_filter_b, R.id.tab_rb_filter_c }[tab]);
		act.run();
		click(root(last), R.id.confire);
		assertEquals(ChooseCarActivity.CHOOSECAR_FLAG, shadowOf(last).getResultCode());
		Intent result = shadowOf(last).getResultIntent();
		shadowOf(car).receiveResult(open, ChooseCarActivity.CHOOSECAR_FLAG, result);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return ((SerializableMap) result.getSerializableExtra("map")).getMap();
	}

	@Test
	public void servicesQuoteTheFeesAndCollectTheExtras() {
		// The member has an ID number; returning at QZ002 two days later at 12:00 gives a
		// different store, two hours over the 10:00 take time, and delivery on.
		member("13800000002", "350500199001011234");
		OrderDetail o = draft("QZ002", "泉州火车站店", 2, "12:00");
		o.setYoooYbcmCode("M01");
		o.setYoooIsSend(1);
		o.setYoooSendAddr("东海大街1号");
		ChooseServicesActivity s = Robolectric.buildActivity(ChooseServicesActivity.class,
				with(ChooseServicesActivity.class, o)).setup().get();
		// The fee total shows 20 only once the quote has arrived.
		waitFor(() -> text(s, R.id.fee_total).equals("20"));
		assertEquals("同城异店还车费", text(s, R.id.diff_store));
		assertEquals("80", text(s, R.id.diff_store_cost));
		assertEquals("50", text(s, R.id.total_send_cost));
		assertFalse(s.findViewById(R.id.ll_take_cost).isShown());
		// Two hours over at 20 per hour make 40; insurance at 40 per day for 2 days makes 80.
		assertEquals("20元/小时 x 2小时", text(s, R.id.count_time_out));
		assertEquals("40", text(s, R.id.total_time_out));
		assertEquals("40元/天 x 2天= ", text(s, R.id.count_add_insurance));
		assertEquals("80", text(s, R.id.total_add_insurance));
		assertEquals("20元/天 x 2天= ", text(s, R.id.count_seatfee));
		click(root(s), R.id.about_add_insurance);
		next(s, AboutAddInsuranceAtivity.class);

		click(root(s), R.id.toggle_add_insurance);
		click(root(s), R.id.toggle_music);
		Intent open = shadowOf(s).getNextStartedActivity();
		Activity music = Robolectric.buildActivity(ChooseMusicActivity.class, open).setup().get();
		// Unselected options show 0xFF333333 before they are clicked.
		assertEquals(0xFF333333, ((TextView) music.findViewById(R.id.cb_a)).getCurrentTextColor());
		click(root(music), R.id.cb_a);
		click(root(music), R.id.cb_c);
		click(root(music), R.id.btn_ok);
		shadowOf(s).receiveResult(open, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
		// Two music picks give two entries in the group.
		assertEquals(2, ((ViewGroup) s.findViewById(R.id.music_group)).getChildCount());
		click(root(s), R.id.toggle_drink);
		open = shadowOf(s).getNextStartedActivity();
		Activity drink = Robolectric.buildActivity(ChooseDrinkActivity.class, open).setup().get();
		assertEquals(0xFF333333, ((TextView) drink.findViewById(R.id.tab_rb_b)).getCurrentTextColor());
		click(root(drink), R.id.tab_rb_b);
		click(root(drink), R.id.btn_ok);
		shadowOf(s).receiveResult(open, shadowOf(drink).getResultCode(), shadowOf(drink).getResultIntent());
		assertEquals("可乐", text(s, R.id.check_drink));

		// 发票：邮编、联系电话逐项校验，空的也有提示
		click(root(s), R.id.toggle_invoice);
		((EditText) s.findViewById(R.id.gain_ground)).setText("某某公司");
		((EditText) s.findViewById(R.id.address)).setText("东海大街1号");
		// Each row holds postcode, contact, then the expected toast; alternating bad and empty
		// fields checks each field on its own.
		String[][] steps = { { "12", "13800000002", "请输入正确的邮政编码" }, { "362000", "", "请完整填写发票信息" },
				{ "12", "13800000002", "请输入正确的邮政编码" }, { "", "13800000002", "请完整填写发票信息" } };
		for (String[] step : steps) {
			((EditText) s.findViewById(R.id.code)).setText(step[0]);
			((EditText) s.findViewById(R.id.contact)).setText(step[1]);
			click(root(s), R.id.submit);
			assertEquals(step[2], lastToast());
		}
		((EditText) s.findViewById(R.id.code)).setText("362000");
		click(root(s), R.id.submit);
		OrderDetail done = (OrderDetail) next(s, ConfirmOrderActivity.class).getIntent().getSerializableExtra("order_obj");
		// The total must add the day cost to the quoted 40, 80, 50, 80 and 20.
		assertEquals(done.getYoooTotalDayCost() + 40 + 80 + 50 + 80 + 20, done.getYoooTotalCost());
		assertEquals(80, done.getYoooDiffstoreCost());
		assertEquals("流行,民谣", done.getYoooMusic());
		assertEquals("可乐", done.getYoooDrink());
		assertEquals("362000", done.getYoooZipcode());

		// 报价被拒，没有费用可交
		o.setYoooYbcmCode("M99");
		// With unknown model M99 the server refuses the quote, and the test expects submit to be
		// refused as well with no screen started.
		ChooseServicesActivity refused = Robolectric.buildActivity(ChooseServicesActivity.class,
				with(ChooseServicesActivity.class, o)).setup().get();
		waitForToast("车型不存在");
		click(root(refused), R.id.submit);
		assertEquals("操作有误，请重试", lastToast());
		assertNull(shadowOf(refused).getNextStartedActivity());
	}

	@Test
	public void confirmStoresTheOrderAndPaymentLeavesItUnpaid() {
		int id = member("13800000003", "350500199001011234");
		OrderDetail o = draft("QZ001", "泉州丰泽店", 2, "10:00");
		o.setYoooYbmrId(id);
		o.setYoooYbcmCode("M01");
		o.setYoooYbbdName("大众");
		o.setYoooYbcsName("朗逸");
		o.setYoooTotalDayCost(316);
		o.setYoooProceduresCost(20);
		o.setYoooTotalCost(336);
		ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, with(ConfirmOrderActivity.class, o)).setup().get();
		// With a total of 336 the deposit shows 336; with 900 it shows 500.
		assertEquals("336", text(c, R.id.deposit));
		o.setYoooTotalCost(900);
		c = Robolectric.buildActivity(ConfirmOrderActivity.class, with(ConfirmOrderActivity.class, o)).setup().get();
		assertEquals("900", text(c, R.id.total_cost));
		assertEquals("500", text(c, R.id.deposit));
		click(root(c), R.id.btn_common);
		PayCenterActivity pay = next(c, PayCenterActivity.class);
		// The pay screen gets flag 4 and an order code once the order is stored on the server.
		assertEquals(4, pay.getIntent().getIntExtra("flag", 0));
		waitFor(() -> !text(pay, R.id.order_num).isEmpty());
		JsonObject stored = erp.orders("drivOrder").get(0);
		assertEquals(text(pay, R.id.order_num), stored.get("yoooCode").getAsString());
		// The stored order holds the 500 deposit shown on the confirm screen.
		assertEquals(500, stored.get("yoooDeposit").getAsInt());
		click(root(pay), R.id.alipay);
		// An unfinished payment leaves the order with type W.
		waitForToast("支付未完成，订单待付款");
		assertEquals("W", stored.get("yoooType").getAsString());
	}

	@Test
	public void myOrdersFilterByStatusOpenPayAndCancel() {
		int id = member("13800000004", "350500199001011234");
		// One open order for days 1 to 3, and a second for days 5 to 6 that is cancelled at once;
		// the first stored order gets an empty picture address.
		String open = book(id, "M01", 1, 3);
		erp.call("drivOrder", "updateOrderCancel", Map.of("yoooCode", book(id, "M02", 5, 6)));
		erp.orders("drivOrder").get(0).addProperty("carPic", "");
		ByCarOrderActivity list = Robolectric.buildActivity(ByCarOrderActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listview);
		waitFor(() -> rows.getCount() == 2);
		// Row 0 must show the default car icon when it reuses row 1's view.
		assertRecycledRowShowsDefault(rows, 1, 0, R.id.image, R.drawable.default_car_icon);
		// 布局里声明的状态滚轮同样有数据
		assertEquals("", new OrderStatusPicker(app, Robolectric.buildAttributeSet().build()).getType());
		// The status wheel built from attributes alone gives type "", and the list total starts at
		// 2.
		assertEquals("2", text(list, R.id.total));
		click(root(list), R.id.btn_filter);
		View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
		// One row forward on the status wheel filters the list down to the unpaid order.
		roll((ScrollerNumberPicker) sheet.findViewById(R.id.status), 1);
		click(sheet, R.id.filter);
		waitFor(() -> rows.getCount() == 1 && text(list, R.id.curr_status).equals("待付款"));
		assertEquals("1", text(list, R.id.total));

		rows.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		// The detail screen is opened for the open order's code.
		assertEquals(open, detailIntent.getStringExtra("orderId"));
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
		waitFor(() -> text(detail, R.id.status).equals("待付款"));
		click(root(detail), R.id.pay);
		PayCenterActivity2 pay = next(detail, PayCenterActivity2.class);
		// The price is the 500 deposit set by book; the car view is hidden.
		assertEquals("500", pay.getIntent().getStringExtra("mPrice"));
		assertEquals(View.GONE, pay.findViewById(R.id.car).getVisibility());
		click(root(pay), R.id.alipay);
		waitForToast("支付未完成，订单待付款");
		// 只有测试自己能让支付替身答“已支付”
		PayTask.setPaidForTest(true);
		try {
			click(root(pay), R.id.alipay);
			waitForToast("支付成功");
			assertTrue(pay.isFinishing());
		} finally {
			PayTask.setPaidForTest(false);
		}

		// button2 of the dialog confirms the cancel; the order then shows as cancelled with no
		// action bar, and the server's second order has type C.
		click(root(detail), R.id.btn_cancle);
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		waitForToast("订单已取消");
		assertEquals("已取消", text(detail, R.id.status));
		assertFalse(detail.findViewById(R.id.ll_candm).isShown());
		assertEquals("C", erp.orders("drivOrder").get(1).get("yoooType").getAsString());
		// Handing the detail result back reloads the list, which must then show no rows and a
		// total of 0.
		shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
		waitFor(() -> rows.getCount() == 0 && text(list, R.id.total).equals("0"));
	}

	@Test
	public void rulesOverlapFullModelAndCancelOnlyWhileOpen() throws Exception {
		int id = member("13800000005", "350500199001011234");
		// Books model M05 for days 1 to 3, and the test expects the new booking below to clash
		// with it.
		String code = book(id, "M05", 1, 3);
		// 时段重叠的会员订单被拒
		ByCarActivity by = Robolectric.buildActivity(ByCarActivity.class).setup().get();
		pickStore(by, R.id.get_stores, 0);
		click(root(by), R.id.next);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof cn.cyrivo.dearcar.widget.NetworkFailDialog);
		// The clash comes back in the failure dialog, and no next screen starts.
		assertEquals("您在该时间段内已有1个订单，不能重复预订", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertNull(shadowOf(by).getNextStartedActivity());

		// 仅有一辆的车型已被订走：标为租满，点了不走
		member("13800000006", "350500199001011234");
		// A second member sees M05 taken, so it alone is marked full, and clicking it starts
		// nothing.
		ChooseCarActivity car = Robolectric.buildActivity(ChooseCarActivity.class,
				with(ChooseCarActivity.class, draft("QZ001", "泉州丰泽店", 2, "10:00"))).setup().get();
		ListView cars = car.findViewById(R.id.listview);
		waitFor(() -> cars.getCount() == 10);
		for (int i = 0; i < cars.getCount(); i++) {
			ChooseCarGson.ChooseCarDetail d = (ChooseCarGson.ChooseCarDetail) cars.getItemAtPosition(i);
			assertEquals(d.getModelCode().equals("M05") ? 1 : 0, d.getIsFull());
			if (d.getIsFull() == 1) {
				cars.performItemClick(null, i, i);
				assertNull(shadowOf(car).getNextStartedActivity());
			}
		}

		// 只有未开始的订单能取消：租赁中（后台取车后）的订单详情页不给取消
		erp.orders("drivOrder").get(0).addProperty("yoooType", "T");
		// Setting type T on the order by hand puts it in the rented state, where the cancel and
		// modify bar is hidden.
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("orderId", code)).setup().get();
		waitFor(() -> text(detail, R.id.status).equals("租赁中"));
		assertFalse(detail.findViewById(R.id.ll_candm).isShown());

		// 服务器回了空白：当网络异常提示
		replyBlank();
		// From here the proxy port points at the blank server, so the detail request gets a 200
		// with no body.
		Robolectric.buildActivity(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class).putExtra("orderId", code)).setup();
		waitForToast("网络异常，请检查网络后重试");
	}
}
