/*
 * Offers four ways to share one fixed promotional text. The SMS button opens a message composer
 * with the text already filled in. The three social buttons all go through share, which differs
 * between them only in the chooser title, and the user then picks the target app from the system
 * list.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.cyrivo.dearcar.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 分享：通讯录好友（短信）、朋友圈、微信好友、QQ空间
 */
@ContentView(R.layout.activity_share)
public class ShareActivity extends BaseActivity {

	private static final String SHARE_TEXT = "我在用DearCar租车：自驾租车、顺风车、以租代购，随时随地轻松用车，快来试试吧！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	/**
	 * 短信分享给通讯录好友
	 */
	@OnClick(R.id.sms)
	public void toSms(View view) {
		// The smsto scheme with no number opens the composer with no recipient, so the user picks
		// the contact. The text travels in the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", SHARE_TEXT);
		startActivity(intent);
	}

	@OnClick(R.id.circle)
	public void toCircle(View view) {
		share("分享到朋友圈");
	}

	@OnClick(R.id.weixin)
	public void toWeixin(View view) {
		share("分享给微信好友");
	}

	@OnClick(R.id.qqzone)
	public void toQQZone(View view) {
		share("分享到QQ空间");
	}

	// 由用户在系统分享列表里选择应用
	private void share(String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT);
		// A chooser shows the app list every time, under the given title, instead of going
		// straight to a remembered default app.
		startActivity(Intent.createChooser(intent, title));
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}
}
