/*
 * Base image loader: subclasses implement processBitmap, and loadImage serves memory-cache hits
 * directly or fetches on a shared pool, caches the result and posts it to the main thread.
 * setImageCache must be called before loadImage.
 */
package cn.cyrivo.dearcar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先查内存缓存，没有时在后台线程用processBitmap取得图片，再回主线程显示
 */
public abstract class ImageWorker {

	/**
	 * Shared by every worker, so at most three fetches run at once.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	protected Context mContext;
	private ImageCache mImageCache;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageWorker(Context context) {
		mContext = context;
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * @param loadingImage 加载中显示的图片，0为不显示
	 */
	public void loadImage(final String url, final ImageView imageView, int loadingImage) {
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(url);
		// 标记该控件当前要显示的地址，列表复用时旧的结果不再显示
		imageView.setTag(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = processBitmap(url);
				// On null the loading image stays in place.
				if (result == null) {
					return;
				}
				// Cached before the tag check, so a result fetched for a recycled view is still
				// reused later.
				mImageCache.addBitmapToCache(url, result);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a row reused from URL A to URL B carries tag B, so A's late
						// bitmap is skipped.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	protected abstract Bitmap processBitmap(String url);
}
