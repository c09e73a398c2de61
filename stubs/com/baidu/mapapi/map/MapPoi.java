// Stand-in for the Baidu map SDK's MapPoi (a labelled spot on the base map); the plain map has none, so none is passed.
package com.baidu.mapapi.map;

public class MapPoi {
}
