/*
 * Robolectric tests drive the rent-to-own screens against the erp object from ServerTestBase: the
 * series list with paging, finding cars by brand and by filter conditions, the model screens
 * (calculator, parameters, pictures), applying, and listing one's own applications. Each test
 * builds a real activity, follows the intent it starts with next to build the following screen,
 * and polls with waitFor until asynchronous replies have filled the views. The list helpers read
 * adapter counts, bind rows directly and click items, then drain the main looper. logOut runs
 * around every test, so no member saved in preferences carries over from one test to another.
 */
package cn.cyrivo.dearcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.activity.AboutRentsPhurchasingActivity;
import cn.cyrivo.dearcar.activity.ApplyRentActivity;
import cn.cyrivo.dearcar.activity.BasicParametersActivity;
import cn.cyrivo.dearcar.activity.CarComputingActivity;
import cn.cyrivo.dearcar.activity.CarModelActivity;
import cn.cyrivo.dearcar.activity.FilterResultActivity;
import cn.cyrivo.dearcar.activity.LargePictureActivity;
import cn.cyrivo.dearcar.activity.LoginActivity;
import cn.cyrivo.dearcar.activity.PictureActivity;
import cn.cyrivo.dearcar.activity.RentCarOrderActivity;
import cn.cyrivo.dearcar.activity.RentFindCarActivity;
import cn.cyrivo.dearcar.activity.RentsPhurchaingActivity;
import cn.cyrivo.dearcar.widget.NetworkFailDialog;
import cn.cyrivo.dearcar.widget.PullToRefreshView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 租购：车系列表、按品牌和按条件找车、车款（计算器、参数、图片）、申请租购、我的租购订单
 */
public class RentToOwnTest extends ServerTestBase {

	/**
	 * Runs both before and after each test. Clearing the UserInfoXML preferences means every test
	 * starts as a guest unless it calls member itself.
	 */
	@Before
	@After
	public void logOut() {
		// commit writes synchronously, so the preferences are already empty when the next activity
		// reads them.
		UserInfoXML.getSharedEditor(app).clear().commit();
	}

	/**
	 * getNextStartedActivity removes the newest started intent from the shadow's queue. The target
	 * class is checked, and then that class is built and set up with the same intent, so its
	 * extras reach onCreate. If nothing was started, intent is null and getComponent throws
	 * NullPointerException.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Returns -1 instead of throwing while the view or its adapter is not there yet, so a waitFor
	 * condition such as count(...) == 10 simply stays false until the list exists.
	 */
	private static int count(View root, int id) {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/**
	 * Binds a fresh row with a null convertView, so the row reads what the adapter produces for
	 * that position without the list being laid out or scrolled.
	 */
	private static View row(View root, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(View root, int listId, int position, int id) {
		return ((TextView) row(root, listId, position).findViewById(id)).getText().toString();
	}

	/**
	 * The row view and the position are passed as the item id too. Idling the main looper
	 * afterwards runs any work the click listener posted before the caller asserts on the next
	 * intent or view.
	 */
	private void pick(View root, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
		list.performItemClick(row(root, listId, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 替身里注册一个会员（张三，密码 abc123） */
	private int register(String phone) {
		int id = register(phone, "abc123");
		erp.call("member", "updateInfo", Map.of("userId", id + "", "username", "张三", "email", "zs@example.com"));
		return id;
	}

	/** 注册并像 LoginActivity 一样存入应用的偏好 */
	private int member(String phone) {
		// Also writes id, phone, name and email into UserInfoXML, so activities treat the member
		// as logged in without LoginActivity.
		int id = register(phone);
		UserInfoXML user = UserInfoXML.getInstance(app);
		user.setUserId(id);
		user.setPhoneNum(phone);
		user.setUserName("张三");
		user.setEmail("zs@example.com");
		return id;
	}

	@Test
	public void seriesListPagesToTheLastPageAndOpensModelsAboutFindAndApply() throws Exception {
		// Blanks the picture of the second series. The recycled-row check below then looks at row
		// 1 and expects the default rent car icon.
		erp.catalogue().getAsJsonArray("series").get(1).getAsJsonObject().addProperty("seriesPic", "");
		ActivityController<RentsPhurchaingActivity> controller = Robolectric.buildActivity(RentsPhurchaingActivity.class).setup();
		RentsPhurchaingActivity list = controller.get();
		View root = list.getWindow().getDecorView();
		// The first page holds 10 series.
		waitFor(() -> count(root, R.id.listview) == 10);
		// 进程被杀前保存的状态里有视图的状态
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		assertTrue(saved.containsKey("android:viewHierarchyState"));
		assertRecycledRowShowsDefault((ListView) root.findViewById(R.id.listview), 0, 1, R.id.car_image, R.drawable.default_rent_car_icon);
		assertEquals("奥迪A4L", rowText(root, R.id.listview, 0, R.id.car_name));
		assertEquals("28.98-32.98", rowText(root, R.id.listview, 0, R.id.car_price));
		assertEquals(View.VISIBLE, row(root, R.id.listview, 0).findViewById(R.id.hot_image).getVisibility());
		assertEquals(View.GONE, row(root, R.id.listview, 1).findViewById(R.id.hot_image).getVisibility());

		PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.pull_to_refresh);
		// mLoadEnable is private in PullToRefreshView, so reflection reads it. True means a footer
		// pull may load another page.
		Field loadEnable = PullToRefreshView.class.getDeclaredField("mLoadEnable");
		loadEnable.setAccessible(true);
		assertTrue(loadEnable.getBoolean(pull));
		// The footer refresh loads page two. A total of 13 rows means it added only 3, which is
		// fewer than a page of 10, so loading is switched off. The header refresh then reloads
		// page one and switches loading back on.
		list.onFooterRefresh(pull);
		waitFor(() -> count(root, R.id.listview) == 13);
		assertEquals("日产轩逸", rowText(root, R.id.listview, 12, R.id.car_name));
		assertFalse(loadEnable.getBoolean(pull));
		list.onHeaderRefresh(pull);
		waitFor(() -> count(root, R.id.listview) == 10);
		assertTrue(loadEnable.getBoolean(pull));

		// Clicking row 2 starts the model screen with car_model S03. getNextStartedActivity
		// consumes that intent, so the later checks each see only the intent their own click
		// started.
		pick(root, R.id.listview, 2);
		assertEquals("S03", shadowOf(list).getNextStartedActivity().getStringExtra("car_model"));
		click(root, R.id.rents_right_btn1);
		AboutRentsPhurchasingActivity about = next(list, AboutRentsPhurchasingActivity.class);
		// The back button finishes the about page.
		click(about.getWindow().getDecorView(), R.id.back);
		assertTrue(about.isFinishing());
		click(root, R.id.rents_right_btn2);
		assertEquals(RentFindCarActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		click(root, R.id.apply_rent_caR_btn);
		assertEquals(ApplyRentActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findByBrandListsBrandsByPinyinAndShowsTheHighlightedBrandsSeries() {
		RentFindCarActivity find = Robolectric.buildActivity(RentFindCarActivity.class).setup().get();
		View root = find.getWindow().getDecorView();
		// Both lists must be filled. The series list loads separately from the brand list.
		waitFor(() -> count(root, R.id.brand_listview) == 8 && count(root, R.id.car_listview) > 0);
		List<String> brands = new ArrayList<>();
		for (int i = 0; i < 8; i++)
			brands.add(rowText(root, R.id.brand_listview, i, R.id.brand_name));
		// The brands come out sorted by pinyin.
		assertEquals(Arrays.asList("奥迪", "宝马", "别克", "本田", "大众", "丰田", "吉利", "日产"), brands);
		// 高亮的第一个品牌（奥迪）与右侧车系一致，虽然服务器先给的是大众
		assertEquals(2, count(root, R.id.car_listview));
		assertEquals("奥迪A4L", rowText(root, R.id.car_listview, 0, R.id.car_name));
		assertEquals("奥迪Q5", rowText(root, R.id.car_listview, 1, R.id.car_name));

		// Position 4 is 大众. The wait also checks the first series name, because the previous brand
		// already had 2 series and a count check alone would pass before the new reply arrives.
		pick(root, R.id.brand_listview, 4);
		waitFor(() -> count(root, R.id.car_listview) == 2 && rowText(root, R.id.car_listview, 0, R.id.car_name).equals("大众朗逸"));
		pick(root, R.id.car_listview, 1);
		assertEquals("S09", shadowOf(find).getNextStartedActivity().getStringExtra("car_model"));

		// 先点已显示的品牌页，再点条件页：条件页要显示出来
		click(root, R.id.find_car_brand_btn);
		click(root, R.id.find_car_condition_btn);
		// After the condition tab is clicked, the condition panel is shown and the brand list is
		// not.
		assertTrue(find.findViewById(R.id.linear_brand).isShown());
		assertFalse(find.findViewById(R.id.brand_listview).isShown());
		click(root, R.id.find_car_brand_btn);
		assertTrue(find.findViewById(R.id.brand_listview).isShown());
	}

	/** 在抽屉里选第 position 行（0 是“不限”） */
	private void choose(View root, int row, int size, int position, int label, String expected) {
		// Each filter row opens the drawer list. The list has size + 1 rows because row 0 is 不限.
		// For example, transmission has 2 options, so the drawer has 3 rows and position 2 is the
		// second option, 自动挡. The label on the condition screen is then checked.
		click(root, row);
		waitFor(() -> count(root, R.id.listview) == size + 1);
		pick(root, R.id.listview, position);
		assertEquals(expected, ((TextView) root.findViewById(label)).getText().toString());
	}

	private FilterResultActivity confirm(Activity find, View root, int expected) {
		// Each confirm starts a new FilterResultActivity from the same find screen, which keeps
		// every choice made so far.
		click(root, R.id.btn_confirm);
		FilterResultActivity result = next(find, FilterResultActivity.class);
		View r = result.getWindow().getDecorView();
		// The first result page holds at most 10 rows, so 13 matches show 10. When expected is 0
		// the count is already 0 before any reply, so the wait also needs the NetworkFailDialog to
		// appear.
		waitFor(() -> count(r, R.id.listview) == Math.min(expected, 10)
				&& (expected > 0 || ShadowDialog.getLatestDialog() instanceof NetworkFailDialog));
		return result;
	}

	@Test
	public void findByConditionNarrowsTheListWithEachFilterAndSaysSoWhenNothingMatches() {
		RentFindCarActivity find = Robolectric.buildActivity(RentFindCarActivity.class).setup().get();
		View root = find.getWindow().getDecorView();
		click(root, R.id.find_car_condition_btn);
		// With no filter chosen, all 13 series match.
		confirm(find, root, 13);

		// 品牌抽屉：品牌表未到时碰字母条无事；A–Z 排序，字母条跳到该字母
		synchronized (erp) {
			// The drawer is opened and the side bar is touched while this thread holds erp's lock.
			// The wait for the list comes only after the block, once the lock is released.
			click(root, R.id.linear_brand);
			root.findViewById(R.id.sidebar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
		}
		// The drawer has 9 rows: 不限 plus the 8 brands, with letter headers on the rows.
		waitFor(() -> count(root, R.id.listview) == 9);
		assertEquals("不限", ((TextView) row(root, R.id.listview, 0)).getText().toString());
		assertEquals("A", rowText(root, R.id.listview, 1, R.id.letter));
		assertEquals("日产", rowText(root, R.id.listview, 8, R.id.brand_name));
		ListView brands = (ListView) root.findViewById(R.id.listview);
		View bar = root.findViewById(R.id.sidebar);
		assertEquals(0, brands.getFirstVisiblePosition());
		float y = bar.getHeight() * 5.5f / 27; // F：丰田在最上
		bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		// The touch scrolls the list, and the brand at the top then starts with F.
		waitFor(() -> brands.getFirstVisiblePosition() > 0);
		assertEquals("丰田", rowText(root, R.id.listview, brands.getFirstVisiblePosition(), R.id.brand_name));
		click(root, R.id.iv_back);

		// The filters build on one another: 13 series, then 10 with automatic transmission, 4 from
		// Japan, 2 compact cars, and 1 for 丰田.
		choose(root, R.id.linear_transmission, 2, 2, R.id.transimisstion_no_limit, "自动挡");
		assertEquals("奥迪A4L", rowText(confirm(find, root, 10).getWindow().getDecorView(), R.id.listview, 0, R.id.car_name));
		choose(root, R.id.linear_country, 4, 2, R.id.country_no_limit, "日本");
		confirm(find, root, 4);
		choose(root, R.id.linear_level, 5, 2, R.id.level_no_limit, "紧凑型车");
		confirm(find, root, 2);
		choose(root, R.id.linear_brand, 8, 6, R.id.brand_no_limit, "丰田");
		FilterResultActivity one = confirm(find, root, 1);
		View r = one.getWindow().getDecorView();
		assertEquals("丰田卡罗拉", rowText(r, R.id.listview, 0, R.id.car_name));
		pick(r, R.id.listview, 0);
		// Clicking the single result opens the models of S10.
		assertEquals("S10", shadowOf(one).getNextStartedActivity().getStringExtra("car_model"));

		// Adding the 5-8万 price range leaves no match. The dialog's button then finishes the empty
		// result page.
		choose(root, R.id.linear_price, 3, 2, R.id.price_no_limit, "5-8万");
		FilterResultActivity none = confirm(find, root, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("非常抱歉！暂无您要筛选的车型，请选择其他车型。", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.button1).performClick();
		assertTrue(none.isFinishing());
	}

	@Test
	public void modelsOpenTheCalculatorParametersAndPictures() throws Exception {
		// car_model selects the series whose models are listed, here two.
		Intent intent = new Intent(app, CarModelActivity.class).putExtra("car_model", "S01");
		CarModelActivity models = Robolectric.buildActivity(CarModelActivity.class, intent).setup().get();
		View root = models.getWindow().getDecorView();
		waitFor(() -> count(root, R.id.listview) == 2);
		View first = row(root, R.id.listview, 0);
		assertEquals("2026款 35 TFSI 时尚型", ((TextView) first.findViewById(R.id.model)).getText().toString());
		assertEquals("28.98万", ((TextView) first.findViewById(R.id.price)).getText().toString());

		// 计算器：总价 312984 / 324576 / 336168 元（24 / 36 / 48 期）
		first.findViewById(R.id.car_computing_btn).performClick();
		CarComputingActivity calc = next(models, CarComputingActivity.class);
		// The ids and figures arrays pair up by index. There is one 24-month plan and three
		// down-payment options each for 36 and 48 months. For example, 39,123 down plus 24
		// payments of 11,411 comes to 312,987, which matches the 24-month total within rounding.
		int[] ids = { R.id.first_pay24, R.id.month_pay24, R.id.first_pay36_1, R.id.month_pay36_1, R.id.first_pay36_2,
				R.id.month_pay36_2, R.id.first_pay36_3, R.id.month_pay36_3, R.id.first_pay48_1, R.id.month_pay48_1,
				R.id.first_pay48_2, R.id.month_pay48_2, R.id.first_pay48_3, R.id.month_pay48_3 };
		String[] figures = { "￥39,123", "￥11,411", "￥32,458", "￥8,114", "￥42,195", "￥7,664", "￥55,178", "￥7,213",
				"￥33,617", "￥6,303", "￥43,702", "￥5,953", "￥57,149", "￥5,603" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(figures[i], text(calc, ids[i]));
		assertEquals("2026款 35 TFSI 时尚型", text(calc, R.id.car_name));
		// The calculator shows the price in plain yuan (289800), while the list shows 28.98万.
		assertEquals("289800", text(calc, R.id.price));

		first.findViewById(R.id.parameter_btn).performClick();
		BasicParametersActivity params = next(models, BasicParametersActivity.class);
		// The parameter layout only becomes visible once the reply has been applied.
		waitFor(() -> params.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
		assertEquals("￥28.98万", text(params, R.id.company_price));
		assertEquals("中型车", text(params, R.id.car_level));
		assertEquals("7挡双离合", text(params, R.id.transmission));
		// 回复未到就离开：加载框随页面关掉；回复是空白：当网络异常提示
		synchronized (erp) {
			// The second parameters screen is built and destroyed while erp's lock is held, so it
			// goes away while its loading dialog is still the latest dialog.
			ActivityController<BasicParametersActivity> left = Robolectric.buildActivity(BasicParametersActivity.class, params.getIntent()).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			left.pause().stop().destroy();
			assertFalse(loading.isShowing());
		}
		// After replyBlank, a fresh parameters screen must show the network-error toast.
		replyBlank();
		Robolectric.buildActivity(BasicParametersActivity.class, params.getIntent()).setup();
		waitForToast("网络异常，请检查网络后重试");
		// Points the http.proxyPort system property back at erp's port before the picture steps
		// that follow.
		System.setProperty("http.proxyPort", String.valueOf(erp.port()));

		first.findViewById(R.id.image_btn).performClick();
		PictureActivity pictures = next(models, PictureActivity.class);
		View p = pictures.getWindow().getDecorView();
		// The grid holds the model's 3 pictures. Position 1 opens the large view, which counts
		// from 1, so it shows 2/3.
		waitFor(() -> count(p, R.id.gridview) == 3);
		pick(p, R.id.gridview, 1);
		LargePictureActivity large = next(pictures, LargePictureActivity.class);
		assertEquals("2/3", text(large, R.id.total));
		AdapterView<?> gallery = (AdapterView<?>) large.findViewById(R.id.gallery);
		// Changing the gallery selection updates the counter to 3/3. An item click on the gallery
		// finishes the large view.
		gallery.setSelection(2);
		waitFor(() -> text(large, R.id.total).equals("3/3"));
		gallery.performItemClick(null, 2, 2);
		assertTrue(large.isFinishing());
	}

	private void chooseCar(ApplyRentActivity apply) {
		// The drawer fragment shows brand, series and model lists in turn in the same listview.
		View drawer = apply.findViewById(R.id.drawer_fragment);
		click(apply.getWindow().getDecorView(), R.id.select_car_brand_btn);
		waitFor(() -> count(drawer, R.id.listview) == 9);
		pick(drawer, R.id.listview, 1); // 奥迪，接着选车型
		// The wait also needs the brand button text, because the drawer still shows the brand list
		// until the series reply replaces it.
		waitFor(() -> text(apply, R.id.select_car_brand_btn).equals("奥迪") && count(drawer, R.id.listview) == 2);
		pick(drawer, R.id.listview, 0); // A4L，接着选车款
		// The title check tells the model list apart from the series list, since both have 2 rows.
		waitFor(() -> ((TextView) drawer.findViewById(R.id.title)).getText().toString().equals("车款")
				&& count(drawer, R.id.listview) == 2);
		pick(drawer, R.id.listview, 0);
		assertEquals("A4L", text(apply, R.id.select_car_type_btn));
		assertEquals("2026款 35 TFSI 时尚型", text(apply, R.id.select_car_model_btn));
		((EditText) apply.findViewById(R.id.edit_real_name)).setText("张三");
		((EditText) apply.findViewById(R.id.edit_phone_num)).setText("13900000001");
	}

	@Test
	public void applyLogsTheGuestInStoresTheApplicationAndRefusesARepeat() throws Exception {
		ApplyRentActivity apply = Robolectric.buildActivity(ApplyRentActivity.class).setup().get();
		View root = apply.getWindow().getDecorView();
		// A guest's submit starts LoginActivity for a result, with flag 6 and
		// ApplyRentActivity.ACTIVITY_RESULT_CODE as the request code.
		click(root, R.id.btn_submit);
		ShadowActivity.IntentForResult login = shadowOf(apply).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(6, login.intent.getIntExtra("flag", 0));
		assertEquals(ApplyRentActivity.ACTIVITY_RESULT_CODE, login.requestCode);
		// The member must exist on erp before the login form is submitted.
		register("13900000001");
		LoginActivity in = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((EditText) in.findViewById(R.id.mobile)).setText("13900000001");
		((EditText) in.findViewById(R.id.pwd)).setText("abc123");
		click(in.getWindow().getDecorView(), R.id.login);
		waitFor(in::isFinishing);
		// Feeds the login screen's result back into the apply screen as Android would, which fills
		// in the member's name and email.
		shadowOf(apply).receiveResult(login.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		assertEquals("张三", text(apply, R.id.edit_real_name));
		assertEquals("zs@example.com", text(apply, R.id.edit_eamil));

		chooseCar(apply);
		// The second period button makes the stored order's mortgagePeriod 36.
		click(root, R.id.car_year_two);
		click(root, R.id.btn_submit);
		waitForToast("申请已提交，我们会尽快与您联系");
		JsonObject order = erp.orders("buyOrder").get(0);
		assertEquals("36", order.get("mortgagePeriod").getAsString());
		assertEquals("奥迪", order.get("brandName").getAsString());
		assertEquals("A4L", order.get("seriesName").getAsString());
		assertEquals("2026款 35 TFSI 时尚型", order.get("modelName").getAsString());
		assertEquals("2.0T 150马力 7挡双离合", order.get("briefDescription").getAsString());
		assertTrue(order.get("seriesPic").getAsString().endsWith("/series/a4l.png"));
		// A successful submit clears the form, including the chosen brand.
		assertEquals("", text(apply, R.id.select_car_brand_btn));

		// 表单清空后不能带着上一辆车再提交
		((EditText) apply.findViewById(R.id.edit_real_name)).setText("张三");
		((EditText) apply.findViewById(R.id.edit_phone_num)).setText("13900000001");
		click(root, R.id.btn_submit);
		assertEquals("请完整填写申请信息", lastToast());
		assertEquals(1, erp.orders("buyOrder").size());
		// 换了品牌，原来的车型、车款不再算数
		chooseCar(apply);
		View drawer = apply.findViewById(R.id.drawer_fragment);
		click(root, R.id.select_car_brand_btn);
		waitFor(() -> count(drawer, R.id.listview) == 9);
		// Position 2 is 宝马. Choosing it leaves the earlier series and model unset, so the submit
		// below is refused.
		pick(drawer, R.id.listview, 2);
		assertEquals("宝马", text(apply, R.id.select_car_brand_btn));
		// Resetting the toasts means the next lastToast can only come from this submit and not
		// from the identical earlier toast.
		ShadowToast.reset();
		click(root, R.id.btn_submit);
		assertEquals("请完整填写申请信息", lastToast());
		assertEquals(1, erp.orders("buyOrder").size());
		// 回复是空白：当网络异常提示
		chooseCar(apply);
		// With a blank reply the submit shows the network-error toast. The next line resets the
		// proxy port so later submits reach erp normally.
		replyBlank();
		click(root, R.id.btn_submit);
		waitForToast("网络异常，请检查网络后重试");
		System.setProperty("http.proxyPort", String.valueOf(erp.port()));

		chooseCar(apply);
		// The same car is submitted again. erp refuses it, the dialog's button finishes the apply
		// screen, and only one order remains stored.
		click(root, R.id.btn_submit);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetworkFailDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您已申请过该车型，我们会尽快与您联系，请勿重复申请",
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.button1).performClick();
		assertTrue(apply.isFinishing());
		assertEquals(1, erp.orders("buyOrder").size());
	}

	@Test
	public void myApplicationsListOnlyTheMembersOwn() {
		Map<String, String> car = Map.of("brandName", "奥迪", "seriesName", "A4L", "modelName", "2026款 35 TFSI 时尚型",
				"briefDescription", "2.0T 150马力 7挡双离合", "contactorName", "张三", "contactPhoneNumber", "13900000001");
		// Each call to member overwrites UserInfoXML, so the member saved last (…0001) is the one
		// logged in. The first order belongs to the other member.
		int other = member("13900000002");
		erp.call("buyOrder", "addBuyCarOrder", with(car, "userId", other + ""));
		int id = member("13900000001");
		erp.call("buyOrder", "addBuyCarOrder", with(car, "userId", id + ""));

		RentCarOrderActivity orders = Robolectric.buildActivity(RentCarOrderActivity.class).setup().get();
		View root = orders.getWindow().getDecorView();
		// Although erp holds two orders, only the logged-in member's order is listed.
		waitFor(() -> count(root, R.id.listview) == 1);
		assertEquals(erp.orders("buyOrder").get(0).get("yoboCode").getAsString(), rowText(root, R.id.listview, 0, R.id.order_num));
		assertEquals("奥迪A4L", rowText(root, R.id.listview, 0, R.id.car_name));
		assertEquals("处理中", rowText(root, R.id.listview, 0, R.id.order_status));
		assertEquals("2.0T 150马力 7挡双离合", rowText(root, R.id.listview, 0, R.id.description));
	}

	private static Map<String, String> with(Map<String, String> m, String k, String v) {
		// Map.of returns an immutable map, so the entries are copied into a HashMap before the
		// userId is added. This also leaves the shared car map unchanged for the second call.
		Map<String, String> copy = new HashMap<>(m);
		copy.put(k, v);
		return copy;
	}
}
