/*
 * Sets up and shares one Universal Image Loader instance and builds the display options used to
 * load remote images into views. `init` must run before any display call, because it builds the
 * loader configuration and stores the loader in the shared static field. `loadImageToView` calls
 * `init` on every use and then displays an image with a per-call fallback drawable. `getOptions`
 * returns disk-cached option sets, rounded if asked. The nested listener fades each image in on
 * its first display only.
 */
package cn.cyrivo.dearcar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtils {
	/**
	 * Filled either lazily by `getInstance` or by `init`, which always reassigns it, so both paths
	 * end up holding the library's own singleton.
	 */
	private static ImageLoader imageLoader;

	/**
	 * Checks for null before and after taking the class lock, so the library singleton is fetched
	 * at most once per null period. Callers still need `init` to have run before displaying
	 * anything.
	 */
	public static ImageLoader getInstance() {
		if (imageLoader==null) {
			synchronized (ImageLoaderUtils.class) {
				if (imageLoader==null) {
					imageLoader= ImageLoader.getInstance();
				}
			}
		}
		return imageLoader;
	}

	public static DisplayImageOptions getOptions(boolean isRound,int flag){
		
		DisplayImageOptions.Builder builder= new DisplayImageOptions.Builder();
				 // RGB_565 uses two bytes per pixel instead of four. Images are cached on disk
				 // only, never in memory. EXIF rotation and flips are applied, the view is cleared
				 // before each load, and the bitmap is stretched to fill the target size exactly.
				 builder.bitmapConfig(Bitmap.Config.RGB_565)
				 .cacheInMemory(false)//设置下载的图片是否缓存在内存中
				 .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
				 .considerExifParams(true)   //是否考虑JPEG图像EXIF参数（旋转，翻转）
				 .resetViewBeforeLoading()
				 .imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
				
		if(isRound){
			 // The displayer rounds corners with a radius of 20 pixels, and it replaces whatever
			 // displayer the builder had before.
			 RoundedBitmapDisplayer roundedBitmapDisplayer=new RoundedBitmapDisplayer(20);
			 builder.displayer(roundedBitmapDisplayer);
		}
		
		// Flag 1 leaves the empty-URI and failure images unset. Every other flag value explicitly
		// sets both to null. Both paths build the same options otherwise.
		switch (flag) {
			case 1:
				break;
	
			default:
				builder.showImageForEmptyUri(null)
				.showImageOnFail(null);
				return builder.build();
		}
		
		return builder.build();
	}
	/**
	 * 初始化图片加载器
	 */
	public static void init(Context context){
		
	       // The cache folder is named relative to the app's own cache location from
	       // `StorageUtils`, and the disk cache below is rooted there.
	       File cacheDir = StorageUtils.getOwnCacheDirectory(context,
	                "imageloader/Cache");
	        // Three loader threads at below-normal priority take the most recent request first
	        // (LIFO). The memory cache is limited to 2 MB (2 * 1024 * 1024 bytes), each image is
	        // decoded at no more than 480x800 for it, and one URI is kept in memory at a single
	        // size only.
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	                .memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
	                .threadPoolSize(3) // 线程池内加载的数量
	                .threadPriority(Thread.NORM_PRIORITY - 2)
	                .denyCacheImageMultipleSizesInMemory()
	                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You
	                                                                                // can
	                                                                                // pass
	                                                                                // your
	                                                                                // own
	                                                                                // memory
	                                                                                // cache
	                                                                                // implementation
	                .memoryCacheSize(2 * 1024 * 1024)
	                .discCacheSize(50 * 1024 * 1024)
	                .discCacheFileNameGenerator(new Md5FileNameGenerator())
	                .tasksProcessingOrder(QueueProcessingType.LIFO)
	                .discCacheFileCount(100) // 缓存的文件数量
	                .discCache(new UnlimitedDiscCache(cacheDir))
	                // 自定义缓存路径
	                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	                .imageDownloader(
	                        new BaseImageDownloader(context, 5 * 1000, 60 * 1000)) // connectTimeout
	                                                                                // (5
	                                                                                // s),
	                                                                                // readTimeout
	                                                                                // (60
	                                                                                // s)超时时间
	                .writeDebugLogs() // Remove for releaseapp
	                .build();// 开始构建

	        // 配置
	       imageLoader = ImageLoader.getInstance();
	        // Until this line runs, display calls on the shared loader have no configuration to
	        // work from.
	        imageLoader.init(config);
	               
	}

	/**
	 * 加载图片到视图
	 * @param context上下文
	 * @param defaultImg默认图片
	 * @param uri地址
	 * @param imageview视图
	 */
	public static void loadImageToView(Context context,int defaultImg,String uri,ImageView imageview){
		// Re-runs the whole configuration build on each call, so this method works even if `init`
		// was never called elsewhere.
		init(context);
	        // Unlike `getOptions`, these options cache in memory as well as on disk. The caller's
	        // drawable is shown both for an empty URI and for a failed load.
	        DisplayImageOptions options = new DisplayImageOptions.Builder()
	                .showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg)
	                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	                .resetViewBeforeLoading().build();
	        // Loading is asynchronous: this returns at once and the loader fills the view later.
	        imageLoader.displayImage(uri, imageview, options);
	     
	}
	/**
	 * 图片加载第一次显示监听器
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so all listener instances share one record of URIs already shown. The
		 * synchronized wrapper guards individual calls only, and entries are never removed.
		 */
		public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so no animation runs and the URI is not
			// recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The view must be an ImageView or the cast fails. A URI fades in only the first
				// time it loads in the process, so a reload of "a.jpg" appears without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 500 ms fade; the URI is recorded afterwards so later loads skip this branch.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
