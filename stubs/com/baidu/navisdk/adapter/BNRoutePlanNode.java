// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: a navigation start or end point (the
// stand-in engine plans no route, so only the name and description are kept).
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    private final String mName;
    private final String mDescription;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        mName = name;
        mDescription = description;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public enum CoordinateType {
        BD09LL
    }
}
