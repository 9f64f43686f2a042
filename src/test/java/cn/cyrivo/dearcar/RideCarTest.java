/*
 * Robolectric tests drive the ride-car (顺风车) screens against the erp object from ServerTestBase:
 * listing and paging rides, searching by city or date, routing a booking to login, personal info
 * or confirmation, paying, and listing and cancelling one's orders, including refusals for a
 * booked car or an overlapping booking. Every date is derived from today, so the expected list
 * dates and search codes follow the day the tests run. book creates orders straight through erp's
 * rideOrder addOrder call, and member stores the logged-in user in UserInfoXML. search keeps its
 * activity in the field s, so a test can check afterwards that it finished.
 */
package cn.cyrivo.dearcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.cyrivo.dearcar.activity.AboutRideActivity;
import cn.cyrivo.dearcar.activity.ChooseCityActivity;
import cn.cyrivo.dearcar.activity.LoginActivity;
import cn.cyrivo.dearcar.activity.PayCenterActivity;
import cn.cyrivo.dearcar.activity.PersonalInfoActivity;
import cn.cyrivo.dearcar.activity.RideCarActivity;
import cn.cyrivo.dearcar.activity.RideCarOrderActivity;
import cn.cyrivo.dearcar.activity.RideCarSearchActivity;
import cn.cyrivo.dearcar.activity.RideConfirmOrderActivity;
import cn.cyrivo.dearcar.activity.RideOrdainCarActivity;
import cn.cyrivo.dearcar.activity.RideOrderDetailActivity;
import cn.cyrivo.dearcar.model.RideOrdainGson;
import cn.cyrivo.dearcar.widget.NetworkFailDialog;
import cn.cyrivo.dearcar.widget.ScrollerNumberPicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顺风车：列表与查询、预订、确认与支付、我的顺风车订单
 */
public class RideCarTest extends ServerTestBase {
	/**
	 * DAY matches the dates shown in lists and on the booking screen. CN matches the dates in
	 * order times and date-search codes, followed by a time such as " 10:00".
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
			CN = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
	/**
	 * JUnit creates a new instance for each test, so all dates within one test share the same base
	 * day.
	 */
	private final LocalDate today = LocalDate.now();

	/** 注册一个会员并像登录那样存进本机；certNo 为空表示未填身份证号 */
	private String member(String phone, String certNo) {
		// The member registers with password 123456, and the id is kept as a string because the
		// intents and erp parameters take strings.
		String id = register(phone, "123456") + "";
		UserInfoXML.getInstance(app).setUserId(Integer.parseInt(id));
		// An empty certNo sends the booking to PersonalInfoActivity, while a filled one lets it go
		// on to confirmation.
		UserInfoXML.getInstance(app).setCertificate_No(certNo);
		return id;
	}

	/**
	 * Takes alternating keys and values. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Map<String, String> params(String... kv) {
		Map<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return p;
	}

	/** 会员 userId 在 day 天后起租 days 天的顺风车订单 */
	private JsonObject book(String userId, String yorcId, int day, int days) {
		// Pickup is at 10:00 on today + day, and return is at 10:00 on today + day + days. For
		// example, book(id, "RC010", 3, 2) picks up in 3 days and returns in 5. The erp reply is
		// returned so that callers can read data.yoroCode.
		return erp.call("rideOrder", "addOrder", params("ybmrId", userId, "yorcId", yorcId, "takeTime",
				today.plusDays(day).format(CN) + " 10:00", "alsoTime", today.plusDays(day + days).format(CN) + " 10:00"));
	}

	private <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** 列表里各行的 yorcId */
	private List<String> cars(Activity a) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list(a).getAdapter().getCount(); i++)
			ids.add(((cn.cyrivo.dearcar.model.RideGson.RideDetail) list(a).getAdapter().getItem(i)).getYorcId());
		return ids;
	}

	/**
	 * Holds the last search activity opened by search.
	 */
	private Activity s;

	private List<String> search(int flag, String code) {
		Intent i = new Intent(app, RideCarSearchActivity.class).putExtra("flag", flag).putExtra("code", code);
		s = open(RideCarSearchActivity.class, i);
		// An empty result shows no rows, so the wait ends on either a row or the
		// NetworkFailDialog. In the second case the returned list is empty.
		waitFor(() -> list(s).getAdapter().getCount() > 0 || ShadowDialog.getLatestDialog() instanceof NetworkFailDialog);
		return cars(s);
	}

	private static String row(ListView l, int pos, int id) {
		return ((android.widget.TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	/** 车型没有图片地址 */
	private void noPicture(String modelCode) {
		// Blanks carImg on each catalogue model whose modelCode matches, so the rides using it
		// fall back to a default image.
		for (JsonElement m : erp.catalogue().getAsJsonArray("models"))
			if (m.getAsJsonObject().get("modelCode").getAsString().equals(modelCode))
				m.getAsJsonObject().addProperty("carImg", "");
	}

	private static Intent next(Activity a) {
		// Consumes the intent, like getNextStartedActivity in every test here.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void listPagesOpenRideCarsAndOpensAboutAndBooking() {
		UserInfoXML.getInstance(app).setUserId(0);
		noPicture("M01");
		RideCarActivity a = open(RideCarActivity.class, new Intent(app, RideCarActivity.class));
		// A page holds 10 rides.
		waitFor(() -> list(a).getAdapter().getCount() == 10);
		assertEquals("RC001", cars(a).get(0));
		assertRecycledRowShowsDefault(list(a), 0, 1, R.id.image, R.drawable.default_ride_car);
		assertEquals("泉州市", row(list(a), 0, R.id.begin_city));
		assertEquals("厦门市", row(list(a), 0, R.id.end_city));
		assertEquals(today.format(DAY), row(list(a), 0, R.id.begin_time));
		// RC001's dates run from today to today + 10, with a maximum lease of 3 days.
		assertEquals(today.plusDays(10).format(DAY), row(list(a), 0, R.id.end_time));
		assertEquals("3天", row(list(a), 0, R.id.max_lease));
		// 上拉加载第二页：过期的 RC012 不在列表里
		a.onFooterRefresh(null);
		waitFor(() -> list(a).getAdapter().getCount() == 11);
		assertFalse(cars(a).contains("RC012"));

		click(a.getWindow().getDecorView(), R.id.help);
		Intent about = next(a);
		assertEquals(AboutRideActivity.class.getName(), about.getComponent().getClassName());
		Activity aboutPage = open(AboutRideActivity.class, about);
		click(aboutPage.getWindow().getDecorView(), R.id.back);
		assertTrue(aboutPage.isFinishing());

		// Position 2 is RC003, and its yorcId is passed as the id extra.
		list(a).performItemClick(null, 2, 2);
		Intent book = next(a);
		assertEquals(RideOrdainCarActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("RC003", book.getStringExtra("id"));
	}

	@Test
	public void searchFiltersByCitiesAndDate() {
		RideCarActivity a = open(RideCarActivity.class, new Intent(app, RideCarActivity.class));
		click(a.getWindow().getDecorView(), R.id.take_city);
		Intent city = next(a);
		assertEquals(ChooseCityActivity.class.getName(), city.getComponent().getClassName());
		// The city picker is opened with act 2. Its flag and a city code are then passed straight
		// to search, as the picker would do.
		assertEquals(2, city.getIntExtra("act", 0));
		// 城市选择页（act 2）带着城市代码和 flag 打开查询页
		assertEquals(List.of("RC001", "RC004", "RC007", "RC010"), search(city.getIntExtra("flag", 0), "350500"));
		click(a.getWindow().getDecorView(), R.id.back_city);
		assertEquals(List.of("RC004", "RC006"), search(next(a).getIntExtra("flag", 0), "350100"));

		click(a.getWindow().getDecorView(), R.id.takeTime);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate day = today.plusDays(13);
		// DatePickerDialog months start at 0, hence getMonthValue() - 1.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The search screen starts only after the dialog's click has been handled, so the test
		// waits for the intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent byDate = next(a);
		// A date search uses the CN date with " 00:00" as its code.
		assertEquals(day.format(CN) + " 00:00", byDate.getStringExtra("code"));
		assertEquals(List.of("RC006", "RC007", "RC010", "RC011"), search(byDate.getIntExtra("flag", 0), byDate.getStringExtra("code")));

		// 无结果：提示后关闭查询页
		assertEquals(List.of(), search(RideCarActivity.FLAG_TAKE_TIME, today.plusDays(30).format(CN) + " 00:00"));
		Dialog none = ShadowDialog.getLatestDialog();
		assertEquals("非常抱歉！暂无您要筛选的顺风车，请选择其他顺风车。",
				((android.widget.TextView) none.findViewById(R.id.message)).getText().toString());
		none.findViewById(R.id.button1).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void bookingGoesToLoginPersonalInfoOrConfirm() {
		UserInfoXML.getInstance(app).setUserId(0);
		Intent i = new Intent(app, RideOrdainCarActivity.class).putExtra("id", "RC003");
		RideOrdainCarActivity a = open(RideOrdainCarActivity.class, i);
		// The car text fills once the ride detail arrives, and only then are the dates set.
		waitFor(() -> !text(a, R.id.car).isEmpty());
		// RC003 明天起租：默认取车日为明天，还车日加限租期 3 天
		assertEquals(today.plusDays(1).format(DAY), text(a, R.id.take_date));
		// The return date is the take date plus the 3-day lease limit: tomorrow + 3 = today + 4.
		assertEquals(today.plusDays(4).format(DAY), text(a, R.id.return_date));
		assertEquals(today.plusDays(12).format(CN), text(a, R.id.end_date));
		assertEquals("福州市", text(a, R.id.take_city));
		assertEquals("泉州丰泽店", text(a, R.id.return_stores));
		// 页面可滚：还车时间一行能滚进可见区
		View returnTime = a.findViewById(R.id.return_time);
		// Scrolling the rectangle into view shows that the return-time row can be reached on the
		// page.
		returnTime.requestRectangleOnScreen(new Rect(0, 0, returnTime.getWidth(), returnTime.getHeight()), true);
		assertTrue(returnTime.getGlobalVisibleRect(new Rect()));

		click(a.getWindow().getDecorView(), R.id.take_car_time);
		AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		ScrollerNumberPicker dates = (ScrollerNumberPicker) dialog.findViewById(R.id.date);
		// The picker holds the days from tomorrow through the end date, today + 12, which makes 12
		// entries.
		assertEquals(12, dates.getListSize());
		assertTrue(dates.getSelectedText().startsWith(today.plusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日"))));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the dialog as offered sets the pickup time to 17:00.
		assertEquals("17:00", text(a, R.id.take_time));

		click(a.getWindow().getDecorView(), R.id.car_rent_subit);
		// A guest is sent to login with flag 5. The serialized order_ride carries the chosen
		// times, so the booking can resume after login.
		Intent login = next(a);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(5, login.getIntExtra("flag", 0));
		RideOrdainGson.RideOrdainDetail order = (RideOrdainGson.RideOrdainDetail) login.getSerializableExtra("order_ride");
		assertEquals(today.plusDays(1).format(CN) + " 17:00", order.getTakeTime());
		assertEquals(today.plusDays(4).format(CN) + " 17:00", order.getAlsoTime());

		// A member without an ID number goes to PersonalInfoActivity, also with flag 5.
		member("13900000001", "");
		click(a.getWindow().getDecorView(), R.id.car_rent_subit);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent info = next(a);
		assertEquals(PersonalInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(5, info.getIntExtra("flag", 0));

		// Once the ID number is set, the same submit reaches the confirmation screen.
		UserInfoXML.getInstance(app).setCertificate_No("350500199001011234");
		click(a.getWindow().getDecorView(), R.id.car_rent_subit);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(RideConfirmOrderActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void confirmAndPayStoresTheOrderUnpaid() {
		String id = member("13900000002", "350500199001011234");
		RideOrdainCarActivity a = open(RideOrdainCarActivity.class, new Intent(app, RideOrdainCarActivity.class).putExtra("id", "RC001"));
		waitFor(() -> !text(a, R.id.car).isEmpty());
		click(a.getWindow().getDecorView(), R.id.car_rent_subit);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Activity confirm = open(RideConfirmOrderActivity.class, next(a));
		assertEquals("取车门店:泉州市-泉州丰泽店", text(confirm, R.id.take_store));
		assertEquals("还车门店:厦门市-厦门高崎机场店", text(confirm, R.id.return_store));
		assertEquals("取车时间:" + today.format(DateTimeFormatter.ofPattern("MM月dd日")) + " 17:00", text(confirm, R.id.take_time));
		assertEquals("限租期:3天", text(confirm, R.id.limit_lease));
		// The total cost reads 1.
		assertEquals("1", text(confirm, R.id.total_cost));

		click(confirm.getWindow().getDecorView(), R.id.submit);
		Intent pay = next(confirm);
		// The pay center is opened with flag 5.
		assertEquals(5, pay.getIntExtra("flag", 0));
		Activity center = open(PayCenterActivity.class, pay);
		waitFor(() -> !text(center, R.id.order_num).isEmpty());
		// The pay center creates the order. The stored record holds the member, the car and
		// yoroType W, and its yoroCode is the number shown.
		JsonObject stored = erp.orders("rideOrder").get(0);
		assertEquals(text(center, R.id.order_num), stored.get("yoroCode").getAsString());
		assertEquals(id, stored.get("ybmrId").getAsString());
		assertEquals("RC001", stored.get("yorcId").getAsString());
		assertEquals("W", stored.get("yoroType").getAsString());

		click(center.getWindow().getDecorView(), R.id.alipay);
		// An unfinished Alipay payment leaves the order with yoroType W.
		waitForToast("支付未完成，订单待付款");
		assertEquals("W", erp.orders("rideOrder").get(0).get("yoroType").getAsString());
		// 订下的车离开列表
		RideCarActivity rides = open(RideCarActivity.class, new Intent(app, RideCarActivity.class));
		waitFor(() -> list(rides).getAdapter().getCount() > 0);
		// A booked ride no longer appears in the ride list.
		assertFalse(cars(rides).contains("RC001"));
	}

	@Test
	public void myRideOrdersFilterByStatusAndCancelRefreshesTheList() {
		String id = member("13900000003", "350500199001011234");
		book(id, "RC001", 0, 1);
		noPicture("M11");
		// This second order is kept so the row opened below can be matched to it.
		String code = book(id, "RC010", 3, 2).getAsJsonObject("data").get("yoroCode").getAsString();
		RideCarOrderActivity a = open(RideCarOrderActivity.class, new Intent(app, RideCarOrderActivity.class));
		// total counts the member's orders, and the status filter starts at 全部.
		waitFor(() -> "2".equals(text(a, R.id.total)));
		assertRecycledRowShowsDefault(list(a), 1, 0, R.id.image, R.drawable.default_car_icon);
		assertEquals("全部", text(a, R.id.curr_status));
		assertEquals("待付款", row(list(a), 0, R.id.status));

		// Row 0 opens with orderId equal to code, so it is the RC010 order.
		list(a).performItemClick(null, 0, 0);
		Intent open = next(a);
		assertEquals(code, open.getStringExtra("orderId"));
		RideOrderDetailActivity detail = open(RideOrderDetailActivity.class, open);
		waitFor(() -> "待付款".equals(text(detail, R.id.status)));
		assertEquals("取车门店:泉州市-晋江机场店", text(detail, R.id.take_store));
		click(detail.getWindow().getDecorView(), R.id.btn_cancle);
		// button2 confirms the cancellation in the prompt.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		waitFor(() -> "已取消".equals(text(detail, R.id.status)));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_cancle).getVisibility());
		// The detail screen sets RideCarOrderActivity.BY_RIDE as its result code after cancelling.
		assertEquals(RideCarOrderActivity.BY_RIDE, shadowOf(detail).getResultCode());
		assertEquals("C", erp.orders("rideOrder").get(0).get("yoroType").getAsString());

		// Handing that result back to the list screen reloads the list, and row 0 then shows 已取消.
		shadowOf(a).receiveResult(open, RideCarOrderActivity.BY_RIDE, null);
		waitFor(() -> list(a).getAdapter().getCount() == 2 && "已取消".equals(row(list(a), 0, R.id.status)));
		// 筛选：滚到“待付款”
		click(a.getWindow().getDecorView(), R.id.filter);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		View wheel = popup.findViewById(R.id.status);
		// Moving the status wheel up by one unitHight, from y 200 to 200 - step, advances the
		// selection by one row, from 全部 to 待付款.
		float step = app.getResources().getDimension(R.dimen.unitHight);
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 200, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 0, 200 - step, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 200 - step, 0));
		popup.findViewById(R.id.filter).performClick();
		// With the filter applied, only the order still awaiting payment is counted.
		waitFor(() -> "待付款".equals(text(a, R.id.curr_status)) && "1".equals(text(a, R.id.total)));
		assertEquals(1, list(a).getAdapter().getCount());
	}

	@Test
	public void bookedCarIsTakenAndOverlapIsRefused() {
		String other = member("13900000005", "350500199001011234");
		String id = member("13900000004", "350500199001011234");
		// RC010 is booked from day 10 for 2 days, and RC001 is booked from day 3 for 1 day.
		book(id, "RC010", 10, 2);
		book(id, "RC001", 3, 1);
		// 单程车一单订走：别的日子也查不到；别人改订别的日子，支付页提示被拒后关闭
		assertFalse(search(RideCarActivity.FLAG_TAKE_TIME, today.plusDays(3).format(CN) + " 00:00").contains("RC010"));
		// When the other member books RC010, the pay center receives erp's refusal, shows 该车辆已被预订,
		// and finishes when the button is clicked.
		UserInfoXML.getInstance(app).setUserId(Integer.parseInt(other));
		RideOrdainCarActivity taken = open(RideOrdainCarActivity.class, new Intent(app, RideOrdainCarActivity.class).putExtra("id", "RC010"));
		waitFor(() -> !text(taken, R.id.car).isEmpty());
		click(taken.getWindow().getDecorView(), R.id.car_rent_subit);
		waitFor(() -> shadowOf(taken).peekNextStartedActivity() != null);
		Activity confirm = open(RideConfirmOrderActivity.class, next(taken));
		click(confirm.getWindow().getDecorView(), R.id.submit);
		Activity center = open(PayCenterActivity.class, next(confirm));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetworkFailDialog);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("该车辆已被预订", ((android.widget.TextView) refused.findViewById(R.id.message)).getText().toString());
		refused.findViewById(R.id.button1).performClick();
		assertTrue(center.isFinishing());

		// 会员在已有订单的时段预订别的车：judgeTimeOrderCount 拒绝
		UserInfoXML.getInstance(app).setUserId(Integer.parseInt(id));
		RideOrdainCarActivity a = open(RideOrdainCarActivity.class, new Intent(app, RideOrdainCarActivity.class).putExtra("id", "RC007"));
		waitFor(() -> !text(a, R.id.car).isEmpty());
		// RC007's default take date is day 3, which falls inside the member's RC001 booking from
		// day 3 to day 4.
		assertEquals(today.plusDays(3).format(DAY), text(a, R.id.take_date));
		click(a.getWindow().getDecorView(), R.id.car_rent_subit);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetworkFailDialog);
		assertEquals("您在该时间段内已有1个订单，不能重复预订",
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		// The refusal comes before confirmation, so no activity is started.
		assertEquals(null, shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void onlyAnOpenOrderCanBeCancelled() {
		String id = member("13900000006", "350500199001011234");
		String code = book(id, "RC006", 1, 2).getAsJsonObject("data").get("yoroCode").getAsString();
		// 后台把订单办结后，详情页不给取消
		erp.orders("rideOrder").get(0).addProperty("yoroType", "O");
		RideOrderDetailActivity detail = open(RideOrderDetailActivity.class,
				new Intent(app, RideOrderDetailActivity.class).putExtra("orderId", code));
		waitFor(() -> "已完成".equals(text(detail, R.id.status)));
		// A finished order hides the cancel button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_cancle).getVisibility());
	}
}
