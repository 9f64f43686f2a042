/*
 * Shows a grid of images for the buy_car_id passed in. showView posts getBuyCarImageList; on a
 * successful reply it replaces list with the returned data and sets a new PictureAdapter, which
 * loads each small image into a grid cell. Tapping a cell sends every image URL plus the tapped
 * position to LargePictureActivity. The adapter and the click handler both read the shared list
 * field, so positions in the grid match positions in the URL list.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.model.CarImageGson;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型图片
 */
@ContentView(R.layout.activity_picture)
public class PictureActivity extends BaseActivity {

	@ViewInject(R.id.gridview)
	private GridView mGridView;

	/**
	 * Starts empty and is replaced, not appended to, by each successful reply.
	 */
	private List<CarImageGson.CarImageDetail> list = new ArrayList<CarImageGson.CarImageDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		showView(getIntent().getStringExtra("buy_car_id"));
	}

	private void showView(String buyCarId) {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("method", "getBuyCarImageList");
		param.addQueryStringParameter("clazz", "buyCar");
		param.addBodyParameter("buyCarId", buyCarId);
		HttpUtils mHttp = new HttpUtils();
		mHttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", param, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Gson gson = new Gson();
				CarImageGson result = gson.fromJson(responseInfo.result, CarImageGson.class);
				if (result.getFlag()) {
					// The adapter reads the outer list field, so it shows the data just assigned.
					list = result.getData();
					mGridView.setAdapter(new PictureAdapter());
				} else {
					ToastUtil.showToast(PictureActivity.this, result.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtil.showToast(PictureActivity.this, R.string.network_exception);
			}
		});
	}

	/**
	 * 查看大图
	 */
	@OnItemClick(R.id.gridview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<String> images = new ArrayList<String>();
		// URLs come from the same list the grid shows, so the position points at the tapped image,
		// e.g. tapping the third cell sends position 2 along with every URL; the grid shows
		// getSmallImg, while the large view gets getImageUrl.
		for (CarImageGson.CarImageDetail detail : list) {
			images.add(detail.getImageUrl());
		}
		Intent intent = new Intent(this, LargePictureActivity.class);
		intent.putExtra("images", images);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@OnClick(R.id.back)
	public void finishView(View view) {
		finish();
	}

	/**
	 * 图片适配器（小图）
	 */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered; a reused row keeps its
				// layout and only its image is reloaded.
				convertView = getLayoutInflater().inflate(R.layout.adapter_picture_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageLoaderUtils.loadImageToView(PictureActivity.this, R.drawable.default_car_pthoto_icon,
					list.get(position).getSmallImg(), image);
			return convertView;
		}
	}
}
