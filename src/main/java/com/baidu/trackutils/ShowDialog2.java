/*
 * Shows a non-cancelable prompt, whose confirm button opens the system location settings, for as
 * long as the device's own GPS provider has not delivered a usable fix. Building the dialog also
 * registers locationListener for GPS updates at 1000 ms and 1 m. Each update sets the static
 * locAble flag, which openGPSPermissionDialog checks through getPermission2(). Both the dialog and
 * the listener registration use mContext, which openGPSPermissionDialog sets before createDialog
 * runs.
 */
package com.baidu.trackutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.utils.LogUtil;

public class ShowDialog2 {

	protected static final String TAG = ShowDialog2.class.getSimpleName();

	private LocationManager mLocationManager;

	public AlertDialog dialog;

	private TextView mNameTv;

	private EditText mTrackingPlanET;

	private TextView mConfirm;

	private Context mContext;

	/**
	 * Static, so the flag outlives each ShowDialog2 instance and getPermission2() can read it
	 * without one; false until a GPS fix with nonzero coordinates.
	 */
	private static boolean locAble = false;

	public void openGPSPermissionDialog(Context context) {
		this.mContext = context;
		// 已显示的提示框沿用，不再叠加一个新的
		if (dialog == null || !dialog.isShowing()) {
			createDialog();
		}
		if (!getPermission2()
				&& (dialog == null || !dialog.isShowing())) {
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
	}

	public void cancelDialog(Context context) {
		this.mContext = context;
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/**
	 * Each build calls getLocationGPSSpeed first, so GPS updates are requested again with every
	 * new dialog, not only the first.
	 */
	private void createDialog() {
		getLocationGPSSpeed();
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.extended_gps_dialog, null);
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

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				// Opens the system location source screen so the user can turn GPS on; the dialog
				// closes without waiting for the result.
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				dialog.setCancelable(true);
				dialog.cancel();
				break;
			}
		}
	};

	public static boolean getPermission2() {
		return locAble;
	}

	private void getLocationGPSSpeed() {
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);

		mLocationManager.getBestProvider(criteria, true);
		// 监听 GPS 定位，收到有效定位后 locAble 为 true，提示框不再出现
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);

	}

	LocationListener locationListener = new LocationListener() {

		/**
		 * 当位置改变触发
		 */
		@Override
		public void onLocationChanged(Location location) {

			// 这里填充收到位置信息后的处理
			updateUIToNewLocation(location);
		}

		/**
		 * Provider状态变化时触发
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		/**
		 * Provider被enable时触发此函数，比如GPS被打开
		 */
		@Override
		public void onProviderEnabled(String provider) {

		}

		/**
		 * Provider被disable时触发此函数，比如GPS被关闭
		 */
		@Override
		public void onProviderDisabled(String provider) {

		}

	};

	private void updateUIToNewLocation(Location location) {

		// A null location leaves locAble unchanged.
		if (location != null) {

			double lat = location.getLatitude();
			double lon = location.getLongitude();

			// Only an exact 0 in either value counts as no fix: lat 40.8, lon 111.7 sets locAble
			// true, while lat 40.8, lon 0 sets it false.
			if (lat == 0 || lon == 0) {
				locAble = false;
			} else {
				locAble = true;
			}

			LogUtil.i(TAG, "******333333  lat:  " + lat + "  ,333333 lon:  "
					+ lon);

			/********************* GPS 自己获取的速度 (km/h) *********************/
			float speed = (float) (location.getSpeed() * 3.6);
			// getSpeed() is in m/s, so ×3.6 gives km/h: 10 m/s becomes 36 km/h; a speed of 0 is
			// not logged.
			if (speed > 0) {
				LogUtil.e(TAG, "[自己写的获取速度]当前速度222:  " + speed);
			}

		}

	}
}
