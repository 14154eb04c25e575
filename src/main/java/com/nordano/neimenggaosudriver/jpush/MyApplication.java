/*
 * Application entry point. It keeps a static instance and sets up the image loader, the map SDK
 * and push messaging once per process.
 */
package com.nordano.neimenggaosudriver.jpush;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化图片加载、百度地图与极光推送
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        mInstance = this;
        // Universal Image Loader 默认配置
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 百度地图
        SDKInitializer.initialize(this);
        // 极光推送
        JPushInterface.setDebugMode(false);
        // The debug mode is set before init so it applies from the start.
        JPushInterface.init(this);
    }
}
