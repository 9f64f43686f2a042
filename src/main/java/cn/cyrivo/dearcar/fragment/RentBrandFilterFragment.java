/*
 * Brand picker shown in a drawer: it fetches the brand list, tags each brand with the uppercase
 * first letter of its pinyin, sorts by that letter and lists the brands under a fixed header row.
 * The SideBar jumps the list to the first brand of the touched letter once the adapter exists. A
 * tap on a row, on the header or on the back icon reports a name and brand code through
 * CloseBrandDrawerLayoutListenner, which the owner must set before any of these taps.
 */
package cn.cyrivo.dearcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.adapter.ChooseBrandByAbcAdapter;
import cn.cyrivo.dearcar.model.BrandGson;
import cn.cyrivo.dearcar.model.BrandModel;
import cn.cyrivo.dearcar.utils.CharacterParser;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;
import cn.cyrivo.dearcar.widget.SideBar;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RentBrandFilterFragment extends Fragment {

	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.sidebar)
	private SideBar sideBar;
	private View parentView;
	/**
	 * Stays null until the brand request succeeds; the side-bar listener checks for this.
	 */
	private ChooseBrandByAbcAdapter adapter;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * The sorted list handed to the adapter; getResult() rows line up with list positions minus
	 * the header.
	 */
	private List<BrandModel> mSourceDateList;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinBrandComparator pinyinComparator;
	/**
	 * Set by the owner through setCloseBrandDrawerLayoutListenner; every tap handler calls it
	 * without a null check.
	 */
	private CloseBrandDrawerLayoutListenner closeBrandDrawerLayoutListenner;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_choose_brand, null);
		ViewUtils.inject(this, parentView);
		// initView must run first, because filledData inside the request callback needs
		// characterParser and pinyinComparator.
		initView();
		showBrandView();
		return parentView;
	}

	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinBrandComparator();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置（品牌表未到时没有）
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				// -1 means the adapter is not ready yet, or no brand starts with that letter.
				if (position != -1) {
					// List positions count the header rows, so the adapter section position is
					// shifted past them.
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
				
			}
		});
	}

	private void showBrandView() {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(getActivity());
		dialog.show();
		RequestParams params = new RequestParams();
		// The server call is selected by the method and clazz query values.
		params.addQueryStringParameter("method", "getBrandList");
		params.addQueryStringParameter("clazz", "brand");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Gson gson = new Gson();
				BrandGson result = gson.fromJson(responseInfo.result,BrandGson.class);
				if(result.getFlag()){
					mSourceDateList= filledData(result.getData());
					// 根据a-z进行排序源数据
					Collections.sort(mSourceDateList, pinyinComparator);
					adapter = new ChooseBrandByAbcAdapter(getActivity(),mSourceDateList);
					// The header goes in before setAdapter, so it becomes row 0 and shifts every
					// brand down by one.
					listView.addHeaderView(LayoutInflater.from(getActivity()).inflate(
							R.layout.headview_item, null));
					listView.setAdapter(adapter);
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
		// Row 0 is the header: it reports "不限" with an empty code, meaning no brand filter; other
		// rows subtract one to index the adapter's list.
		if (position == 0) {
			closeBrandDrawerLayoutListenner.setCloseBrandDrawerLayout("不限","");
		}else{
			closeBrandDrawerLayoutListenner.setCloseBrandDrawerLayout(adapter.getResult().get(position -1).getName(),adapter.getResult().get(position-1).getBrandCode());
		}
	}
	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<BrandModel> filledData(List<BrandGson.BrandDetail> date) {
		// Copies name and code for each brand and sets its sort letter from the first pinyin
		// character, e.g. pinyin "benchi" gives "B", and a first character outside A–Z such as "3"
		// gives "#". substring(0, 1) needs a non-empty pinyin string.
		List<BrandModel> mSortList = new ArrayList<BrandModel>();

		for (int i = 0; i < date.size(); i++) {
			BrandModel sortModel = new BrandModel();
			sortModel.setName(date.get(i).getBrandName());
			sortModel.setBrandCode(date.get(i).getBrandCode());
			 // 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i)
					.getBrandName());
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
	@OnClick(R.id.iv_back)
	public void finishView(View view){
		// Empty name and code are reported when the picker is closed without a choice.
		closeBrandDrawerLayoutListenner.setCloseBrandDrawerLayout("","");
	}
	public interface CloseBrandDrawerLayoutListenner{
		public void setCloseBrandDrawerLayout(String name,String brandCode);
	}
	public void setCloseBrandDrawerLayoutListenner(CloseBrandDrawerLayoutListenner closeBrandDrawerLayoutListenner) {
		this.closeBrandDrawerLayoutListenner = closeBrandDrawerLayoutListenner;
	}
	/**
	 * 品牌排序
	 */
	public class PinyinBrandComparator implements Comparator<BrandModel> {
		/**
		 * Equal letters compare as 0, "@" sorts first, "#" last, and the rest alphabetically; e.g.
		 * "#" against "A" fails the first two tests and returns 1, placing "#" after "A".
		 */
		@Override
		public int compare(BrandModel o1, BrandModel o2) {
			//这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			if(o1.getSortLetters().equals(o2.getSortLetters())){
				return 0;
			}else if(o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")){
				return -1;
			}else if(o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")){
				return 1;
			}else{
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}
}
