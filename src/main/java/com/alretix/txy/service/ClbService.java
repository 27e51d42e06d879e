/*
 * Location service that is started rather than bound. It seeds ClbApplication with the newest last
 * known fix from the enabled providers, then listens to each of them. Every fix writes latitude
 * and longitude at once, while the Geocoder lookup for province and city runs on a new thread and
 * is posted back to the main thread.
 */
package com.alretix.txy.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.alretix.txy.ClbApplication;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;
import java.util.Locale;

/**
 * 后台定位服务：用系统LocationManager定位，把经纬度和Geocoder得到的省、市写到ClbApplication，
 * 每个请求和附近联系人都读这四个字段。
 */
public class ClbService extends Service {

	private LocationManager mLocationManager;
	/**
	 * Created with the service on the main thread, so posted address updates run there.
	 */
	private Handler mHandler = new Handler();

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused. The service lives only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// 先用已开启定位方式的最近位置，再等待新的位置
			Location last = null;
			// Only enabled providers are used. If none is enabled, no fix is stored and nothing is
			// requested.
			for (String provider : mLocationManager.getProviders(true)) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				// Keeps the fix with the largest timestamp. For example, a GPS fix newer than the
				// network fix wins.
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
				// Updates come at most every 60000 ms and only after a move of 100 m, delivered on
				// the main looper of the calling thread.
				mLocationManager.requestLocationUpdates(provider, 60000, 100, mLocationListener);
			}
			if (last != null) {
				// This runs even when the permission fails partway through the loop, because the
				// catch skips it.
				setLocation(last);
			}
		} catch (SecurityException e) {
			LogUtils.e("没有定位权限：" + e.getMessage());
		}
	}

	/**
	 * 立即写入经纬度；省、市在后台线程反查，结果回到主线程写入。
	 */
	private void setLocation(final Location location) {
		final ClbApplication app = ClbApplication.getInstance();
		app.Latitude = location.getLatitude();
		app.Longitude = location.getLongitude();
		// Geocoder.getFromLocation blocks on I/O, so it runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(ClbService.this, Locale.CHINA)
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					// With no result, Province and City keep their previous values.
					if (list != null && !list.isEmpty()) {
						final Address address = list.get(0);
						// Province and City are written on the main thread, which keeps them in
						// step with the readers there.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								app.Province = address.getAdminArea();
								app.City = address.getLocality();
							}
						});
					}
				} catch (Exception e) {
					LogUtils.e("地址解析失败：" + e.getMessage());
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		// Stops the updates so the manager no longer holds the listener after the service is gone.
		mLocationManager.removeUpdates(mLocationListener);
		super.onDestroy();
	}
}
