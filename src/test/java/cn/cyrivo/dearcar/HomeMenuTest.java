/*
 * Tests the side menu, the help pages, feedback, the version check, and the home entries that dial
 * or show a notice. Each test clicks a view by id in a window, then checks the next started
 * Intent, the latest toast, the latest dialog or the erp server's records. Screens reached by
 * Intent are built from that exact Intent, so extras arrive as the app sent them.
 */
package cn.cyrivo.dearcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.dearcar.activity.AboutUsActivity;
import cn.cyrivo.dearcar.activity.ChauffeurDriveActivity;
import cn.cyrivo.dearcar.activity.FeedbackActivity;
import cn.cyrivo.dearcar.activity.HelpCenterActivity;
import cn.cyrivo.dearcar.activity.MainActivity;
import cn.cyrivo.dearcar.activity.NoviceActivity;
import cn.cyrivo.dearcar.activity.OrderStatusActivity;
import cn.cyrivo.dearcar.activity.QuestionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * 侧滑菜单与首页只弹对话框的入口
 */
public class HomeMenuTest extends ServerTestBase {

	/**
	 * Pops the next started Intent; each call consumes one, so checks must follow the clicks in
	 * order.
	 */
	private String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void sideMenuTogglesAndOpensItsPages() throws Exception {
		MainActivity main = (MainActivity) StartTest.launch(this, true);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// The logo toggles the menu open.
		click(main.getWindow().getDecorView(), R.id.imageview_logo);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals("1.0", text(main, R.id.version));

		click(main.getWindow().getDecorView(), R.id.rl_name);
		assertEquals(AboutUsActivity.class.getName(), started(main));
		// The home row closes the menu again.
		click(main.getWindow().getDecorView(), R.id.rl_home);
		assertFalse(main.getSlidingMenu().isMenuShowing());

		click(main.getWindow().getDecorView(), R.id.rl_help);
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpCenterActivity.class.getName(), help.getComponent().getClassName());
		// The help screen is built from the Intent the menu sent, and its three rows are then
		// checked one after another through started().
		Activity center = Robolectric.buildActivity(HelpCenterActivity.class, help).setup().get();
		click(center.getWindow().getDecorView(), R.id.novice_guidance);
		assertEquals(NoviceActivity.class.getName(), started(center));
		click(center.getWindow().getDecorView(), R.id.common_questions);
		assertEquals(QuestionsActivity.class.getName(), started(center));
		click(center.getWindow().getDecorView(), R.id.order_instructions);
		assertEquals(OrderStatusActivity.class.getName(), started(center));
	}

	@Test
	public void feedbackReachesTheServerAndEmptyTextIsRefused() {
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		click(feedback.getWindow().getDecorView(), R.id.btn_common);
		assertEquals("请输入内容", lastToast());
		// The empty text is refused before any request is made: the server has recorded no
		// feedback.
		assertTrue(erp.feedback().isEmpty());

		((EditText) feedback.findViewById(R.id.feedback)).setText("还车点再多一些");
		click(feedback.getWindow().getDecorView(), R.id.btn_common);
		waitForToast("感谢您的反馈！");
		assertEquals("还车点再多一些", erp.feedback().get(0).get("ybfkContent").getAsString());
		// The input is cleared after a successful send.
		assertEquals("", text(feedback, R.id.feedback));
	}

	@Test
	public void versionCheckSaysUpToDateOrOffersTheUpdate() throws Exception {
		MainActivity main = (MainActivity) StartTest.launch(this, true);
		click(main.getWindow().getDecorView(), R.id.rl_version);
		waitForToast("已是最新版本");

		// Raising the served versionName makes the same click show the update dialog instead of
		// the toast.
		erp.catalogue().getAsJsonObject("version").addProperty("versionName", "2.0");
		click(main.getWindow().getDecorView(), R.id.rl_version);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.version_num) != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("2.0:", ((TextView) update.findViewById(R.id.version_num)).getText().toString());

		// 下载失败：原因在进度框上留三秒
		erp.catalogue().getAsJsonObject("version").addProperty("versionUrl", "http://203.0.113.10:8090/DearCar_ERP/none/DearCar.apk");
		click(main.getWindow().getDecorView(), R.id.rl_version);
		// Waits for a fresh update dialog, distinct from the one opened before.
		waitFor(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().findViewById(R.id.version_num) != null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// button2 starts the download, which makes a ProgressDialog the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> shadowOf(progress).getMessage().toString().startsWith("404"));
		assertTrue(progress.isShowing());
		// Advances the main looper by three seconds of virtual time, running the delayed tasks due
		// by then; after that the progress box is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(progress.isShowing());
	}

	@Test
	public void contactServiceDialsAndChauffeurShowsTheNotice() throws Exception {
		MainActivity main = (MainActivity) StartTest.launch(this, true);
		click(main.getWindow().getDecorView(), R.id.linear_contact_service);
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("4000-000-000", ((TextView) call.findViewById(R.id.message)).getText().toString());
		// button2 confirms the call.
		call.findViewById(R.id.button2).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Either the plain or the dashed number in the dial URI is accepted.
		assertTrue(dial.getData().toString().contains("4000000000") || dial.getData().toString().contains("4000-000-000"));

		click(main.getWindow().getDecorView(), R.id.linear_chauffeur_drive);
		Intent chauffeur = shadowOf(main).getNextStartedActivity();
		assertEquals(ChauffeurDriveActivity.class.getName(), chauffeur.getComponent().getClassName());
		Activity notice = Robolectric.buildActivity(ChauffeurDriveActivity.class, chauffeur).setup().get();
		// The notice dialog is already showing once the screen is set up; button1 dismisses it and
		// finishes the screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("系统维护"));
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(notice.isFinishing());
	}
}
