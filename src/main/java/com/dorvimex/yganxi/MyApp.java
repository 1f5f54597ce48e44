/*
 * Application subclass that sets up process-wide services at startup and hands them out through
 * static and instance accessors. onCreate configures the shared ImageLoader, publishes itself as
 * the static instance, starts RequestService, creates the BusinessManager and initialises the
 * logger, in that order. Static helpers let other code show a short toast on the current
 * activity's UI thread, fetch the stored cookies and read the version name.
 */
package com.dorvimex.yganxi;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.obmenia.app.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dorvimex.yganxi.manager.BusinessManager;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.net.RequestService;
import com.dorvimex.yganxi.net.cookie.MyCookieStore;
import com.dorvimex.yganxi.tools.log.YGanxiLogger;

import org.apache.http.client.CookieStore;

public class MyApp extends Application {
	public Toast toast = null;
	/**
	 * Assigned in onCreate, so getContext returns null for any code that runs before the
	 * application has been created.
	 */
	private static MyApp instance;
	private BusinessManager mBusinessManager = null;
	/**
	 * Nothing in this class assigns this field except setRequestService, so getRequestService
	 * returns null until that setter is called.
	 */
	private RequestService mRequestService = null;

	public static MyApp getContext() {
		return instance;
	}

	public void setToast(Toast toast) {
		this.toast = toast;
	}

	// 设置服务对象
	public void setRequestService(RequestService requestService) {
		this.mRequestService = requestService;
	}

	// 获得业务管理类
	public BusinessManager getBusinessManager() {

		return mBusinessManager;
	};

	// 获得服务对象
	public RequestService getRequestService() {
		return mRequestService;
	}

	// 获得toast
	public Toast getToast() {
		return toast;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader();
		// instance must be set before initRequestService and initBusiness, because both pass it as
		// their Context. initImageLoader uses getApplicationContext instead, so it can run first.
		instance = this;
		initRequestService();
		initBusiness();
		YGanxiLogger.init(instance);
		
		// Read once at startup; getVersionName() returns null until onCreate has run.
		versionName = AppUtilsClass.getVersionName(this);
	}
	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		// Default options for every image load: the same drawable for empty URIs and failures,
		// caching in memory and on disc, EXIF orientation honoured, ARGB_8888 bitmaps, one second
		// of delay before each load, and exact scaling to the target view.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.tech_icon)
				.showImageOnFail(R.drawable.tech_icon).cacheOnDisc()
				.cacheInMemory().considerExifParams(true).resetViewBeforeLoading()						
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(1000)
				.displayer(new FadeInBitmapDisplayer(5000)).displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.EXACTLY).build();
			// Three loader threads at below-normal priority. Weak references hold the in-memory
			// bitmaps, and the disc cache has no size limit. LIFO queueing loads the most recently
			// requested images first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(getApplicationContext(), "yifan/image_cache")))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	private void initRequestService() {
		Intent i = new Intent(instance, RequestService.class);
		startService(i);
	}

	static String versionName; // 版本名字
	private void initBusiness() {
		mBusinessManager = BusinessManager.getInstance(instance);
	}

	/**
	 * Posts to the running activity's UI thread so callers on any thread can show a toast; the
	 * application itself is the toast's Context.
	 */
	public static void toastString(final String tStr) {
		AppBusiness.getAppBusiness_Quick().getRunningActivity()
				.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(instance, tStr, Toast.LENGTH_SHORT).show();
				}
			});
	}

	/**
	 * Returns the cookie store from MyCookieStore, or null when that store is null.
	 */
	public static CookieStore getCooks() {
		CookieStore cooks = MyCookieStore.getCookie();

		if (cooks == null || cooks.equals("")) {
			cooks = null;
		}
		return cooks;
	}

	public static String getVersionName() {

		return versionName;
	}
}
