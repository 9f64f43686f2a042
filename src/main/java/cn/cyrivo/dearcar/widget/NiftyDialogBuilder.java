/*
 * Two-button dialog assembled from a layout: getInstance returns a new dialog, chained with and
 * set calls fill it, and each show plays a RotateBottom animation on the main panel.
 */
package cn.cyrivo.dearcar.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.RotateBottom;

/**
 * 双按钮对话框：按钮1取消，按钮2确定；显示时从底部翻转进入
 */
public class NiftyDialogBuilder extends Dialog {

	private View mDialogView;
	private TextView mTitle;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;

	private NiftyDialogBuilder(Context context) {
		super(context, R.style.dialog_untran);
		setContentView(R.layout.dialog_layout);
		mDialogView = findViewById(R.id.parentPanel);
		mTitle = (TextView) findViewById(R.id.alertTitle);
		mMessage = (TextView) findViewById(R.id.message);
		mButton1 = (Button) findViewById(R.id.button1);
		mButton2 = (Button) findViewById(R.id.button2);
		// 没有标题时不显示标题栏
		findViewById(R.id.topPanel).setVisibility(View.GONE);
		// Registered here, so a caller's own setOnShowListener would replace the entry animation.
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				new RotateBottom().start(mDialogView);
			}
		});
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(String title) {
		// The title bar is hidden in the constructor and appears only once a title is set.
		findViewById(R.id.topPanel).setVisibility(View.VISIBLE);
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withMessage(String msg) {
		mMessage.setText(msg);
		return this;
	}

	/**
	 * Only button 2's text can be changed; button 1 keeps the layout's text.
	 */
	public NiftyDialogBuilder withButton2Text(String text) {
		mButton2.setText(text);
		return this;
	}

	/**
	 * Neither button has a default listener, so the click handlers must dismiss the dialog
	 * themselves.
	 */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
		mButton1.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
		mButton2.setOnClickListener(listener);
		return this;
	}
}
