// A small stand-in for xUtils 2, written for this project: HttpUtils over HttpURLConnection (honours http.proxyHost/http.proxyPort).
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Each request runs on a small pool of background threads; onStart runs on the calling thread,
 * every other callback on the main thread. A status outside 2xx or an I/O error ends in onFailure.
 */
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});
	private static final int TIMEOUT = 15 * 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private interface Work<T> {
		T run(HttpURLConnection conn) throws IOException;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	/** Query parameters go on the URL; body parameters go form-urlencoded (UTF-8) in a POST body. */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		String query = params.encodeQuery();
		String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
		byte[] body = method == HttpRequest.HttpMethod.POST ? params.encodeBody().getBytes(StandardCharsets.UTF_8) : null;
		execute(method.name(), fullUrl, callBack, conn -> {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			checkStatus(conn);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					bytes.write(buf, 0, n);
				}
			}
			return bytes.toString("UTF-8");
		});
	}

	/**
	 * GETs url into the file target, creating its folder. With autoResume an existing file is
	 * continued by a Range request when the server answers 206. autoRename is accepted but the
	 * file keeps the name given.
	 */
	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		final File file = new File(target);
		execute("GET", url, callBack, conn -> {
			long have = autoResume && file.exists() ? file.length() : 0;
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			checkStatus(conn);
			boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? have : 0;
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : current + length;
			file.getAbsoluteFile().getParentFile().mkdirs();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					current += n;
					final long done = current;
					mainHandler.post(() -> callBack.onLoading(total, done, false));
				}
			}
			return file;
		});
	}

	private <T> void execute(String method, String url, RequestCallBack<T> callBack, Work<T> work) {
		callBack.onStart();
		EXECUTOR.execute(() -> {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(method);
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setUseCaches(false);
				final T result = work.run(conn);
				mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
			} catch (IOException | RuntimeException e) {
				final HttpException error = new HttpException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
				mainHandler.post(() -> callBack.onFailure(error, error.getMessage()));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	private static void checkStatus(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new IOException(code + " " + conn.getResponseMessage());
		}
	}
}
