/*
 * Tests member flows against the erp server object: login with its input checks and flag-based
 * routing, registration whose code arrives through an SMS inbox provider, forgotten and changed
 * passwords, the account screen and personal info. Stored preferences in UserInfoXML are cleared
 * before and after each test, so a test starts logged in only if it calls loggedIn. The helpers
 * type into fields and click by id, and next waits for and consumes the next started Intent while
 * checking its target.
 */
package cn.cyrivo.dearcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.cyrivo.dearcar.activity.ByCarOrderActivity;
import cn.cyrivo.dearcar.activity.ChooseServicesActivity;
import cn.cyrivo.dearcar.activity.ForgotPwdActivity;
import cn.cyrivo.dearcar.activity.LoginActivity;
import cn.cyrivo.dearcar.activity.MainActivity;
import cn.cyrivo.dearcar.activity.MyDearCarActivity;
import cn.cyrivo.dearcar.activity.PersonalInfoActivity;
import cn.cyrivo.dearcar.activity.RegisterActivity;
import cn.cyrivo.dearcar.activity.RentCarOrderActivity;
import cn.cyrivo.dearcar.activity.RevisePwdActivity;
import cn.cyrivo.dearcar.activity.RideCarOrderActivity;
import cn.cyrivo.dearcar.activity.RideConfirmOrderActivity;
import cn.cyrivo.dearcar.model.OrderDetail;
import cn.cyrivo.dearcar.model.RideOrdainGson;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员：登录、注册（短信验证码）、找回密码、修改密码、我的账户、个人信息
 */
public class MemberTest extends ServerTestBase {
	static final String PHONE = "13800000001";

	/** 短信收件箱 content://sms：插入一条短信并通知观察者 */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Bodies in arrival order; query returns them newest first.
		 */
		final List<String> bodies = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// One column named body; selection and its arguments are ignored, so each query yields
			// every stored message.
			MatrixCursor c = new MatrixCursor(new String[] { "body" });
			for (int i = bodies.size() - 1; i >= 0; i--) {
				c.addRow(new Object[] { bodies.get(i) });
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			bodies.add(values.getAsString("body"));
			// Notifying on the inserted uri lets any ContentObserver registered on it, or on a
			// parent uri with descendants, see the new message.
			getContext().getContentResolver().notifyChange(uri, null);
			// Returns the given uri unchanged, not a per-row uri.
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	UserInfoXML prefs;

	@Before
	public void clearPrefs() {
		prefs = UserInfoXML.getInstance(app);
		// Clearing and committing the shared editor wipes every stored value, so no login carries
		// over between tests.
		UserInfoXML.getSharedEditor(app).clear().commit();
	}

	@After
	public void logOut() {
		UserInfoXML.getSharedEditor(app).clear().commit();
	}

	/** 已登录：与登录成功后保存的一样 */
	int loggedIn(String pwd) {
		// Registers on the server, then writes the same id, phone and password that a successful
		// login stores, and returns the server's member id.
		int id = register(PHONE, pwd);
		prefs.setUserId(id);
		prefs.setPhoneNum(PHONE);
		prefs.setPwd(pwd);
		return id;
	}

	void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	void press(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	Intent next(Activity a, Class<?> expected) {
		// The next screen can start after a server reply, so wait before popping the Intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	int rightIcon(EditText code) {
		// Compound drawables come as left, top, right, bottom, so index 2 is the right icon.
		return shadowOf(code.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void loginChecksInputThenPasswordAndRoutesByFlag() {
		int id = register(PHONE, "abc123");
		Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("flag", 1)).setup().get();
		press(login, R.id.login);
		assertEquals("请输入手机号码", text(login, R.id.msg));
		type(login, R.id.mobile, "23800000001");
		press(login, R.id.login);
		assertEquals("请输入正确的手机号码", text(login, R.id.msg));
		type(login, R.id.mobile, PHONE);
		press(login, R.id.login);
		assertEquals("请输入密码", text(login, R.id.msg));
		// The three refusals above are all local: no dialog has been shown.
		assertNull("nothing sent", ShadowDialog.getLatestDialog());

		type(login, R.id.pwd, "abc999");
		press(login, R.id.login);
		waitFor(() -> text(login, R.id.msg).equals("手机号或密码错误"));
		// A failed login stores no password.
		assertEquals("", prefs.getPwd());

		type(login, R.id.pwd, "abc123");
		press(login, R.id.login);
		next(login, MyDearCarActivity.class);
		assertTrue(login.isFinishing());
		assertEquals(id, prefs.getUserId());
		assertEquals(PHONE, prefs.getPhoneNum());
		// 只存密码的摘要
		assertTrue(prefs.isPwd("abc123"));
		// The stored value matches through isPwd but does not contain the plain password.
		assertFalse(prefs.getPwd().contains("abc123"));

		// 6：申请租购时登录，带回会员信息
		Activity apply = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("flag", 6)).setup().get();
		type(apply, R.id.mobile, PHONE);
		type(apply, R.id.pwd, "abc123");
		press(apply, R.id.login);
		waitFor(apply::isFinishing);
		// With flag 6 the screen finishes with result code 1 and the phone number instead of
		// opening the account.
		assertEquals(1, shadowOf(apply).getResultCode());
		assertEquals(PHONE, shadowOf(apply).getResultIntent().getStringExtra("phoneNum"));
		// The finished instance still starts the register and forgot-password screens from its
		// links.
		press(apply, R.id.go_register);
		next(apply, RegisterActivity.class);
		press(apply, R.id.forgot_pwd);
		next(apply, ForgotPwdActivity.class);
	}

	@Test
	public void registerWithTheCodeFromTheSmsInbox() {
		SmsInbox inbox = Robolectric.setupContentProvider(SmsInbox.class, "sms");
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.mobile, PHONE);
		press(reg, R.id.registercode);
		waitFor(() -> text(reg, R.id.registercode).endsWith("秒后重新获取"));
		// During the countdown the button text changes and it stops taking clicks.
		assertFalse(reg.findViewById(R.id.registercode).isClickable());
		// 验证码只经短信到达，应用不从服务器拿到
		assertEquals("", prefs.getCode());

		// 短信到达收件箱，验证码自动填入并显示正确图标
		ContentValues sms = new ContentValues();
		sms.put("body", erp.lastSms(PHONE));
		// The server's last SMS for the number is inserted through the resolver, so the provider's
		// notifyChange runs.
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		waitFor(() -> text(reg, R.id.regcode).equals(erp.lastCode(PHONE)));
		assertEquals(R.drawable.right, rightIcon((EditText) reg.findViewById(R.id.regcode)));
		assertEquals(1, inbox.bodies.size());

		// Idles past the countdown in virtual time, after which the button is reset and clickable
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(reg, R.id.registercode));
		assertTrue(reg.findViewById(R.id.registercode).isClickable());

		type(reg, R.id.pwd, "abc123");
		type(reg, R.id.confirm_pwd, "abc123");
		press(reg, R.id.reg);
		next(reg, MainActivity.class);
		// The server record holds the password as entered.
		assertEquals("abc123", erp.member(PHONE).get("password").getAsString());
		// UserInfoReceiver 保存会员，密码也已保存（修改密码要用）
		waitFor(() -> prefs.getUserId() == erp.member(PHONE).get("userId").getAsInt());
		assertEquals(PHONE, prefs.getPhoneNum());
		assertTrue(prefs.isPwd("abc123"));
	}

	@Test
	public void registerRefusesMembersForeignAndWrongCodes() {
		register("13800000009", "abc123");
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.mobile, "13800000009");
		press(reg, R.id.registercode);
		waitForToast("该手机号已注册");
		assertEquals("获取验证码", text(reg, R.id.registercode));

		// 发给别的手机号的验证码、错的验证码都不能注册
		type(reg, R.id.mobile, "13800000002");
		press(reg, R.id.registercode);
		// Wait until the server has issued a code to the second number.
		waitFor(() -> erp.lastCode("13800000002") != null);
		type(reg, R.id.mobile, PHONE);
		type(reg, R.id.regcode, erp.lastCode("13800000002"));
		type(reg, R.id.pwd, "abc123");
		type(reg, R.id.confirm_pwd, "abc123");
		press(reg, R.id.reg);
		waitForToast("验证码错误");
		ShadowToast.reset();
		type(reg, R.id.mobile, "13800000002");
		// Picks whichever of two fixed codes differs from the issued one, so the code is always
		// wrong.
		String wrong = erp.lastCode("13800000002").equals("111111") ? "222222" : "111111";
		type(reg, R.id.regcode, wrong);
		// The wrong icon appears as soon as a mismatching code is typed, before any click.
		assertEquals(R.drawable.wrong, rightIcon((EditText) reg.findViewById(R.id.regcode)));
		press(reg, R.id.reg);
		waitForToast("验证码错误");
		assertNull(erp.member(PHONE));
		assertNull(erp.member("13800000002"));

		ShadowToast.reset();
		// A three-character password is refused locally with a format toast.
		type(reg, R.id.pwd, "abc");
		press(reg, R.id.reg);
		assertEquals("密码为6~16位字母或数字", lastToast());
	}

	@Test
	public void forgotPasswordSendsANewOneForTheIssuedCode() {
		register(PHONE, "abc123");
		Activity forgot = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
		type(forgot, R.id.mobile, "13800000002");
		press(forgot, R.id.forgotbtn);
		waitForToast("该手机号未注册");

		type(forgot, R.id.mobile, PHONE);
		press(forgot, R.id.forgotbtn);
		waitFor(() -> text(forgot, R.id.forgotbtn).endsWith("秒后重新获取"));
		assertEquals("", prefs.getCode());
		type(forgot, R.id.forgotcode, erp.lastCode(PHONE));
		press(forgot, R.id.forgot_ok);
		waitForToast("新密码已发送至您的手机，请注意查收");
		assertTrue(forgot.isFinishing());
		// The new password is taken as the digits of the last SMS and must equal the server's
		// record.
		String pwd = erp.lastSms(PHONE).replaceAll("\\D", "");
		assertEquals(pwd, erp.member(PHONE).get("password").getAsString());
	}

	@Test
	public void changePasswordFromPersonalInfo() {
		loggedIn("abc123");
		Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		press(info, R.id.revise_pwd_btn);
		Activity revise = Robolectric.buildActivity(RevisePwdActivity.class, next(info, RevisePwdActivity.class)).setup().get();
		type(revise, R.id.old_pwd, "abc000");
		type(revise, R.id.new_pwd, "new456");
		type(revise, R.id.again_new_pwd, "new456");
		press(revise, R.id.certain);
		// Checked synchronously: a wrong old password is refused before anything reaches the
		// server.
		assertEquals("请输入正确的旧密码", lastToast());
		type(revise, R.id.old_pwd, "abc123");
		type(revise, R.id.again_new_pwd, "new457");
		press(revise, R.id.certain);
		assertEquals("两次输入的密码不一致", lastToast());

		type(revise, R.id.again_new_pwd, "new456");
		press(revise, R.id.certain);
		waitForToast("密码修改成功");
		// Success finishes the screen and stores the new password for later checks.
		assertTrue(revise.isFinishing());
		assertEquals("new456", erp.member(PHONE).get("password").getAsString());
		assertTrue(prefs.isPwd("new456"));

		// 替身再核对一次旧密码：本地存的旧密码已过时则拒绝
		prefs.setPwd("abc123");
		Activity stale = Robolectric.buildActivity(RevisePwdActivity.class).setup().get();
		type(stale, R.id.old_pwd, "abc123");
		type(stale, R.id.new_pwd, "xyz789");
		type(stale, R.id.again_new_pwd, "xyz789");
		press(stale, R.id.certain);
		waitForToast("原密码错误");
		assertEquals("new456", erp.member(PHONE).get("password").getAsString());
	}

	@Test
	public void myAccountShowsCountsOpensEntriesAndLogsOut() {
		int id = loggedIn("abc123");
		JsonObject drive = new JsonObject(), ride = new JsonObject();
		// Drive orders link to the member by yoooYbmrId, ride orders by ybmrId.
		drive.addProperty("yoooYbmrId", id);
		ride.addProperty("ybmrId", id);
		erp.orders("drivOrder").add(drive);
		// A deep copy is added so the array gets two separate elements.
		erp.orders("drivOrder").add(drive.deepCopy());
		erp.orders("rideOrder").add(ride);
		Activity my = Robolectric.buildActivity(MyDearCarActivity.class).setup().get();
		waitFor(() -> my.findViewById(R.id.ll_layout).getVisibility() == View.VISIBLE);
		assertEquals(PHONE, text(my, R.id.my_dearcar_phone));
		assertEquals("2", text(my, R.id.openOrderCount));
		assertEquals("1", text(my, R.id.rideOrderCount));
		// No purchase orders were added, so that count is 0.
		assertEquals("0", text(my, R.id.buyOrderCount));

		press(my, R.id.my_dearcar_my_info);
		assertEquals(PHONE, next(my, PersonalInfoActivity.class).getStringExtra("phoneNumber"));
		press(my, R.id.my_dearcar_reservation);
		next(my, ByCarOrderActivity.class);
		press(my, R.id.my_dearcar_ride_order);
		next(my, RideCarOrderActivity.class);
		press(my, R.id.my_dearcar_readpurchasing);
		next(my, RentCarOrderActivity.class);

		press(my, R.id.quit_login);
		// button2 confirms the logout, which finishes the screen and clears the stored id and
		// password.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertTrue(my.isFinishing());
		assertEquals(0, prefs.getUserId());
		assertEquals("", prefs.getPwd());
	}

	@Test
	public void personalInfoIsStoredRenamesMyAccountAndContinuesTheOrder() {
		loggedIn("abc123");
		Activity my = Robolectric.buildActivity(MyDearCarActivity.class).setup().get();
		waitFor(() -> my.findViewById(R.id.ll_layout).getVisibility() == View.VISIBLE);
		press(my, R.id.my_dearcar_my_info);
		Activity info = Robolectric.buildActivity(PersonalInfoActivity.class, next(my, PersonalInfoActivity.class)).setup().get();
		assertEquals(PHONE, text(info, R.id.phone_num));
		type(info, R.id.real_name, "张三");
		type(info, R.id.id_card_nummber, "35050019900101123X");
		type(info, R.id.email_address, "zs@example.com");
		press(info, R.id.save_btn);
		// Saving sends the details to the server; wait for the screen to finish.
		waitFor(info::isFinishing);
		JsonObject m = erp.member(PHONE);
		assertEquals("张三", m.get("username").getAsString());
		// The certificate type is filled in by the app, not typed.
		assertEquals("身份证", m.get("certificateType").getAsString());
		assertEquals("35050019900101123X", m.get("certificateNo").getAsString());
		assertEquals("zs@example.com", m.get("email").getAsString());
		assertEquals("35050019900101123X", prefs.getCertificate_No());
		// The earlier account screen picks up the new name on its own, so poll for it.
		waitFor(() -> text(my, R.id.my_dearcar_name).equals("张三"));

		// 4：一般预约继续选择服务；5：顺风车继续确认订单
		OrderDetail order = new OrderDetail();
		Activity four = Robolectric.buildActivity(PersonalInfoActivity.class,
				new Intent(app, PersonalInfoActivity.class).putExtra("flag", 4).putExtra("order_obj", order)).setup().get();
		// A new info screen shows the stored name without retyping.
		assertEquals("张三", text(four, R.id.real_name));
		press(four, R.id.save_btn);
		// The order extra passed in comes back out on the next screen's Intent.
		assertNotNull(next(four, ChooseServicesActivity.class).getSerializableExtra("order_obj"));
		RideOrdainGson.RideOrdainDetail ordain = new RideOrdainGson().new RideOrdainDetail();
		Activity five = Robolectric.buildActivity(PersonalInfoActivity.class,
				new Intent(app, PersonalInfoActivity.class).putExtra("flag", 5).putExtra("order_ride", ordain)).setup().get();
		press(five, R.id.save_btn);
		assertNotNull(next(five, RideConfirmOrderActivity.class).getSerializableExtra("order_ride"));
	}
}
