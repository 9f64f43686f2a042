/*
 * Full-screen image viewer. It reads a list of image URLs and a start position from the intent,
 * shows them in a gallery, and keeps a "current/total" counter in sync with the selection. Tapping
 * any image closes the viewer. The screen width and height are written to public static fields in
 * onCreate.
 */
package cn.cyrivo.dearcar.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.widget.MyGallery;
import cn.cyrivo.dearcar.widget.MyImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

/**
 * @ClassName: LargePictureActivity
 */
@ContentView(R.layout.activity_large_picture_activity)
public class LargePictureActivity extends BaseActivity {

	public static int screenWidth;
	public static int screenHeight;
	@ViewInject(R.id.gallery)
	private MyGallery gallery;
	@ViewInject(R.id.total)
	private TextView total;

	private ArrayList<String> mDatas;

	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature and full-screen flags are applied before ViewUtils.inject, which
		// inflates the ContentView layout, because window features must be requested before the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewUtils.inject(this);
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		initData();
	}

	/**
	 * 填充数据
	 */
	private void initData() {
		// The caller must supply the "images" extra; if it is absent, mDatas is null and the size
		// calls below throw.
		mDatas = (ArrayList<String>) getIntent().getSerializableExtra("images");
		mPosition = getIntent().getIntExtra("position", 0);
		gallery.setAdapter(new GalleryAdapter());
		gallery.setSelection(mPosition);
		// The counter is 1-based, so position 0 of 5 images shows "1/5".
		total.setText((mPosition + 1) + "/" + mDatas.size());

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				total.setText((position + 1) + "/" + mDatas.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * A tap on any item closes the viewer, whichever position it is.
	 */
	@OnItemClick(R.id.gallery)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		finish();
	}

	/**
	 * 图片适配器
	 * 
	 */
	public class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused. Each call builds a new view and starts a load of the URL,
			// passing the default car photo drawable along with it.
			MyImageView view = new MyImageView(LargePictureActivity.this);
			view.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoaderUtils.loadImageToView(LargePictureActivity.this,
					R.drawable.default_car_pthoto_icon, mDatas.get(position),
					view);
			return view;
		}
	}
}
