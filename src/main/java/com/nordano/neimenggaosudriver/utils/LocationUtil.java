/*
 * Keeps one shared Baidu location client and the last position it reported. getInstance creates
 * the single instance on first call. getLocationLatLng builds the client once, then starts it, and
 * stoplocation stops it while keeping it for reuse. The listener copies each non-null fix's
 * longitude, latitude and city into fields that the getters return, so before the first fix they
 * read 0.0, 0.0 and null.
 */
package com.nordano.neimenggaosudriver.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nordano.neimenggaosudriver.jpush.MyApplication;

/**
 * 使用百度SDK进行定位
 */
public class LocationUtil {

    private static LocationUtil mInstance;

    //百度定位
    private LocationClient locationClient;
    private final String kCoordinatesTypeBd09ll = "bd09ll";

    private final int kLocationInterval = 10000;//定位间隔
    private int i = 0;

    private double mLatitude; // 当前纬度
    private double mLongitude; // 当前经度
    private String mCurrentCity; //当前所在城市

    private LocationUtil() {

    }

    public static LocationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LocationUtil();
        }
        return mInstance;
    }

    public void stoplocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
        LogUtil.e("关闭定位", "定位关闭了");
    }

    //开始定位，首次调用时创建定位客户端
    public void getLocationLatLng() {
        LogUtil.e("开始定位", "定位");
        if (locationClient == null) {
            // The client is built on the application instance from MyApplication; listener and
            // options are attached only here, so later calls just start the same client again.
            locationClient = new LocationClient(MyApplication.getInstance());
            locationClient.registerLocationListener(mBDLocationListener);
            locationClient.setLocOption(getLocationClientOption());
        }
        locationClient.start();
    }

    //定位监听
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // With a scan span set, fixes keep arriving while the client runs, and each overwrites
            // the values of the one before; a null fix changes nothing.
            if (bdLocation != null) {
                setLongitude(bdLocation.getLongitude());
                setLatitude(bdLocation.getLatitude());
                setCurrentCity(bdLocation.getCity());
            }
        }
    };

    //定位发起的设置对象
    private LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        //设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // GPS is enabled together with high-accuracy mode, so the SDK may combine GPS with network
        // positioning.
        option.setOpenGps(true);//设置使用gps
        //设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
        option.setCoorType(kCoordinatesTypeBd09ll);
        // 设置发起定位请求的间隔，单位ms
        option.setScanSpan(kLocationInterval);
        // Address data must be requested for getCity to return a value; without it the stored city
        // would be null.
        option.setIsNeedAddress(true); //需要地址信息
        option.setIsNeedLocationPoiList(true);
        return option;
    }


    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    //返回定位地城市
    public String getCurrentCity() {
        return mCurrentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.mCurrentCity = currentCity;
    }
}
