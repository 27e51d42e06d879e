/*
 * Application singleton that prepares process-wide state before any screen runs. It configures the
 * shared image loader and fills FusionField and AppConts with server, device, version and database
 * values. It also sets every LogUtils level switch from one flag, initializes the Baidu map SDK
 * and starts ClbService. onCreate runs these steps in a fixed order, storing the instance first so
 * getInstance works during the rest of startup. The location fields are public and are not written
 * here.
 */
package com.alretix.txy;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.lorralia.framework.AppConts;
import com.alretix.txy.config.FusionCode;
import com.alretix.txy.config.FusionField;
import com.alretix.txy.config.ServerInfo;
import com.alretix.txy.service.ClbService;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ClbApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static ClbApplication mApp;
	public static ClbApplication getInstance() {
		return mApp;
	}

	  public double Latitude;
	  public double Longitude;
	  public String Province;
	  public String City;

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		initImageLoader();
		initSystemParams();
		startService();
	}

	/**
	 * Sets up the global ImageLoader with 3 loader threads at priority 5 - 2 = 3 and a
	 * weak-reference memory cache. It adds an unlimited disk cache in an app-owned cache folder,
	 * naming files with the shared md5 generator, and uses LIFO order so the most recently
	 * requested image is fetched first. It must run before any displayImage call.
	 */
	private void initImageLoader() {
		 File cacheDir = StorageUtils.getOwnCacheDirectory(
	                getApplicationContext(), "chelianbang/image");
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	                this)
	                .threadPoolSize(3)
	                .threadPriority(Thread.NORM_PRIORITY - 2)
	                .memoryCache(new WeakMemoryCache())
	                .diskCacheFileNameGenerator(FusionCode.md5FileNameGenerator)
	                .tasksProcessingOrder(QueueProcessingType.LIFO)
	                .diskCache(
	                        new UnlimitedDiscCache(cacheDir, null,
	                                FusionCode.md5FileNameGenerator))
	                .defaultDisplayImageOptions(
	                        DisplayImageOptions.createSimple()).build();
	        ImageLoader.getInstance().init(config);
	}

	private void initSystemParams() {
		// The base URL can be overridden by the txy.server.url system property; otherwise the
		// built-in default is used.
		AppConts.SERVER_BASE_URL=System.getProperty("txy.server.url", "http://203.0.113.10:9096/Services/");
		  DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
	        FusionField.devicePixelsWidth = displayMetrics.widthPixels;
	        FusionField.devicePixelsHeight = displayMetrics.heightPixels;
	        // This log and the one below run before the LogUtils switches are set further down.
	        LogUtils.e("_ deviceDensity:" + displayMetrics.densityDpi);
	        FusionField.deviceDensityDpi = displayMetrics.densityDpi;
	        PackageManager packageManager = getPackageManager();

	        PackageInfo packInfo;
	        try {
	            packInfo = packageManager.getPackageInfo(
	                    getApplicationContext().getPackageName(), 0);
	            FusionField.currentVersion = packInfo.versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }

	        FusionField.DATA_BASE_FILE_NAME = getDatabasePath(
	                FusionCode.DB_FILE_NAME).getAbsolutePath();
	        LogUtils.e("checkDbFileExists.DATA_BASE_FILE_NAME:"
	                + FusionField.DATA_BASE_FILE_NAME);
	        
	        // All six log levels follow the single release flag together.
	        if (ServerInfo.LOG_ENABLE_ON_RELEASE) {
	                LogUtils.allowD = true;
	                LogUtils.allowE = true;
	                LogUtils.allowI = true;
	                LogUtils.allowV = true;
	                LogUtils.allowW = true;
	                LogUtils.allowWtf = true;
	            } else {
	                LogUtils.allowD = false;
	                LogUtils.allowE = false;
	                LogUtils.allowI = false;
	                LogUtils.allowV = false;
	                LogUtils.allowW = false;
	                LogUtils.allowWtf = false;
	            }
	    
	        
	      //初始化百度地图SDK.
	        SDKInitializer.initialize(getApplicationContext());
	}

	 /**启动后台服务*/
	 private void startService(){
		 // Calls the Context.startService(Intent) overload, not this method again.
		 Intent serviceIntent=new Intent(getApplicationContext(),ClbService.class);
		 startService(serviceIntent);
	 }

	
}
