/*
 * Pairs a string tag with an offline-map search record and an int status, and prints all three in
 * toString.
 */
package com.nordano.neimenggaosudriver.bean;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.io.Serializable;

public class CityBean implements Serializable{
    private String tag;
    private MKOLSearchRecord mMKOLSearchRecord;
/**
 * Not set by the constructor, so it stays 0 until setStatue is called.
 */
private int statue;

    public CityBean(String tag, MKOLSearchRecord MKOLSearchRecord) {
        this.tag = tag;
        mMKOLSearchRecord = MKOLSearchRecord;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public MKOLSearchRecord getMKOLSearchRecord() {
        return mMKOLSearchRecord;
    }

    public void setMKOLSearchRecord(MKOLSearchRecord MKOLSearchRecord) {
        mMKOLSearchRecord = MKOLSearchRecord;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    @Override
    public String toString() {
        // Prints statue wrapped in single quotes although it is an int, e.g. statue 0 gives
        // statue='0'.
        return "CityBean{" +
                "tag='" + tag + '\'' +
                ", mMKOLSearchRecord=" + mMKOLSearchRecord +
                ", statue='" + statue + '\'' +
                '}';
    }
}
