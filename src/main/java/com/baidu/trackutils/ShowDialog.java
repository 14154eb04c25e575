/*
 * Shows a non-cancelable prompt while LocationService has not reported a usable Baidu fix, and its
 * confirm button opens the system details screen for this app. openGPSPermissionDialog builds the
 * dialog when none is showing, then shows it only if LocationService.getPermission() is false.
 * cancelDialog dismisses it from outside.
 */
package com.baidu.trackutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

public class ShowDialog {

	protected static final String TAG = ShowDialog.class.getSimpleName();

	public AlertDialog dialog;

	private TextView mNameTv;

	private EditText mTrackingPlanET;

	private TextView mConfirm;

	private Context mContext;

	private LocationManager lm;

	public void openGPSPermissionDialog(Context context) {
		this.mContext = context;
		lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// 已显示的提示框沿用，不再叠加一个新的
		if (dialog == null || !dialog.isShowing()) {
			createDialog();
		}
			if (!LocationService.getPermission() && (dialog == null || !dialog.isShowing())) {
				dialog.show();
				// Blocking outside touches and Back leaves the confirm button or cancelDialog as
				// the only ways to close it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			}
	}
	public void cancelDialog() {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
	}
	
	private void createDialog() {
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.extended_permission_dialog, null);
		mTrackingPlanET = (EditText) layout.findViewById(R.id.tracking_plan_continuous);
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
				// Settings open before the dialog closes; nothing rechecks the permission here, so
				// the next openGPSPermissionDialog call decides whether the dialog comes back.
				openAppDetailSettings(mContext);
				dialog.setCancelable(true);
				dialog.cancel();
				break;
			}

		}
	};

	private void openAppDetailSettings(Context context) {

		Intent localIntent = new Intent();
		// NEW_TASK lets a non-Activity context, such as a service or the application, start the
		// settings screen.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and later use the standard details action with a package: URI; API 8 and below
		// open the settings app's InstalledAppDetails screen and pass the package name as an
		// extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts(
					"package",
					GetPackageInfo.getPackageName(mContext),
					null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			localIntent.putExtra(
					"com.android.settings.ApplicationPkgName",
					GetPackageInfo.getPackageName(mContext));
		}
		mContext.startActivity(localIntent);
	}
}
