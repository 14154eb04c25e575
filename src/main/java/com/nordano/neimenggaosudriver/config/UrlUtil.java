package com.nordano.neimenggaosudriver.config;

public class UrlUtil {
    //服务器地址
    public static final String URL = "http://203.0.113.10:8488/driver-api/";
}
