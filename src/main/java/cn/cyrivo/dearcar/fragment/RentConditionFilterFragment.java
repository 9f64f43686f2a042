/*
 * Single picker reused for four car filters, chosen by the "type" argument (1 price, 2 level, 3
 * country, 4 gearbox). Price rows are three built-in ranges; the other types start with an empty
 * adapter that a dictionary request for the matching category fills later. A tap passes a flag
 * from 2 to 5 with name, code and cost range to OnTouchCloseDrawerListenner, the header row
 * reports a no-limit choice, and the back icon reports flag 0.
 */
package cn.cyrivo.dearcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.ChooseRentConditionAdapter;
import cn.cyrivo.dearcar.model.ModelsGson;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class RentConditionFilterFragment extends Fragment {

	/**
	 * Set by the owner through the setter; every tap handler calls it without a null check.
	 */
	private OnTouchCloseDrawerListenner onTouchCloseDrawerListenner;
	private View parentView;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.title)
	private TextView title;
	private List<ModelsGson.ModelsDetail> list;
	private ChooseRentConditionAdapter conditionAdapter;
	/**
	 * Tells the listener which filter was chosen: 2 price, 3 level, 4 country, 5 gearbox; it stays
	 * 0 if type matches no case.
	 */
	private int flag=0;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_choose_price_filter, null);
		ViewUtils.inject(this, parentView);
		initView();
		return parentView;
	}

	private void initView() {
		// Fragment arguments must be present; getInt returns 0 for a missing "type", no case
		// matches, and the list gets no adapter.
		int type = getArguments().getInt("type");
		switch(type){
		case 1:
			flag=2;
			title.setText("价格");
			list = new ArrayList<>();
			ModelsGson modelsGson = new ModelsGson();
			// ModelsDetail is an inner class, so each price row needs the enclosing modelsGson
			// instance.
			ModelsGson.ModelsDetail priceUnder5w = modelsGson.new ModelsDetail();
			priceUnder5w.setName("5万以下");
			// The three ranges touch end to end in whole units: 0–50000, 50001–80000,
			// 80001–100000.
			priceUnder5w.setBeginCost("0");
			priceUnder5w.setEndCost("50000");
			ModelsGson.ModelsDetail price5To8w = modelsGson.new ModelsDetail();
			price5To8w.setName("5-8万");
			price5To8w.setBeginCost("50001");
			price5To8w.setEndCost("80000");
			ModelsGson.ModelsDetail price8To10w = modelsGson.new ModelsDetail();
			price8To10w.setName("8-10万");
			price8To10w.setBeginCost("80001");
			price8To10w.setEndCost("100000");
			list.add(priceUnder5w);
			list.add(price5To8w);
			list.add(price8To10w);
			// The header is added after this adapter is built but before setAdapter, so it is row
			// 0.
			conditionAdapter = new ChooseRentConditionAdapter(getActivity(), list);
			listView.addHeaderView(LayoutInflater.from(getActivity()).inflate(
					R.layout.headview_item, null));
			listView.setAdapter(conditionAdapter);
			break;
		case 2:
			flag = 3;
			title.setText("级别");
			list = new ArrayList<>();
			// An empty adapter is attached right away so the header row shows while the request
			// runs; setData fills it later.
			conditionAdapter = new ChooseRentConditionAdapter(getActivity(), list);
			listView.addHeaderView(LayoutInflater.from(getActivity()).inflate(
					R.layout.headview_item, null));
			listView.setAdapter(conditionAdapter);
			// The category name selects which dictionary the server returns: CAR_LEVEL, COUNTRY or
			// CAR_VARIABLE for the three remote types.
			showView("CAR_LEVEL");
			break;
		case 3:
			flag=4;
			title.setText("国别");
			list = new ArrayList<>();
			conditionAdapter = new ChooseRentConditionAdapter(getActivity(), list);
			listView.addHeaderView(LayoutInflater.from(getActivity()).inflate(
					R.layout.headview_item, null));
			listView.setAdapter(conditionAdapter);
			showView("COUNTRY");
			break;
		case 4:
			flag=5;
			title.setText("变速箱");
			list = new ArrayList<>();
			conditionAdapter = new ChooseRentConditionAdapter(getActivity(), list);
			listView.addHeaderView(LayoutInflater.from(getActivity()).inflate(
					R.layout.headview_item, null));
			listView.setAdapter(conditionAdapter);
			showView("CAR_VARIABLE");
			break;
		}
	}

	private void showView(String categoryName) {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(getActivity());
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getDictionary");
		params.addQueryStringParameter("clazz", "dictionary");
		// The category name goes on the query string next to method and clazz.
		params.addQueryStringParameter("categoryName", categoryName);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Gson gson = new Gson();
				ModelsGson result = gson.fromJson(responseInfo.result,ModelsGson.class);
				if(result.getFlag()){
					// Replaces the adapter's rows with the server entries.
					conditionAdapter.setData(result.getData());
				}else if(!result.getFlag()){
					ToastUtil.showToast(getActivity(), result.getMsg());
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtil.showToast(getActivity(), R.string.network_exception);
			}
		});
	}

	@OnItemClick(R.id.listview)
	public void onClickListItem(AdapterView<?> parent, View view, int position,
			long id){
		// Header row 0 reports "不限" with the range "0" to "100000000", which spans all three
		// built-in price ranges.
		if (position == 0) {
			onTouchCloseDrawerListenner.setDrawerLayoutVisible(flag,"不限","","0","100000000");
		}else{
			// Rows are shifted by one for the header; the two costs come from the built-in price
			// values or from the server entries, depending on the type.
			onTouchCloseDrawerListenner.setDrawerLayoutVisible(flag,conditionAdapter.getResult().get(position -1).getName(),conditionAdapter.getResult().get(position-1).getCode(),
					conditionAdapter.getResult().get(position-1).getBeginCost(),conditionAdapter.getResult().get(position-1).getEndCost());
		}
	}
	@OnClick(R.id.iv_back)
	public void back(View view){
		// Flag 0 marks closing without a choice; the upper bound is Integer.MAX_VALUE written as
		// text.
		onTouchCloseDrawerListenner.setDrawerLayoutVisible(0,"","","0","2147483647");
	}
	public interface OnTouchCloseDrawerListenner{
		void setDrawerLayoutVisible(int flag,String name,String code,String beginCost, String endCost);
	}
	public void setOnTouchCloseDrawerListenner(
			OnTouchCloseDrawerListenner onTouchCloseDrawerListenner) {
		this.onTouchCloseDrawerListenner = onTouchCloseDrawerListenner;
	}
}
