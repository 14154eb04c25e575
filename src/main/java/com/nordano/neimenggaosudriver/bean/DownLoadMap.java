/*
 * Event object that carries an offline map action name and a city id. It is immutable once built.
 */
package com.nordano.neimenggaosudriver.bean;

/**
 * 离线地图操作事件（EventBus）：name 为 "下载"、"暂停"、"更新"、"删除"，cityId 为城市编号
 */
public class DownLoadMap {

    private String mName;
    private int mCityId;

    /**
     * The name is stored as given. Receivers compare it with the action strings.
     */
    public DownLoadMap(String name, int cityId) {
        mName = name;
        mCityId = cityId;
    }

    public String getName() {
        return mName;
    }

    public int getCityId() {
        return mCityId;
    }
}
