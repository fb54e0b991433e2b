package com.baidu.mapapi.bikenavi.model;

/** Stand-in for the map SDK (a renderer that can't be had here): the kinds of turn a route guide shows, named by this project. */
public enum RouteGuideKind {
	STRAIGHT, TURN_LEFT, TURN_RIGHT, TURN_BACK
}
