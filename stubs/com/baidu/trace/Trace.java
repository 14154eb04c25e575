// Stand-in for the Baidu trace SDK's Trace: which entity (here an order) a started trace records.
package com.baidu.trace;

import android.content.Context;

public class Trace {

    final String mEntityName;

    public Trace(Context context, long serviceId, String entityName, int traceType) {
        mEntityName = entityName;
    }
}
