// Stand-in for the Baidu trace SDK's OnEntityListener: answers to entity queries, as JSON text.
// queryEntityList answers {"status":0,"entities":[{"realtime_point":{"location":[lng,lat],"speed":km/h}}]}.
package com.baidu.trace;

public abstract class OnEntityListener {

    public abstract void onRequestFailedCallback(String message);

    public void onAddEntityCallback(String message) {
    }

    public void onQueryEntityListCallback(String message) {
    }

    public void onReceiveLocation(TraceLocation location) {
    }
}
