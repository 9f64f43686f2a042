/*
 * Help-center menu screen: each of three click handlers opens one help page activity, and back
 * closes the screen. initData is empty, and the injected title view is not used by any code here.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Description: 帮助中心
 */
@ContentView(R.layout.activity_help_center)
public class HelpCenterActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private final String TAG = "HelpCenterActivity";

	/**
	 * 填充数据
	 */
	private void initData() {

	}

	/**
	 * 怎样下单
	 */
	@OnClick(R.id.novice_guidance)
	public void toNovice(View view) {
		Intent intent = new Intent(this, NoviceActivity.class);
		startActivity(intent);
	}

	/**
	 * 常见问题
	 */
	@OnClick(R.id.common_questions)
	public void toQuestions(View view) {
		Intent intent = new Intent(this, QuestionsActivity.class);
		startActivity(intent);
	}

	/**
	 * 下单状态说明
	 */
	@OnClick(R.id.order_instructions)
	public void toOrderStatus(View view) {
		Intent intent = new Intent(this, OrderStatusActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}
}
