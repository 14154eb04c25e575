/*
 * Adapts the orientation sensor to a single callback. start() registers at UI rate,
 * onSensorChanged passes on the azimuth when it has moved more than one degree from the last
 * reported value, and stop() unregisters. A listener must be set before start(), because
 * onSensorChanged calls it without a null check.
 */
package com.nordano.neimenggaosudriver.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：把手机朝向（0~360 度，0 为正北）变化超过 1 度时告诉监听者
 */
public class MyOrientationListener implements SensorEventListener {

    private SensorManager mSensorManager;
    private OnOrientationListener mOnOrientationListener;
    /**
     * Starts at 0, so the first reading is reported only if it is more than one degree away from
     * 0.
     */
    private float mLastX;

    public MyOrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 开始监听
     */
    public void start() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 停止监听
     */
    public void stop() {
        // Removes this listener from every sensor; until then the sensor keeps delivering events
        // and holds a reference to this object.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of this sensor is the azimuth in degrees.
        float x = event.values[0];
        // The difference is not wrapped at 360, so going from 359.5 to 0.5 counts as a 359-degree
        // change and is reported.
        if (Math.abs(x - mLastX) > 1.0) {
            mLastX = x;
            mOnOrientationListener.onOrientationChanged(x);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        mOnOrientationListener = onOrientationListener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
