// Stand-in for the Baidu map SDK's Marker: a marker shown on the map.
package com.baidu.mapapi.map;

public class Marker {

    Marker() {
    }
}
