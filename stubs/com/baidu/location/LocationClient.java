// Stand-in for the Baidu location SDK's LocationClient, a device: once started it reports on the
// main thread, right away and then every scan span (a span under 1000 ms: once only), the position
// the system property driver.location gives ("latitude,longitude,city", e.g.
// "40.8414,111.7519,呼和浩特市"). With the property unset it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            report();
            if (mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    /**
     * The stub ignores the context, whereas the SDK's LocationClient uses it to reach the device's
     * location services.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mScan);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mScan);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private void report() {
        String value = System.getProperty("driver.location");
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        String[] parts = value.split(",", 3);
        String city = parts.length > 2 && mOption.mIsNeedAddress ? parts[2].trim() : null;
        BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), city);
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onReceiveLocation(location);
        }
    }
}
