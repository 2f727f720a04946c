// Stand-in for the Baidu location SDK (not served by any registry): a device. requestLocation() takes the newest
// last-known location of Android's LocationManager (gps, network or passive provider; a test or run sets it) and
// hands it, on the main looper, to the listeners registered at that moment. Coordinates are passed on unconverted.
// Address fields come from the nearest gazetteer place within 50 km (com.baidu.mapapi.search.core.Gazetteer), else
// stay null. With no last-known location the fix has no coordinates (Double.MIN_VALUE) and no address.
// start() itself delivers nothing, and a client stopped before its fix is handed on gets none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Gazetteer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final double ADDRESS_RANGE_METRES = 50000;

    private final Context context;
    private final LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Returns 0 when a fix is on its way, 1 when the client is not started. */
    public synchronized int requestLocation() {
        if (!started) {
            return 1;
        }
        final BDLocation location = locate();
        final List<BDLocationListener> to = new ArrayList<BDLocationListener>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted()) {
                    return;
                }
                for (BDLocationListener listener : to) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        BDLocation location = new BDLocation();
        if (last == null) {
            return location;
        }
        location.latitude = last.getLatitude();
        location.longitude = last.getLongitude();
        location.radius = last.getAccuracy();
        location.direction = last.getBearing();
        if (option.isNeedAddress) {
            Gazetteer.Place place = Gazetteer.nearest(new LatLng(location.latitude, location.longitude),
                    ADDRESS_RANGE_METRES);
            if (place != null) {
                location.addrStr = place.address();
                location.province = place.province;
                location.city = place.city;
                location.cityCode = place.cityCode;
                location.street = place.street;
            }
        }
        return location;
    }
}
