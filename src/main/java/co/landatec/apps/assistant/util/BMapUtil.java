package co.landatec.apps.assistant.util;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.TrackingData;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

/**
 * Baidu map helpers: showing a point, distances along a track and between two places.
 */
public class BMapUtil {

    /**
     * Receives the two geocoded places of measureDistance, or fail when either is not found.
     */
    public interface DistanceListener {
        void success(GeoCodeResult originResult, GeoCodeResult destResult);

        void fail();
    }

    /**
     * Clears the map, puts a pin titled with the address on the point and centres the map on it.
     */
    public static void location(MapView mapView, double latitude, double longitude, String address) {
        LatLng point = new LatLng(latitude, longitude);
        mapView.getMap().clear();
        mapView.getMap().addOverlay(new MarkerOptions().position(point).draggable(false).title(address)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_normal)));
        MapStatus mapStatus = new MapStatus.Builder(mapView.getMap().getMapStatus()).zoom(15).target(point).build();
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * The length in metres of the track through the points in their order.
     */
    public static double calcTotalDistance(List<TrackingData> trackingDataList) {
        double total = 0;
        for (int i = 1; i < trackingDataList.size(); i++) {
            TrackingData from = trackingDataList.get(i - 1);
            TrackingData to = trackingDataList.get(i);
            total += DistanceUtil.getDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                    new LatLng(to.getLatitude(), to.getLongitude()));
        }
        return total;
    }

    /**
     * The centre of the rectangle that holds every point, or null for an empty list.
     */
    public static LatLng getCenterPointOfTruckingDataList(List<TrackingData> trackingDataList) {
        if (trackingDataList.isEmpty()) {
            return null;
        }
        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE;
        double maxLng = -Double.MAX_VALUE;
        for (TrackingData data : trackingDataList) {
            minLat = Math.min(minLat, data.getLatitude());
            maxLat = Math.max(maxLat, data.getLatitude());
            minLng = Math.min(minLng, data.getLongitude());
            maxLng = Math.max(maxLng, data.getLongitude());
        }
        return new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
    }

    /**
     * Geocodes the origin, then the destination, with the geocoder and hands both results to the
     * listener; the listener's fail is called as soon as one of them is not found. Takes over the
     * geocoder's result listener.
     */
    public static void measureDistance(final GeoCoder geoCoder, String origin, final String dest,
                                       final DistanceListener listener) {
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            private GeoCodeResult originResult;

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    listener.fail();
                    return;
                }
                if (originResult == null) {
                    originResult = result;
                    geoCoder.geocode(new GeoCodeOption().city(dest).address(dest));
                } else {
                    listener.success(originResult, result);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });
        geoCoder.geocode(new GeoCodeOption().city(origin).address(origin));
    }
}
