// Stand-in for the Baidu map SDK's MapStatusUpdate (a change of the map's status; the stand-in map keeps none).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
