// Stand-in for the Baidu offline-map SDK's MKOLUpdateElement: the download state of one city
// (status, ratio 0-100, serversize in bytes, update when a newer map exists).
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

    public static final int DOWNLOADING = 1;
    public static final int WAITING = 2;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public int ratio;
    public int status;
    public int serversize;
    public boolean update;
}
