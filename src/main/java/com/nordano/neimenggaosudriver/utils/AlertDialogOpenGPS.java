/*
 * Builds a prompt on top of AlertDialogBase that asks the driver to turn on GPS whenever the GPS
 * location provider is off. The constructor looks up the LocationManager and then calls
 * createDialog right away, so constructing an instance is enough to raise the prompt when it is
 * needed. createDialog builds a dialog only when GPS is disabled and this instance has no dialog
 * still showing. Both buttons dismiss it and drop the reference, so a later createDialog call can
 * build a fresh one.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.nordano.neimenggaosudriver.R;

// 打开GPS dialog
public class AlertDialogOpenGPS {

    private AlertDialogBase ad;
    private Context mContext;
    private String TAG = AlertDialogOpenGPS.class.getSimpleName() ;

    private LocationManager locationManager = null;

    public AlertDialogOpenGPS(Context mContext) {
        this.mContext = mContext;
        if (locationManager == null) {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            LogUtil.e(TAG , "****** 定位服务 开启 " );
        }
        // Must come after the LocationManager lookup, because gpsEnable reads locationManager and
        // would throw NullPointerException without it.
        createDialog();
    }

    public void createDialog() {
        LogUtil.e(TAG , "******  createDialog2() " );
        if (!gpsEnable()) {  //GPS没有打开
            // Prevents stacking: ad is replaced only when there is none or the previous one is no
            // longer showing, so repeated createDialog calls while it is up do nothing.
            if(ad == null || ! ad.getIsShow()){
                LogUtil.e(TAG , "弹出打开GPS的 dialog");
                ad = new AlertDialogBase(mContext, false);
                ad.setTitle(R.string.order_gps_dialog);
                ad.setMessage(R.string.order_gps_dialog_message);
                ad.setTextVisible(true, R.color.color_333333, true, R.color.color_007AFF);
                //知道了
                ad.setOkBtn("知道了" ,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ad.dismiss();
                        clearAD();
                    }
                } );

                //前往设置
                ad.setOkBtnPhone("前往设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starting an activity from a Context that may not be an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // 转到手机设置界面，用户设置GPS
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        ad.dismiss();
                        clearAD();
                    }
                });
            }

        }
    }

    /**
     * Clearing the reference lets the next createDialog pass the null check and build a new
     * dialog.
     */
    private void clearAD(){
        if(ad != null) ad = null;
    }


    /**
     * Only GPS_PROVIDER is checked, so a device with just network-based location on still counts
     * as disabled and gets the prompt.
     */
    public boolean gpsEnable(){
        return  locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
