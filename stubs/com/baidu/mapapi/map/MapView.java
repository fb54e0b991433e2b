package com.baidu.mapapi.map;

/** Stand-in for the map SDK (a renderer that can't be had here): the map that overlays are put on. */
public class MapView {
}
