// Stand-in for the Baidu map SDK (not served by any registry): something added to a map.
package com.baidu.mapapi.map;

public abstract class Overlay {

    Overlay() {
    }
}
