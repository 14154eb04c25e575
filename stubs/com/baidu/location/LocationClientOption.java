// Stand-in for the Baidu location SDK's LocationClientOption: the stand-in device uses the scan span
// and whether an address (city) is wanted; the other settings are accepted and change nothing.
package com.baidu.location;

public class LocationClientOption {

    int mScanSpan;
    boolean mIsNeedAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    // 小于1000ms只定位一次
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    // 不要地址时 getCity 为 null
    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
