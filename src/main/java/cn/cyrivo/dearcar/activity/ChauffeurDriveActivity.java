/*
 * Opens the chauffeur-drive screen, sets its title and at once shows a maintenance notice with a
 * phone number; the notice's button dismisses it and closes the activity, so the screen offers
 * nothing else.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.widget.NetworkFailDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_chauffeur_drive)
public class ChauffeurDriveActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView mTitle;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		mTitle.setText("代驾");
		final NetworkFailDialog dialog = NetworkFailDialog.getInstance(this);
		dialog.withMessage("短租代驾系统维护，请致电\n4000-000-000");
		// The button handler both dismisses the dialog and calls finish, so confirming the notice
		// leaves the screen.
		dialog.setButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}
	
	@OnClick(R.id.goback)
	public void finishView(View view) {
		finish();
	}
	
}
