// Stand-in for the Baidu route-search SDK's BikingRouteResult (never produced: only driving is searched).
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
