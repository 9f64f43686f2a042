/*
 * Shows a titled web page built from HTML passed in the launching intent. onCreate injects the
 * views, then initData reads the title and, when the type extra is 1 and content is present, wraps
 * that content and hands it to initHtml. initHtml loads the markup against an asset base URL and
 * configures the WebView, enabling JavaScript and exposing a JavaScriptInterface object as
 * JSInterface. showView is a second route into initHtml that first fetches the markup with a GET
 * request.
 */
package cn.cyrivo.dearcar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
	private final String TAG = WebViewActivity.class.getSimpleName();
	
	@ViewInject(R.id.content)
	private WebView webView;
	@ViewInject(R.id.title)
	private TextView mTitle;

	/**
	 * Read from the type extra with a default of 2; in initData only the value 1 loads anything,
	 * so other values leave the page blank.
	 */
	private int mType;// 1、显示html字符串
	
	public static final String BASE_PATH = "file:///android_asset/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		String title = getIntent().getStringExtra("title");
		mTitle.setText(title);
		
		mType = getIntent().getIntExtra("type", 2);
		switch (mType) {
		case 1:
			String uri = getIntent().getStringExtra("uri");
			String content = getIntent().getStringExtra("content");
			
			// Missing or empty content skips loading entirely, so the WebView stays blank even
			// though the title was already set.
			if (!TextUtils.isEmpty(content)) {
				// For content "<p>Hi</p>" the loaded string becomes "<div
				// style='width:100%'><p>Hi</p></div>".
				content = "<div style='width:100%'>"+ content + "</div>";
				initHtml(content);
			}
			break;
		default:
			break;
		}
	}

	private void showView(String mWebUrl) {
		HttpUtils http = new HttpUtils();
		// The response body goes straight into initHtml; on failure the callback does nothing, so
		// the view keeps whatever it showed before.
		http.send(HttpRequest.HttpMethod.GET, mWebUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				initHtml(arg0.result);
			}
		});
	}

	@SuppressLint("NewApi")
	private void initHtml(String html) {
		html = webContentHandle(html);
		webView.loadDataWithBaseURL(BASE_PATH+"htmlsample/", html, "text/html", "utf-8", null);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new HelloWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts can call JSInterface.closeApp() to finish this activity; only methods
		// marked @JavascriptInterface are reachable from script.
		webView.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");
		
		webView.setLongClickable(false);// 禁止长按操作
		webView.setHorizontalScrollBarEnabled(false);// 不显示水平滚动条
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格
		webView.setBackgroundColor(Color.TRANSPARENT);// 透明
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 取消缓存
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		// The alert override only passes through to the default WebChromeClient handling.
		webView.setWebChromeClient(new WebChromeClient() {// 处理javascript中的alert
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});

	}

	/**
	 * web内容处理，目前原样返回
	 * 
	 * @param webContent
	 * @return
	 */
	private String webContentHandle(String webContent) {
		return webContent;
	}

	/**
	 * Keeps the host activity so calls from script can act on it; closeApp finishes it and
	 * showImage has no body.
	 */
	public class JavaScriptInterface {
		private Activity activity;

		public JavaScriptInterface(Activity hostActivity) {
			activity = hostActivity;
		}

		@JavascriptInterface
		public void showImage(String imagePath) {

		}

		@JavascriptInterface
		public void closeApp() {
			activity.finish();
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links clicked in the page load in this same WebView rather than leaving the app;
			// returning true tells the WebView the navigation was handled here.
			view.loadUrl(url);
			return true;
		}
	}
	
	@OnClick(R.id.back_layout)
	public void finishView(View v){
		finish();
	}
}
