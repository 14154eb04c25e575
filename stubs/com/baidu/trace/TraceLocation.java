// Stand-in for the Baidu trace SDK's TraceLocation, a position handed to OnEntityListener (the
// stand-in client hands none on).
package com.baidu.trace;

public abstract class TraceLocation {

    public abstract double getLatitude();

    public abstract double getLongitude();
}
