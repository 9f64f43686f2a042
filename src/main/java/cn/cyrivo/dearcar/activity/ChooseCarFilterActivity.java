/*
 * Shows three filter tabs (models, price and brand), each built from the filter map that
 * ChooseCarActivity passes in, and returns the filter of the selected tab. FragmentTabAdapter
 * switches the tab content and reports the selected position into index. Confirming reads
 * getResult from the fragment at that position and returns it with result code CHOOSECAR_FLAG.
 * Cancelling finishes with no result.
 */
package cn.cyrivo.dearcar.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.FragmentTabAdapter;
import cn.cyrivo.dearcar.fragment.FilterBrandFrament;
import cn.cyrivo.dearcar.fragment.FilterModelsFrament;
import cn.cyrivo.dearcar.fragment.FilterPriceFrament;
import cn.cyrivo.dearcar.model.SerializableMap;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_choose_car_filter)
public class ChooseCarFilterActivity extends FragmentActivity {
	public static final String TAGER = "ChooesCarFilterActivity";
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup rgs;
	private FilterBrandFrament mBrand;
	private FilterModelsFrament mModels;
	private FilterPriceFrament mPrice;
	/**
	 * Position of the selected tab; it starts at 0, the models tab.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before the layout is set, which ViewUtils.inject does for the @ContentView
		// layout on the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		SerializableMap serializableMap = (SerializableMap) getIntent()
				.getExtras().get("map");
		mModels = new FilterModelsFrament(serializableMap.getMap());
		mPrice = new FilterPriceFrament(serializableMap.getMap());
		mBrand = new FilterBrandFrament(serializableMap.getMap());
		// The add order fixes the tab positions (0 models, 1 price, 2 brand) that toConfire's
		// switch relies on.
		fragments.add(mModels);
		fragments.add(mPrice);
		fragments.add(mBrand);
		rgs = (RadioGroup) findViewById(R.id.tabs_rg_filter);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, rgs);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						ChooseCarFilterActivity.this.index = index;
					}
				});

	}

	@OnClick(R.id.cancle)
	public void toCancle(View view) {
		finish();
	}

	@OnClick(R.id.confire)
	public void toConfire(View view) {
		// Only the active tab's filter is returned; choices made in the other tabs are dropped.
		Map<String, String> map = null;
		switch (index) {
		case 0:
			map = mModels.getResult();
			break;
		case 1:
			map = mPrice.getResult();
			break;
		case 2:
			map = mBrand.getResult();
			break;

		default:
			break;
		}
		Intent intent = new Intent();
		SerializableMap tmpmap = new SerializableMap();
		tmpmap.setMap(map);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", tmpmap);
		intent.putExtras(bundle);
		setResult(ChooseCarActivity.CHOOSECAR_FLAG, intent);
		finish();
	}
}
