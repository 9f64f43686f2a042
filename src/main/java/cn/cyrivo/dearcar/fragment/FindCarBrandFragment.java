/*
 * Shows a two-pane car finder: a brand list sorted by the first pinyin letter of each brand name,
 * and a paged list of car series for the selected brand. On creation it fetches the brands, sorts
 * them, selects the first one and loads its series; tapping a brand resets paging and reloads. The
 * pull-to-refresh view drives paging: a header pull restarts at page 1 and a footer pull asks for
 * the next page. Each series request ends in a Handler message that stops the refresh animations
 * and, on failure, steps the page back. brandCode, mIndexPage and list are the state that every
 * series request reads or changes.
 */
package cn.cyrivo.dearcar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.activity.CarModelActivity;
import cn.cyrivo.dearcar.adapter.FindBrandConditionAdapter;
import cn.cyrivo.dearcar.adapter.FindCarBrandAdapter;
import cn.cyrivo.dearcar.model.BrandGson;
import cn.cyrivo.dearcar.model.BrandModel;
import cn.cyrivo.dearcar.model.RentCarGson;
import cn.cyrivo.dearcar.utils.CharacterParser;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.PullToRefreshView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 寻找品牌车
 * @ClassName: FindCarBrandFragment
 *
 */
public class FindCarBrandFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Brands built by filledData and sorted by pinyinComparator; this same list is handed to the
	 * brand adapter.
	 */
	private List<BrandModel> mSourceDateList;
	@ViewInject(R.id.brand_listview)
	private ListView brandListView; // 品牌
	@ViewInject(R.id.car_listview)
	private ListView carListView; // 车系
	@ViewInject(R.id.pull_to_refresh)
	private PullToRefreshView pullToRefresh;

	private FindCarBrandAdapter findCarBrandAdapter;
	private View parentView;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private PinyinBrandComparator pinyinComparator;

	/**
	 * 1-based page number sent with each series request; footer pulls raise it, initParams resets
	 * it to 1, and a failed request lowers it again.
	 */
	private int mIndexPage = 1;
	/**
	 * Brand whose series are shown; header and footer refreshes reload using this code.
	 */
	private String brandCode;

	/**
	 * Series rows gathered across pages and shared with the condition adapter; only initParams
	 * empties it.
	 */
	private List<RentCarGson.RentCarDetail> list;
	private FindBrandConditionAdapter findBrandConditionAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_brand_find_car, null);
		ViewUtils.inject(this, parentView);
		initView();
		showBrandView();
		return parentView;
	}

	private void initView() {
		list = new ArrayList<RentCarGson.RentCarDetail>();
		findBrandConditionAdapter = new FindBrandConditionAdapter(getActivity(), list);
		carListView.setAdapter(findBrandConditionAdapter);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinBrandComparator();

		pullToRefresh.setOnHeaderRefreshListener(this);
		pullToRefresh.setOnFooterRefreshListener(this);
		pullToRefresh.stopRefresh(false);
	}

	private void showBrandView() {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(getActivity());
		dialog.show();
		RequestParams params = new RequestParams();
		// The server picks the operation from the method and clazz query parameters.
		params.addQueryStringParameter("method", "getBrandList");
		params.addQueryStringParameter("clazz", "brand");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Gson gson = new Gson();
				BrandGson result = gson.fromJson(responseInfo.result, BrandGson.class);
				// Only a true flag fills the brand list; otherwise the server's message is shown
				// as a toast.
				if (result.getFlag()) {
					mSourceDateList = filledData(result.getData());
					// Sorting before the adapter is built makes the adapter show brands in letter
					// order, and that sorted list is what onClickListItem later reads positions
					// from.
					Collections.sort(mSourceDateList, pinyinComparator);
					findCarBrandAdapter = new FindCarBrandAdapter(getActivity(), mSourceDateList);
					brandListView.setAdapter(findCarBrandAdapter);
					
					// 默认选中第一个品牌，分页刷新时沿用该品牌
					brandCode = mSourceDateList.get(0).getBrandCode();
					showCarView(brandCode);
					findCarBrandAdapter.setSelectedPosition(0);
					
				} else if (!result.getFlag()) {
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

	private void showCarView(String brandCode) {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(getActivity());
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getAppList");
		params.addQueryStringParameter("clazz", "buyCar");
		// mIndexPage is sent in the pageSize parameter, and rows is fixed at 10 per request.
		params.addQueryStringParameter("pageSize", mIndexPage + "");
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("brandCode", brandCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Sent before parsing, so the refresh animations stop whatever the response flag
				// is; message 1 leaves the page number unchanged.
				mHandler.sendEmptyMessage(1);
				dialog.dismiss();
				Gson gson = new Gson();
				RentCarGson result = gson.fromJson(responseInfo.result, RentCarGson.class);
				if (result.getFlag()) {
					// When the current page reaches the reported total, footer loading is turned
					// off until initParams turns it back on.
					if (mIndexPage >= result.getTotal()) {
						// Example: with a reported total of 3, the response for page 3 turns
						// footer loading off.
						pullToRefresh.stopLoadPull(false);
					}
					// New rows are appended rather than replacing old ones, so footer pages
					// accumulate until initParams empties the list.
					list.addAll(result.getData());
					findBrandConditionAdapter.setData(list);
				} else {
					ToastUtil.showToast(getActivity(), result.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Message 2 makes the handler step mIndexPage back, so the next footer pull asks
				// for the failed page again.
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
				ToastUtil.showToast(getActivity(), R.string.network_exception);
			}
		});
	}

	/**
	 * 为ListView填充数据
	 */
	private List<BrandModel> filledData(List<BrandGson.BrandDetail> date) {
		List<BrandModel> mSortList = new ArrayList<BrandModel>();
		// Each detail becomes one BrandModel whose sort letter is the upper-case first pinyin
		// letter, or "#" when that letter isn't A to Z; a name whose pinyin starts with "b" gets
		// "B".
		for (BrandGson.BrandDetail brandDetail : date) {
			BrandModel sortModel = new BrandModel();
			sortModel.setName(brandDetail.getBrandName());
			sortModel.setBrandCode(brandDetail.getBrandCode());
			sortModel.setBrandPic(brandDetail.getBrandPicture());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(brandDetail.getBrandName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@OnItemClick(R.id.brand_listview)
	public void onClickListItem(AdapterView<?> parent, final View view, int position, long id) {
		// The adapter is updated first so the highlight moves; brandCode is then read from the
		// adapter's own list, which is the sorted one.
		findCarBrandAdapter.setSelectedPosition(position);
		brandCode = findCarBrandAdapter.getresult().get(position).getBrandCode();
		// Resetting before the request makes the new brand start at page 1 with an empty list
		// instead of appending to the previous brand's rows.
		initParams();
		showCarView(brandCode);

	}

	@OnItemClick(R.id.car_listview)
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		Intent intent = new Intent(getActivity(), CarModelActivity.class);
		// The tapped series' code is passed to CarModelActivity under the "car_model" key.
		intent.putExtra("car_model", findBrandConditionAdapter.getResult().get(position).getSeriesCode());
		startActivity(intent);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both completion calls run for every message, because the handler can't tell whether
			// a header or a footer pull started the request.
			pullToRefresh.onHeaderRefreshComplete();
			pullToRefresh.onFooterRefreshComplete();
			switch (msg.what) {
			case 2:
				// 加载失败时页码回退
				mIndexPage = mIndexPage != 1 ? mIndexPage - 1 : 1;
				break;

			default:
				break;
			}
		}
	};

	private void initParams() {
		mIndexPage = 1;
		list.clear();
		// Turns footer loading back on after it was switched off on reaching the last page.
		pullToRefresh.stopLoadPull(true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is raised before the request is sent; if the request fails, mHandler lowers it
		// again.
		mIndexPage++;
		showCarView(brandCode);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initParams();
		showCarView(brandCode);
	}

	/**
	 *
	 * 按首字母排序，"@" 在前，"#" 在后
	 *
	 */
	public class PinyinBrandComparator implements Comparator<BrandModel> {

		/**
		 * Equal letters compare as 0, and Collections.sort is stable, so brands keep the server's
		 * order within a letter. "@" sorts before every other letter and "#" after all of them;
		 * for example, "B" against "#" returns -1 because o2 is "#". Any other pair uses String
		 * order, so "A" comes before "Z".
		 */
		@Override
		public int compare(BrandModel o1, BrandModel o2) {
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}

	}

}
