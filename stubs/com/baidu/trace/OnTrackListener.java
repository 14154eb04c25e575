// Stand-in for the Baidu trace SDK's OnTrackListener: answers to track queries, as JSON text.
// queryProcessedHistoryTrack answers {"status":0,"distance":metres,"points":[{"location":[lng,lat],"speed":km/h}]};
// queryDistance answers {"status":0,"distance":metres}.
package com.baidu.trace;

import java.util.Map;

public abstract class OnTrackListener {

    public abstract void onRequestFailedCallback(String message);

    public void onQueryHistoryTrackCallback(String message) {
    }

    public void onQueryDistanceCallback(String message) {
    }

    public Map<String, String> onTrackAttrCallback() {
        return null;
    }
}
