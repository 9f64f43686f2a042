/*
 * Loads images from the network for ImageWorker. processBitmap downloads the URL into the disk
 * cache returned by getImageCache().getDiskCache(), then decodes the cached file into a Bitmap. An
 * IOException or an empty cache path gives null, and decodeFile also returns null for a file it
 * cannot decode.
 */
package cn.cyrivo.dearcar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcher extends ImageWorker {
	private static final String TAG = "ImageFetcher";
	
	public ImageFetcher(Context context) {
		super(context);
	}

	@Override
	protected Bitmap processBitmap(String netUrl) {
		final File file = downloadBitmap(netUrl);
		return (file != null) ? BitmapFactory.decodeFile(file.getAbsolutePath()): null;
	}

	private File downloadBitmap(String netUrl) {
		final DiskLruCache diskCache = getImageCache().getDiskCache();
		HttpURLConnection urlConnection = null;
		File file = null;
		try {
			final URL url = new URL(netUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			// The response stream goes straight into the cache under the URL as key. A null or
			// empty returned path is treated as no file.
			String filePath = diskCache.put(netUrl,urlConnection.getInputStream());
			if (!TextUtils.isEmpty(filePath)) {
				file = new File(filePath);
			}
		} catch (final IOException e) {
			// a failed download yields no file
		} finally {
			// Runs after either success or an IOException, so the connection is released in both
			// cases.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return file;
	}
}
