/*
 * Collects car-search filters in a right-hand drawer and opens FilterResultActivity with them.
 * Each filter row swaps a fragment into R.id.drawer_fragment and opens the drawer; the brand row
 * reuses one RentBrandFilterFragment, while each other row builds a fresh
 * RentConditionFilterFragment tagged with a type. Those fragments report choices back through the
 * two listener callbacks, which close the drawer, store the codes and update the row labels.
 * confirm then reads the stored codes and uses the price label to decide between the stored price
 * range and an unlimited one.
 */
package cn.cyrivo.dearcar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.activity.FilterResultActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 寻找定制车
 *
 * @ClassName: FindCarConditionFragment
 */
public class FindCarConditionFragment extends Fragment implements
		RentConditionFilterFragment.OnTouchCloseDrawerListenner, RentBrandFilterFragment.CloseBrandDrawerLayoutListenner {
	@ViewInject(R.id.linearLayout_drawer)
	private LinearLayout linearLayoutDrawer;// 右边侧滑栏
	@ViewInject(R.id.brand_no_limit)
	private TextView brandNoLimit;
	@ViewInject(R.id.price_no_limit)
	private TextView priceNoLimit;
	@ViewInject(R.id.level_no_limit)
	private TextView levelNoLimit;
	@ViewInject(R.id.country_no_limit)
	private TextView countryNoLimit;
	@ViewInject(R.id.transimisstion_no_limit)
	private TextView transimissionNoLimit;

	@ViewInject(R.id.drawer_layout)
	private DrawerLayout mDrawerLayout = null;
	private View parentView;

	/**
	 * Created once in initView and reused on every brand-row tap, so its listener is set only
	 * once.
	 */
	private RentBrandFilterFragment brandFragment;

	// 存储起止价格
	private String beginCost, endCost;
	/**
	 * Filter codes set by the drawer callbacks; any filter that was never chosen is still null
	 * when confirm puts it in the intent.
	 */
	private String levelCode, countryCode, transimissionCode, brandCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_find_car_condition, null);
		ViewUtils.inject(this, parentView);
		initView();
		return parentView;
	}

	private void initView() {
		brandFragment = new RentBrandFilterFragment();
		brandFragment.setCloseBrandDrawerLayoutListenner(this);
	}

	@OnClick(R.id.linear_brand)
	public void toBrand(View view) {
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.drawer_fragment, brandFragment)
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		mDrawerLayout.openDrawer(linearLayoutDrawer);

		// 打开右侧侧滑栏
		mDrawerLayout.openDrawer(Gravity.END);
	}

	@OnClick(R.id.linear_price)
	public void toPrice(View view) {
		toAnotherFragment(1);
	}

	@OnClick(R.id.linear_level)
	public void toLevel(View view) {
		toAnotherFragment(2);
	}

	@OnClick(R.id.linear_country)
	public void toCountry(View view) {
		toAnotherFragment(3);
	}

	@OnClick(R.id.linear_transmission)
	public void toTransmission(View view) {
		toAnotherFragment(4);
	}

	/**
	 * @param type
	 * 1、价格
	 * 2、级别
	 * 3、产地
	 * 4、变速箱
	 */
	public void toAnotherFragment(int type) {
		// A new fragment is built on each tap, with the filter kind passed as the "type" argument.
		// Its listener is set right after commit is scheduled, which happens before the
		// transaction runs because commit is asynchronous.
		RentConditionFilterFragment conditionFilterFragment = new RentConditionFilterFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		conditionFilterFragment.setArguments(args);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.drawer_fragment, conditionFilterFragment)
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		conditionFilterFragment.setOnTouchCloseDrawerListenner(this);
		mDrawerLayout.openDrawer(linearLayoutDrawer);
		mDrawerLayout.openDrawer(Gravity.END);
	}

	@OnClick(R.id.btn_confirm)
	public void confirm(View view) {
		Intent intent = new Intent(getActivity(), FilterResultActivity.class);
		intent.putExtra("brand", brandCode);
		// The price label decides the range: while it still reads 不限, 0 to 2147483647
		// (Integer.MAX_VALUE) is sent in place of any stored beginCost and endCost.
		if (priceNoLimit.getText().toString().trim().equals("不限")) {
			intent.putExtra("beginCost", "0");
			intent.putExtra("endCost", "2147483647");
		}else {
			intent.putExtra("beginCost", beginCost);
			intent.putExtra("endCost", endCost);
		}
		intent.putExtra("level", levelCode);
		intent.putExtra("country", countryCode);
		intent.putExtra("transmission", transimissionCode);
		startActivity(intent);
	}

	@Override
	public void setDrawerLayoutVisible(int flag, String selectStr, String code, String beginCost, String endCost) {
		// The drawer closes for every flag. Flags 2 to 5 then store price, level, country or
		// transmission, as the case labels mark, and any other flag changes nothing more.
		mDrawerLayout.closeDrawer(linearLayoutDrawer);
		switch (flag) {
		case 2: // 价格
			this.beginCost = beginCost;
			this.endCost = endCost;
			priceNoLimit.setText(selectStr);
			break;
		case 3: // 级别
			levelCode = code;
			levelNoLimit.setText(selectStr);
			break;
		case 4: // 产地
			countryCode = code;
			countryNoLimit.setText(selectStr);
			break;
		case 5: // 变速箱
			transimissionCode = code;
			transimissionNoLimit.setText(selectStr);
			break;
		default:
			break;
		}
	}

	@Override
	public void setCloseBrandDrawerLayout(String selectStr, String brandCode) {
		// The brand code is stored even when selectStr is empty; in that case the label keeps its
		// previous text.
		this.brandCode = brandCode;
		if (!TextUtils.isEmpty(selectStr)) {
			brandNoLimit.setText(selectStr);
		}
		mDrawerLayout.closeDrawer(linearLayoutDrawer);
	}

}
