/*
 * Base server URL, which the driver.api.url system property can override.
 */
package com.nordano.neimenggaosudriver.config;

public class UrlUtil {
    //服务器地址（系统属性 driver.api.url 可改）
    public static final String URL = System.getProperty("driver.api.url", "https://203.0.113.10:8488/driver-api/");
}
