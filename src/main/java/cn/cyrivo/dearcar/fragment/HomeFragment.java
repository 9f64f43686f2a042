/*
 * Builds the home screen: a banner carousel filled from a locally cached banner response, and a
 * set of entries that each open another activity. initView sets up the image loader and registers
 * the banner with the host's SlidingMenu. It then fills the banner, or turns off auto-play when
 * the cache yields no views, and starts the update check. Banner pages open WebViewActivity with
 * their title, content and image URI, and the account entry sends a user whose id is 0 to
 * LoginActivity. The host must be a MainActivity, since getActivity() is cast to reach the menu.
 */
package cn.cyrivo.dearcar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.UserInfoXML;
import cn.cyrivo.dearcar.activity.ByCarActivity;
import cn.cyrivo.dearcar.activity.ChauffeurDriveActivity;
import cn.cyrivo.dearcar.activity.LoginActivity;
import cn.cyrivo.dearcar.activity.MainActivity;
import cn.cyrivo.dearcar.activity.MyDearCarActivity;
import cn.cyrivo.dearcar.activity.NearMapActivity1;
import cn.cyrivo.dearcar.activity.RentsPhurchaingActivity;
import cn.cyrivo.dearcar.activity.RideCarActivity;
import cn.cyrivo.dearcar.activity.ShareActivity;
import cn.cyrivo.dearcar.activity.SpecialsActivity;
import cn.cyrivo.dearcar.activity.WebViewActivity;
import cn.cyrivo.dearcar.activity.WonderfulActivity;
import cn.cyrivo.dearcar.model.BannerGson;
import cn.cyrivo.dearcar.model.VersionGson;
import cn.cyrivo.dearcar.table.BannerTable;
import cn.cyrivo.dearcar.table.VersionTable;
import cn.cyrivo.dearcar.utils.ImageCache;
import cn.cyrivo.dearcar.utils.ImageFetcher;
import cn.cyrivo.dearcar.utils.ImageLoaderUtils;
import cn.cyrivo.dearcar.utils.ImageWorker;
import cn.cyrivo.dearcar.utils.Tools;
import cn.cyrivo.dearcar.utils.UpdateUtils;
import cn.cyrivo.dearcar.widget.BGABanner;
import cn.cyrivo.dearcar.widget.NiftyDialogBuilder;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
	private final String TAG = "HomeFragment";
	protected Context ct;
	public View rootView;
	@ViewInject(R.id.banner)
	private BGABanner mBanner;
	private View parentView;
	/**
	 * SlidingMenu taken from MainActivity; the logo toggles it, and the banner is registered as
	 * one of its ignored views.
	 */
	private SlidingMenu sm;
	/**
	 * Loads banner images through the ImageCache instance obtained in initView.
	 */
	private ImageWorker mImageLoader;
	private DisplayImageOptions mOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing container with attachToRoot false applies the parent's layout params without
		// adding the view to the parent here.
		parentView = inflater.inflate(R.layout.fragment_home, container, false);

		// 此句一定要在inflater.inflate之后, 否则不好使
		ViewUtils.inject(this, parentView);

		initView();
		return parentView;
	}

	private void initView() {
		mImageLoader = new ImageFetcher(getActivity());
		mImageLoader.setImageCache(ImageCache.getInstance(getActivity()));
		sm = ((MainActivity) getActivity()).getSlidingMenu();
		// Listed as an ignored view so horizontal swipes on the banner page the banner rather than
		// drag the sliding menu.
		sm.addIgnoredView(mBanner);
		mOptions = ImageLoaderUtils.getOptions(false, 0);

		// An empty list means there was no cached row, the cached flag was false, or a database
		// error occurred; auto-play is then switched off and no pages are set.
		List<View> list = getBannerView();
		if (list.size() > 0) {
			mBanner.setViewPagerViews(list);
		} else {
			mBanner.setAutoPlayAble(false);
		}
		// 检查更新
		UpdateUtils.getUpdateVersion(getActivity());
	}

	private List<View> getBannerView() {
		// 从本地数据库读取缓存的banner数据
		List<View> datas = new ArrayList<View>();
		try {
			DbUtils db = DbUtils.create(getActivity());
			db.configAllowTransaction(true);
			db.configDebug(true);
			// Only the first BannerTable row is read, and its content column is parsed as a whole
			// BannerGson response.
			BannerTable data = db.findFirst(Selector.from(BannerTable.class));
			if (data != null) {
				Gson gson = new Gson();
				String json = data.getContent();
				System.out.println("json=======" + json);
				BannerGson banner = gson.fromJson(json, BannerGson.class);
				// A false flag falls through and returns the empty list, the same result as a
				// missing row.
				if (banner.getFlag()) {
					for (BannerGson.BannerDataGson info : banner.getData()) {
						datas.add(setBannerImage(info.getBannerPic(), info.getTitle(), info.getContent()));
					}
					return datas;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return datas;

	}

	/**
	 * Each page's click listener captures uri, title and content. The banner height is read at
	 * click time, so WebViewActivity receives the laid-out size, with type fixed at 1.
	 */
	private View setBannerImage(final String uri, final String title, final String content) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.banner, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
		mImageLoader.loadImage(uri, imageView, 0);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("content", content);
				intent.putExtra("uri", uri);
				intent.putExtra("height", mBanner.getHeight());
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		return view;
	}

	private void getUpdateVersion() {
		DbUtils db = DbUtils.create(getActivity());
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			VersionTable data = db.findFirst(VersionTable.class);
			if (data != null) {
				Gson gson = new Gson();
				String json = data.getContent();
				VersionGson versionGson = gson.fromJson(json, VersionGson.class);

				if (versionGson.getFlag()) {
					if (!UpdateUtils.getVersion(getActivity()).equals(versionGson.getData().getVersionName())) {
						String url = versionGson.getData().getVersionUrl();
						UpdateUtils.updateDialog(getActivity(), url, versionGson.getData().getVersionName() + ":",
								versionGson.getData().getVersionDesc(), versionGson.getData().getVersionType());
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 左侧滑动
	 *
	 * @param view
	 */
	@OnClick(R.id.imageview_logo)
	public void openLeftMenu(View view) {
		sm.toggle();
	}

	/**
	 * 显示车辆分享
	 *
	 * @param view
	 */
	@OnClick(R.id.linear_apply_share)
	public void toShare(View view) {
		Intent intent = new Intent(getActivity(), ShareActivity.class);
		startActivity(intent);
	}

	/**
	 * 特色服务
	 *
	 * @param view
	 */
	@OnClick(R.id.linear_spec_services)
	public void toSpecServices(View view) {
		Intent intent = new Intent(getActivity(), WonderfulActivity.class);
		startActivity(intent);
	}

	/**
	 * 特价车
	 *
	 * @param view
	 */
	@OnClick(R.id.linear_specials)
	public void toSpecials(View view) {
		Intent intent = new Intent(getActivity(), SpecialsActivity.class);
		startActivity(intent);
	}

	/**
	 * 联系客服
	 *
	 * @param view
	 */
	@OnClick(R.id.linear_contact_service)
	public void toContactervice(View view) {
		// Button 1 only dismisses the dialog; button 2, labelled 拨打, dismisses it and then calls
		// Tools.callTell.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
		dialogBuilder.withMessage("4000-000-000");
		dialogBuilder.withButton2Text("拨打");
		dialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				Tools.callTell(getActivity());
			}
		}).show();
	}

	/**
	 * 马上约车
	 *
	 * @param view
	 */
	@OnClick(R.id.linear_ride_car)
	public void toRide(View view) {
		Intent intent = new Intent(getActivity(), RideCarActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.linear_rents_purch)
	public void toRentsPur(View view) {
		Intent intent = new Intent(getActivity(), RentsPhurchaingActivity.class);
		startActivity(intent);
	}

	/**
	 * 定制车
	 *
	 * @param view
	 */
	@OnClick(R.id.linear_by_car)
	public void toByCar(View view) {
		Intent intent = new Intent(getActivity(), ByCarActivity.class);
		startActivity(intent);
	}

	/**
	 * 专车接送
	 *
	 * @param view
	 */
	@OnClick(R.id.linear_chauffeur_drive)
	public void toChauffeur(View view) {
		Intent intent = new Intent(getActivity(), ChauffeurDriveActivity.class);
		startActivity(intent);
	}

	/**
	 * 附近
	 *
	 * @param view
	 */
	@OnClick(R.id.linear_nearby)
	public void toNear(View view) {
		Intent intent = new Intent(getActivity(), NearMapActivity1.class);
		startActivity(intent);
	}

	/**
	 * 我的账户
	 *
	 * @param view
	 */
	@OnClick(R.id.linear_my_account)
	public void toMyAccount(View view) {
		// A stored user id of 0 counts as signed out, and LoginActivity is then started with flag
		// 1; any other id opens MyDearCarActivity.
		if (UserInfoXML.getInstance(getActivity()).getUserId() == 0) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), MyDearCarActivity.class);
			startActivity(intent);
		}
	}

}
