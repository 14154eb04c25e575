// Stand-in for the Baidu map SDK's MapStatus (zoom level and centre; the stand-in map keeps none).
package com.baidu.mapapi.map;

public class MapStatus {

    public static class Builder {

        public Builder zoom(float zoom) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus();
        }
    }
}
