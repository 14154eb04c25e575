// Stand-in for the Baidu map SDK's Marker (the overlay that MarkerOptions adds).
package com.baidu.mapapi.map;

public class Marker extends Overlay {
}
