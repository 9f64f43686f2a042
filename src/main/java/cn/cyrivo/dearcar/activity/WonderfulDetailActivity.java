/*
 * Fills a detail screen's two top images and one bottom image with drawables chosen by the type
 * extra that WonderfulActivity sends, and finishes when the back area is tapped.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_wonderful_detail)
public class WonderfulDetailActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.wonderful_detail_img1)
	private ImageView topImage1;
	@ViewInject(R.id.wonderful_detail_img2)
	private ImageView topImage2;
	@ViewInject(R.id.wonderful_detail_img3)
	private ImageView bottomImg;
	
	/**
	 * Holds the type read from the intent; only 1 to 4 select images.
	 */
	private int flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// Requires the launching intent to carry extras, since getExtras() returns null otherwise;
		// a bundle without the type key yields 0.
		flag = this.getIntent().getExtras().getInt("type");
		switch (flag) {
		case 1:
			topImage1.setBackgroundResource(R.drawable.tu_05);
			topImage2.setBackgroundResource(R.drawable.tu_061);
			bottomImg.setBackgroundResource(R.drawable.wonderful_detail1);
			break;
		case 2:
			topImage1.setBackgroundResource(R.drawable.tu_07);
			topImage2.setBackgroundResource(R.drawable.tu_08);
			bottomImg.setBackgroundResource(R.drawable.wonderful_detail2);
			break;
		case 3:
			topImage1.setBackgroundResource(R.drawable.tu_10);
			topImage2.setBackgroundResource(R.drawable.tu_11);
			bottomImg.setBackgroundResource(R.drawable.wonderful_detail3);
			break;
		case 4:
			topImage1.setBackgroundResource(R.drawable.tu_13);
			topImage2.setBackgroundResource(R.drawable.tu_14);
			bottomImg.setBackgroundResource(R.drawable.wonderful_detail4);
			break;
		// Any other type, including 0, leaves all three image backgrounds unchanged.
		default:
			break;
		}
		
	}
	
	@OnClick(R.id.back_layout)
	public void finishView(View v){
		finish();
	}
}
