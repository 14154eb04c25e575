// Stand-in for the Baidu route-search SDK's TransitRouteResult (never produced: only driving is searched).
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
