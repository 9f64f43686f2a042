/*
 * Checks the app version against a server response and walks the user through downloading and
 * installing a new package. The interactive path (`getLastVersion`) shows a spinner, fetches the
 * version JSON and either opens the update dialog or reports that the app is current. The silent
 * path splits in two: `checkUpdate` stores the raw response in a single database row, and
 * `getUpdateVersion` later reads that row to decide whether to show the dialog. Confirming the
 * dialog downloads the package with a progress bar. The package is installed only if its
 * signatures match the installed app's.
 */
package cn.cyrivo.dearcar.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.global.DearCarActivityManager;
import cn.cyrivo.dearcar.model.VersionGson;
import cn.cyrivo.dearcar.table.VersionTable;
import cn.cyrivo.dearcar.widget.LoaderProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;

public class UpdateUtils {
	
	/**
	 * Shared between `updateDialog` and its back-key listener; it is set true on each dialog
	 * creation.
	 */
	private static boolean forceUpdate = false;
	
	/**
	 * Returns the installed versionName, or an empty string if the package lookup fails.
	 */
	public static String getVersion(Context context){
		PackageManager packageManager = context.getPackageManager();
		String version = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	
	/**
	 * The spinner is dismissed on both success and failure. If the response flag is false, nothing
	 * else happens.
	 */
	public static void getLastVersion(final Context context){

		final LoaderProgressDialog progressDialog =LoaderProgressDialog.createDialog(context);
		progressDialog.show();
		RequestParams params = new RequestParams();
		// The request carries `method` and `clazz` in the query string and `type` in the POST
		// body.
		params.addQueryStringParameter("method", "getVersion");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("type", "android");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Gson gson = new Gson();
						// The response must be JSON that fits VersionGson.
						VersionGson data = gson.fromJson(responseInfo.result, VersionGson.class);
						if (data.getFlag()) {
							// Compares names for equality only, so any difference, even to an
							// older name, counts as an update. For example, installed "1.2"
							// against server "1.3" shows the dialog.
							if(!getVersion(context).equals(data.getData().getVersionName())){
								String url = data.getData().getVersionUrl();
								updateDialog(context, url, data.getData().getVersionName()+":", data.getData().getVersionDesc(),data.getData().getVersionType());
							}else{
								ToastUtil.showToast(context, "已是最新版本");
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						ToastUtil.showToast(context, R.string.network_exception);
					}
		});
	
	}
	
	/**
	 * Sends the same request as `getLastVersion` but shows nothing on success; the result is only
	 * cached for `getUpdateVersion`.
	 */
	public static void checkUpdate(final Context context) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getVersion");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("type", "android");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/DearCar_ERP/app/invoke", params, new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							DbUtils db = DbUtils.create(context);
							db.configAllowTransaction(true);
							db.configDebug(true);
							// Reuses the first row when it exists, so the table keeps a single
							// cached response that each check overwrites.
							VersionTable data = db.findFirst(Selector.from(VersionTable.class));
							if (data == null) {
								data= new VersionTable();
							}
							// Stores the unparsed response text; parsing happens later in
							// `getUpdateVersion`.
							data.setContent(responseInfo.result);
							db.saveOrUpdate(data);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(context, R.string.network_exception);
					}
		});
	}

	/**
	 * `flag` must be non-null. "0" marks a forced update; any other value lets the user cancel.
	 */
	public static void updateDialog(final Context context,
			final String url,String version,String description,String flag) {
		forceUpdate=true;
		final Dialog dialog = new Dialog(context,R.style.updateDialogStyle);  
		View rootView=LayoutInflater.from(context).inflate(R.layout.dialog_update_layout, null);
		dialog.setContentView(rootView);
		// Touches outside the dialog do not close it, so the user has to use a button or the back
		// key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Button cancel = (Button) rootView.findViewById(R.id.button1);
		Button certain = (Button) rootView.findViewById(R.id.button2);
		TextView tvDes = (TextView) rootView.findViewById(R.id.update_des);
		TextView versionNum = (TextView) rootView.findViewById(R.id.version_num);
		tvDes.setText(description);
		versionNum.setText(version);
		tvDes.setMovementMethod(new ScrollingMovementMethod());
		// For a forced update, the cancel button and its divider are hidden.
		if(flag.equals("0")){
			cancel.setVisibility(View.GONE);
			rootView.findViewById(R.id.line_view).setVisibility(View.GONE);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					// Returning false still lets the dialog handle the key itself.
					if(keyCode==KeyEvent.KEYCODE_BACK && forceUpdate){
						// With the cancel button gone, the back key exits the whole app through
						// the activity manager instead of skipping the update.
						DearCarActivityManager.getAppManager().AppExit();
					}
					return false;
				}
			});
			
		}
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		certain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// The choice dialog closes before the download progress dialog opens.
				showUpdateDialog(context,url);
			}
		});
	}

	protected static void showUpdateDialog(final Context context, String url) {
		// The package is saved to external storage, so without mounted storage the user only gets
		// a toast.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			final ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("提示信息");
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("正在下载中，请稍后......");
			// The progress dialog is non-cancelable with a 0–100 scale, so it stays up until
			// success or the delayed dismiss after failure.
			progressDialog.show();
			HttpUtils http = new HttpUtils();
			// A fixed file name under external storage's download folder; any older copy is
			// deleted first.
			String filePath = Environment.getExternalStorageDirectory()+ "/download/"+ "DearCar.apk";
			File files = new File(filePath);
			if(files.exists()){
				files.delete();
			}
			http.download(url, filePath, true, true, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Converts bytes to a percentage: 512 of 2048 bytes gives (512 * 100) /
						// 2048 = 25.
						progressDialog.setProgress((int) ((current * 100) / total));
					}
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Installation starts before the progress dialog is dismissed.
						installApk(responseInfo.result);
						progressDialog.dismiss();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// The failure message replaces the dialog text. The Handler posts to the
						// looper of the thread running this callback.
						progressDialog.setMessage(msg);
						// 提示留三秒再关，不阻塞主线程
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						}, 3000);
					}

					@Override
					public void onStart() {
					}
					private void installApk(File file) {
						// A package that fails the signer check is deleted, so a later retry
						// downloads it again.
						if (!hasSameSigner(context, file)) {
							file.delete();
							ToastUtil.showToast(context, "安装包校验失败，更新失败");
							return;
						}
						Intent startInent = new Intent();
						startInent.setAction("android.intent.action.VIEW");
						// NEW_TASK lets this start from a non-activity context; the system package
						// installer opens the file.
						startInent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startInent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						context.startActivity(startInent);
					}
				});
		} else {
				ToastUtil.showToast(context, "sd卡不可用，更新失败");
		}
	}
	
	private static boolean hasSameSigner(Context context, File file) {
		PackageManager pm = context.getPackageManager();
		// Reads package name and signatures directly from the downloaded file without installing
		// it.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects a file that cannot be parsed, has no signatures, or declares a different package
		// name.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures in the same order, each equal.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Works only from the row cached by `checkUpdate` and makes no network call. It does nothing
	 * if no row exists yet.
	 */
	public static void getUpdateVersion(Context context){
		// 检查版本更新
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		VersionTable data = null;
		try {
			data = db.findFirst(VersionTable.class);
			if (data!=null) {
				Gson gson = new Gson();
				String json = data.getContent();
				VersionGson versionGson= gson.fromJson(json, VersionGson.class);
				// Same decision as the interactive path, except that a matching version shows
				// nothing.
				if(versionGson.getFlag()){
					if(!getVersion(context).equals(versionGson.getData().getVersionName())){
						String url = versionGson.getData().getVersionUrl();
						updateDialog(context, url, versionGson.getData().getVersionName()+":", versionGson.getData().getVersionDesc(), versionGson.getData().getVersionType());
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	
	}
}
