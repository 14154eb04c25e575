// Stand-in for the Baidu offline-map SDK's MKOfflineMapListener: told of download progress
// (type MKOfflineMap.TYPE_DOWNLOAD_UPDATE, state = the city's id).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

    void onGetOfflineMapState(int type, int state);
}
