/*
 * Process-wide holder of a byte-bounded in-memory bitmap LruCache and a DiskLruCache. Bitmaps are
 * added to memory only; callers reach the disk cache through getDiskCache.
 */
package cn.cyrivo.dearcar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import cn.cyrivo.dearcar.global.Constants;

import java.io.File;

/**
 * 图片缓存：内存LruCache（最大内存的1/8）加磁盘缓存目录 CacheDir/images
 */
public class ImageCache implements CacheConfig {

	private static ImageCache mInstance;

	private LruCache<String, Bitmap> mMemoryCache;
	private DiskLruCache mDiskCache;

	private ImageCache(Context context) {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / Image.MEMORY_SHRINK_FACTOR);
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are measured in bytes, so the limit above is a byte budget taken from
				// the heap maximum.
				return bitmap.getByteCount();
			}
		};
		// 缓存根目录在启动页设置；未经启动页时用应用的缓存目录
		String root = Constants.CACHE_FILE_PATH != null ? Constants.CACHE_FILE_PATH
				: context.getCacheDir().getAbsolutePath();
		// Plain string concatenation, so the constants must supply their own path separators.
		mDiskCache = new DiskLruCache(new File(root + DISK_CACHE_NAME + Image.DISK_CACHE_NAME),
				Image.DISK_CACHE_MAX_SIZE);
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (mInstance == null) {
			// The application context keeps the singleton from holding on to an Activity.
			mInstance = new ImageCache(context.getApplicationContext());
		}
		return mInstance;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public DiskLruCache getDiskCache() {
		return mDiskCache;
	}
}
