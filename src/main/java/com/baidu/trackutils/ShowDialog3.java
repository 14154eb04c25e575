/*
 * Shows a prompt that sends the user to the system location settings, and holds listeners that log
 * GPS fixes, provider states and satellite counts. openGPSPermissionDialog must run first, because
 * it stores the Context and LocationManager that createDialog, initLoc and the listeners read. The
 * prompt appears only when LocationService.getPermission() returns false and no prompt is already
 * showing. Its confirm button opens the settings screen and closes the prompt. The static locAble
 * flag is written by updateUIToNewLocation on each fix and read through getPermission2.
 */
package com.baidu.trackutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.utils.LogUtil;

import java.util.Iterator;

public class ShowDialog3 {
	protected static final String TAG = ShowDialog3.class.getSimpleName();
	public AlertDialog dialog;
	private Context mContext;
	private LocationManager lm; 
	/**
	 * Static, so one value is shared by every instance; it starts false and changes only when
	 * updateUIToNewLocation receives a non-null fix.
	 */
	private static boolean locAble = false;
	// 设置上下文
	public void openGPSPermissionDialog(Context context) {
		// Both fields are overwritten on each call, so the dialog, the click handler and the
		// listeners all use the latest Context.
		mContext = context;
		lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// 已显示的提示框沿用，不再叠加一个新的
		if (dialog == null || !dialog.isShowing()) {
			createDialog();
		}
		// After the block above, dialog is never null, so this test only checks whether a prompt
		// is already on screen, and such a prompt is not shown again.
		if (!LocationService.getPermission()
				&& (dialog == null || !dialog.isShowing())) {

			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			// Back presses and outside touches cannot dismiss it, so it stays up until the confirm
			// button or cancelDialog closes it.
			dialog.setCancelable(false);
		}
	}

	// 关闭Permission2
	public void cancelDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}

	}

	private EditText mTrackingPlanET;
	private TextView mConfirm,mNameTv;

	/**
	 * Builds a new AlertDialog on each run and replaces the previous one; mContext must already be
	 * set, or the inflater lookup fails.
	 */
	private void createDialog() {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.extended_gps_dialog, null);
		mTrackingPlanET = (EditText) layout
				.findViewById(R.id.tracking_plan_continuous);
		mTrackingPlanET.setVisibility(View.GONE);
		mNameTv = (TextView) layout.findViewById(R.id.name_tv);
		mConfirm = (TextView) layout.findViewById(R.id.confirm);
		mConfirm.setOnClickListener(mOnClickListener);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		dialog = builder.create();
	}


	/**
	 * 点击监听
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// NEW_TASK is needed because mContext may not be an Activity, and Android rejects
				// starting an activity from a non-Activity context without it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				dialog.setCancelable(true);
				dialog.cancel();
				break;
			}
		}
	};
	private LocationManager mLocationManager;
	
	
	private void updateView(Location location) {
	}


	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {

			updateView(location);
			Log.i(TAG, "" + location.getTime());
			Log.i(TAG, "" + location.getLongitude());// 获取经度信息
			Log.i(TAG, "" + location.getLatitude());// 获取纬度信息

			Log.i(TAG, "" + location.getAltitude());// 获取高度信息

		}

		public void onProviderDisabled(String provider) {

			updateView(null);
		}

		public void onProviderEnabled(String provider) {

			// Reads lm, so openGPSPermissionDialog must have run; the last known fix may be null.
			Location location = lm.getLastKnownLocation(provider);

			updateView(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

			switch (status) {

			// GPS状态为可见时

			case LocationProvider.AVAILABLE:

				Log.i(TAG, "当前GPS状态为可见状态");

				break;

			// GPS状态为服务区外时

			case LocationProvider.OUT_OF_SERVICE:

				Log.i(TAG, "当前GPS状态为服务区外状态");

				break;

			// GPS状态为暂停服务时

			case LocationProvider.TEMPORARILY_UNAVAILABLE:

				Log.i(TAG, "当前GPS状态为暂停服务状态");

				break;

			}

		}

	};

	GpsStatus.Listener listener = new GpsStatus.Listener() {

		public void onGpsStatusChanged(int event) {

			switch (event) {

			// 第一次定位

			case GpsStatus.GPS_EVENT_FIRST_FIX:

				Log.i(TAG, "");

				break;

			// 卫星状态改变

			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

				Log.i(TAG, "");

				// 获取当前状态

				GpsStatus gpsStatus = lm.getGpsStatus(null);

				// 获取卫星颗数的默认最大值

				int maxSatellites = gpsStatus.getMaxSatellites();

				// 创建一个迭代器保存所有卫星

				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();

				int count = 0;

				// Counting stops at the end of the iterator or once count passes maxSatellites;
				// with 7 satellites and a maximum of 255, the loop runs 7 times and prints 7.
				while (iters.hasNext() && count <= maxSatellites) {

					iters.next();

					count++;

				}

				System.out.println(count + "");

				break;

			// 定位启动

			case GpsStatus.GPS_EVENT_STARTED:

				Log.i(TAG, "");

				break;

			// 定位结束

			case GpsStatus.GPS_EVENT_STOPPED:

				Log.i(TAG, "");

				break;

			}

		};

	};
	/**
	 * Requires lm to be set. Gets the last fix from the enabled provider that best matches
	 * getCriteria, then registers the status listener and asks for GPS updates at most every 1000
	 * ms and 1 m of movement.
	 */
	private void initLoc() {
        //getBestProvider 方法自动配置最合适的 LocationProvider（位置提供器）
        String bestProvider = lm.getBestProvider(getCriteria(),true);
        Location location = lm.getLastKnownLocation(bestProvider);
        if (location != null) {
            Log.i(TAG, "****** location:  " + location.getLatitude() + "   ,,  longlation:  " +location.getLongitude());
        }
        updateView(location);
        lm.addGpsStatusListener(listener);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener); 
        
	}
	
	
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        return criteria;
    }

    /**
     * Forwards each new fix to updateUIToNewLocation, the method that sets locAble; its other
     * callbacks do nothing.
     */
    LocationListener locationListener3 = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {

            updateUIToNewLocation(location);
        }
    };
    /**
     * Returns the shared locAble flag, which reflects only the last non-null fix that
     * updateUIToNewLocation handled.
     */
    public static boolean getPermission2(){
	    	return locAble;
	    }
    private void getLocationGPSSpeed(){
		//精度设置类  
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();  
        criteria.setAccuracy(Criteria.ACCURACY_FINE);  
        mLocationManager.getBestProvider(criteria, true);  
 
	}  
    
    private void updateUIToNewLocation(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            
            // A fix counts only when both coordinates are non-zero, e.g. lat 40.8 and lon 111.7
            // set the flag true, while lat 0 and lon 111.7 set it false.
            if( lat!=0 && lon !=0){
            		locAble = true;
            }else{
            		locAble = false;
            }
            
            
            LogUtil.i(TAG, "******333333  lat:  " + lat + "  ,333333 lon:  " +lon );
            
            // getSpeed is in metres per second, and multiplying by 3.6 gives km/h, so 10 m/s logs
            // 36.0; zero speeds are not logged.
            float speed = (float) (location.getSpeed() *3.6);

            if(speed > 0){
            		LogUtil.e(TAG, "[自己写的获取速度]当前速度222:  " + speed);
            }

        }
    }}
