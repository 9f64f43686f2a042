/*
 * One-button dialog built from a layout; getInstance gives a fresh dialog each call, and the
 * chained setters return it for further calls.
 */
package cn.cyrivo.dearcar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;

/**
 * 单按钮提示对话框，默认提示网络连接失败
 */
public class NetworkFailDialog extends Dialog {

	private TextView mMessage;
	private View mButton;

	private NetworkFailDialog(Context context) {
		super(context, R.style.dialog_untran);
		setContentView(R.layout.dialog_network_fail);
		// Touching outside does not close it; the back key still can.
		setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.message);
		mButton = findViewById(R.id.button1);
	}

	public static NetworkFailDialog getInstance(Context context) {
		return new NetworkFailDialog(context);
	}

	public NetworkFailDialog withMessage(String msg) {
		mMessage.setText(msg);
		return this;
	}

	public NetworkFailDialog setButtonClick(View.OnClickListener listener) {
		// No default listener, so the button does nothing, not even dismiss, until one is set.
		mButton.setOnClickListener(listener);
		return this;
	}
}
