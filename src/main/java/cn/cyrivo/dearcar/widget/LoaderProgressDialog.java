/*
 * Builds a centered loading dialog through createDialog and starts its frame animation once the
 * window gets focus.
 */
package cn.cyrivo.dearcar.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import cn.cyrivo.dearcar.R;

/**
 * 加载中的进度对话框（逐帧转圈动画）
 */
public class LoaderProgressDialog extends Dialog {

	/**
	 * Private, so createDialog is the only way to get a set-up dialog.
	 */
	private LoaderProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoaderProgressDialog createDialog(Context context) {
		LoaderProgressDialog dialog = new LoaderProgressDialog(context, R.style.dialog_tran);
		dialog.setContentView(R.layout.dialog_load_progress);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// load_progress_round 为 load_1 到 load_8 的逐帧动画
		ImageView imageView = (ImageView) dialog.findViewById(R.id.loadingImageView);
		imageView.setBackgroundResource(R.anim.load_progress_round);
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Started here rather than while building, because an AnimationDrawable needs its window
		// attached before start runs; the cast requires the background to be an AnimationDrawable.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		((AnimationDrawable) imageView.getBackground()).start();
	}
}
