/*
 * Runs Baidu location updates inside an Android service and keeps the latest latitude and
 * longitude, which other code reads through the static instance. onStartCommand sets up a
 * LocationClient with GPS on, bd09ll coordinates and a five-second scan span. The inner listener
 * then writes x, y and the static locAble flag on each fix. onDestroy stops the client and starts
 * the service again. The misFirstLoc flag is separate from all this and changes only through
 * start() and end().
 */
package com.baidu.trackutils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nordano.neimenggaosudriver.utils.LogUtil;

public class LocationService extends Service{

	private boolean misFirstLoc; // 是否首次定位
	
	public MyLocationListener myListener = new MyLocationListener();
	private LocationClient locationClient;
	private final String kCoordinatesTypeBd09ll = "bd09ll";
	private final int kLocationInterval = 5 * 1000;
	/**
	 * x holds latitude and y longitude, as written by the listener; both stay 0.0 until the first
	 * fix.
	 */
	public double x, y;
	
	 /**
	  * Static so getPermission() can read it without an instance; false until a fix with usable
	  * coordinates arrives.
	  */
	 private static boolean locAble = false;
	
	public LocationService() {
		super();
		misFirstLoc = false;
	}

	private static LocationService mInstance;

	@Override
	public void onCreate() {
		// Each new instance replaces this, so getInstance() returns null before the first
		// onCreate.
		mInstance = this;
	}

	public static LocationService getInstance() {
		return mInstance;
	}
	
	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
	public void setX(double latitude) {
		this.x = latitude;
	}

	public void setY(double longitude) {
		this.y = longitude;
	}


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	public void start() {
		this.misFirstLoc = true;
	}

	public void end() {
		this.misFirstLoc = false;
	}

	public boolean isServiceStarted() {
		return this.misFirstLoc;
	}

	private void getLocationLatLng() {
		// 只建一个定位客户端，重复的 startService 沿用它
		if (locationClient == null) {
			locationClient = new LocationClient(getApplicationContext());
			locationClient.registerLocationListener(myListener);
			locationClient.setLocOption(getLocationClientOption());
			locationClient.start();
		}
	}

	private LocationClientOption getLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType(kCoordinatesTypeBd09ll);
		// 5 * 1000 = 5000 ms between requested fixes.
		option.setScanSpan(kLocationInterval);
		return option;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getLocationLatLng();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}
	public static boolean getPermission() {
	        return locAble;
	}
	
	@Override
	public void onDestroy() {
		// 停止本实例的定位；重新启动的服务再建自己的定位客户端
		if (locationClient != null) {
			locationClient.stop();
		}
		// startService is issued before super.onDestroy, so the system brings up a new instance,
		// and its onCreate replaces mInstance.
		Intent localIntent = new Intent();
		localIntent.setClass(this, LocationService.class);
		startService(localIntent);
		super.onDestroy();
	}
	
	

	public class MyLocationListener implements BDLocationListener {
		private final String TAG = MyLocationListener.class.getSimpleName();

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (null != location) {
				x = location.getLatitude();
		        y = location.getLongitude();
		        setX(x);
		        setY(y);
		        double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				locAble = true;
	            // Example: lat 40.8, lon 111.7 leaves locAble true; a fix with lon 0, or either
	            // value equal to Double.MIN_VALUE, turns it false.
	            if(latitude == 0||longitude == 0||latitude == Double.MIN_VALUE||longitude == Double.MIN_VALUE){
	                locAble = false;
	            }
	            LogUtil.i(TAG, "******  lat:  " + latitude + "  ,lon:  "+longitude);
			}
		}

		public void onReceivePoi(BDLocation arg0) {
		}
	}
	
}
