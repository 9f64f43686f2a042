/*
 * Shows a menu of four tiles, each opening WonderfulDetailActivity with a type extra from 1 to 4
 * that picks that screen's images, plus a back area that finishes the activity.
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

@ContentView(R.layout.activity_wonderful)
public class WonderfulActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		
		
	}
	
	@OnClick(R.id.wonderful_type1)
	public void toNear(View v){
		Intent intent = new Intent(this,WonderfulDetailActivity.class);
		// The type key and the values 1 to 4 must match the cases in
		// WonderfulDetailActivity.initData; any other value would show no images there.
		intent.putExtra("type", 1);
		startActivity(intent);
	}
	
	@OnClick(R.id.wonderful_type2)
	public void toInteractive(View v){
		Intent intent = new Intent(this,WonderfulDetailActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}
	
	@OnClick(R.id.wonderful_type3)
	public void toPersonality(View v){
		Intent intent = new Intent(this,WonderfulDetailActivity.class);
		intent.putExtra("type", 3);
		startActivity(intent);
	}
	
	@OnClick(R.id.wonderful_type4)
	public void toPleasure(View v){
		Intent intent = new Intent(this,WonderfulDetailActivity.class);
		intent.putExtra("type", 4);
		startActivity(intent);
	}
	
	@OnClick(R.id.back_layout)
	public void finishView(View v){
		finish();
	}
}
