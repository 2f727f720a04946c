// Stand-in for the Baidu map SDK (not served by any registry): keeps the map's status, overlays, info window and
// location layer in fields and draws nothing. A status update tells the status listener, as a finished move would.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    // The map opens on central Beijing at zoom 12 until it is moved.
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap() {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.status);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        moveTo(update.status);
    }

    private void moveTo(MapStatus newStatus) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
        status = newStatus;
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }
}
