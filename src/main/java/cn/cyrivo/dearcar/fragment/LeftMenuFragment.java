/*
 * Left-hand menu for MainActivity that shows the installed version name and routes each menu row
 * to a screen or to the update check. onCreateView inflates the layout, binds the annotated views
 * and click handlers, and fills the version label. The update path runs in order: getLastVersion
 * posts a version query and compares the reply with getVersion, updateDialog asks the user to
 * confirm, and showUpdateDialog downloads the APK to external storage and hands it to the
 * installer. The progressDialog field is shared between showUpdateDialog and its download
 * callbacks.
 */
package cn.cyrivo.dearcar.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.activity.AboutUsActivity;
import cn.cyrivo.dearcar.activity.FeedbackActivity;
import cn.cyrivo.dearcar.activity.HelpCenterActivity;
import cn.cyrivo.dearcar.activity.MainActivity;
import cn.cyrivo.dearcar.model.VersionGson;
import cn.cyrivo.dearcar.utils.ToastUtil;
import cn.cyrivo.dearcar.utils.UpdateUtils;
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

import java.io.File;

public class LeftMenuFragment extends Fragment {
	private View view;
	/**
	 * Host activity cast in onCreateView; toHome relies on it being a MainActivity.
	 */
	private MainActivity mAct;
	/**
	 * Filled by ViewUtils.inject in onCreateView, so it is null before that call.
	 */
	@ViewInject(R.id.version)
	private TextView mVersion;
	/**
	 * Created only when storage is mounted in showUpdateDialog; the download callbacks read it
	 * through this field, so a second download replaces the one they update.
	 */
	private ProgressDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the view is not attached here; the fragment manager attaches the
		// returned view.
		view=inflater.inflate(R.layout.fragment_menu_left,null);
		// Must run before mVersion is touched: it binds the @ViewInject fields and registers the
		// @OnClick methods against this view.
		ViewUtils.inject(this, view);
		mAct=(MainActivity)getActivity();
		mVersion.setText(getVersion());
		return view;
	}


	/**
	 * Reads this package's versionName from PackageManager and returns "" if the lookup fails; the
	 * fragment must be attached, because getActivity() is dereferenced.
	 */
	public String getVersion() {
		PackageManager pm=getActivity().getPackageManager();
		String versionName="";
		try {
			// Flags 0 asks for the basic PackageInfo only.
			PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(),0);
			versionName=packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	@OnClick(R.id.rl_home)
	public void toHome(View view){
		// A new HomeFragment is built on each tap rather than reused.
		HomeFragment content = new HomeFragment();
		mAct.switchContent(content);
	}
	@OnClick(R.id.rl_name)
	public void toAboutUs(View view){
		Intent intent = new Intent(getActivity(), AboutUsActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.rl_help)
	public void toHelpCenter(View view){
		Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.rl_feedback)
	public void toFeedBack(View view){
		Intent intent = new Intent(getActivity(), FeedbackActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.rl_version)
	public void toVersionUpdate(View view){
		// The whole check is delegated to UpdateUtils, with the host activity as context.
		UpdateUtils.getLastVersion(getActivity());
	}
	/**
	 * 获取最新版本
	 */
	private void getLastVersion() {
		// This local loader dialog is separate from the progressDialog field; both callbacks below
		// dismiss this one.
		final LoaderProgressDialog progressDialog = LoaderProgressDialog.createDialog(getActivity());
		progressDialog.show();
		RequestParams params = new RequestParams();
		// method and clazz travel on the query string, while type goes in the POST body.
		params.addQueryStringParameter("method", "getVersion");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("type", "android");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Gson gson = new Gson();
						final VersionGson data = gson.fromJson(responseInfo.result, VersionGson.class);
						// When the flag is false nothing is shown; the loader has already been
						// dismissed.
						if(data.getFlag()){
							String currentVersion = getVersion();
							// 对比版本号，如果版本号不同，则提示用户升级
							if(currentVersion.equals(data.getData().getVersionName())){
								// Plain string equality: installed "1.2" against server "1.2.0"
								// counts as different and leads to the upgrade prompt.
								ToastUtil.showToast(getActivity(), "已是最新版本");
							}else{
								// 获取到下载路径
								final String url = data.getData().getVersionUrl();
								// The label gets a colon appended, so "1.3" is displayed as
								// "1.3:".
								updateDialog(url,data.getData().getVersionName()+":",data.getData().getVersionDesc());
							}
						}
						
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtil.showToast(getActivity(), R.string.network_exception);
					}
				});
	}
	/**
	 * 更新dialog
	 * 
	 * @param url
	 *            下载地址
	 * @param version
	 *            版本号
	 * @param description
	 *            描述
	 */
	private void updateDialog(final String url, String version,
			String description) {
		final Dialog dialog = new Dialog(getActivity(),R.style.updateDialogStyle);
		
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_update_layout, null);
		// Touching outside does not close the dialog, so the user has to press one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
		Button cancel = (Button) view.findViewById(R.id.button1);
		Button certain = (Button) view.findViewById(R.id.button2);
		TextView tvDes = (TextView) view.findViewById(R.id.update_des);
		TextView versionNum = (TextView) view
				.findViewById(R.id.version_num);
		tvDes.setText(description);
		versionNum.setText(version);
		// Lets a long release description scroll inside its TextView.
		tvDes.setMovementMethod(new ScrollingMovementMethod());
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		certain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The confirm dialog is closed first, then the download starts with its own
				// progress dialog.
				showUpdateDialog(url);
			}
		});
	}
	/**
	 * 下载进度dialog
	 */
	protected void showUpdateDialog(String url) {
		// The APK is written to external storage, so without mounted media only a toast appears
		// and nothing is downloaded.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), "sd卡不可用，更新失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("提示信息");
			// A maximum of 100 matches the percentage computed in onLoading.
			progressDialog.setMax(100);
			// It cannot be cancelled; only the success or failure callback closes it.
			progressDialog.setCancelable(false);
			// 设置进度条样式
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			progressDialog.setMessage("正在下载中，请稍后......");
			// 展示出来
			progressDialog.show();
			HttpUtils http = new HttpUtils();
			String filePath = Environment.getExternalStorageDirectory()+"/download/DearCar.apk";
			File files = new File(filePath);
			// Removes an earlier file at the same path, because resume is enabled below and would
			// otherwise continue from that old file.
			if(files.exists()){
				files.delete();
			}
				
			// The two flags are autoResume and autoRename; because renaming may change the file
			// name, onSuccess installs responseInfo.result rather than filePath.
			http.download(url, filePath, true, true, new RequestCallBack<File>() {

				@Override
				public void onStart() {
				}


				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					// Multiplication happens in long before the cast, e.g. 2,500,000 of 10,000,000
					// bytes gives 250,000,000 / 10,000,000 = 25.
					progressDialog.setProgress((int)(current*100/total));
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// The installer is launched before the progress dialog is removed.
					installApk(responseInfo.result);
					progressDialog.dismiss();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// The failure text replaces the download message in the same dialog.
					progressDialog.setMessage(msg);
					// 提示留三秒再关，不阻塞主线程
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					}, 3000);
				}


				/**
				 * 安装apk
				 * @param file
				 */
				private void installApk(File file) {
					// Hands the downloaded file, as a file Uri with the APK MIME type, to whatever
					// activity handles ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK starts it in its own
					// task.
					Intent startInent = new Intent();
					startInent.setAction(Intent.ACTION_VIEW);
					startInent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startInent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					startActivity(startInent);
				}
				
			});
		}
	}

}
