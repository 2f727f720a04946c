package co.landatec.apps.assistant.api;

import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.data.LocationData;
import co.landatec.apps.assistant.api.data.LocationMode;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.api.result.Result;

import java.util.List;

public interface LocationApi {
    
    public static final String API_PATH = "locations";
    
    public static final String PARAM_LOCATION = "location";
    public static final String PARAM_TRACKING_ENABLED = "trackingEnabled";
    public static final String PARAM_LOC_ENABLED = "enabled";
    public static final String PARAM_PRIORITY = "priority";
    public static final String PARAM_INTERVAL = "interval";
    /**
     * Short wire keys: "gs" for GPS status and "bs" for battery status.
     */
    public static final String PARAM_GPS_STATUS = "gs";
    public static final String PARAM_BATTERY_STATUS = "bs";
    
    /**
     * The only call that returns its Result directly instead of using a handler, so callers must
     * catch Throwable.
     */
    public Result postLocation(LocationData location) throws Throwable;
    
    void postCheckInLocation(int id, int type, LocationData location, JsonResultHandler handler);
    
    /**
     * MainApplication calls this with the ignore flag set to 1 when memory is trimmed.
     */
    void locationFilter(int ignore, JsonResultHandler handler);
    
    void updateLocationMode(LocationMode locationMode, JsonResultHandler handler);
    
    void getLocationMode(JsonResultHandler<LocationMode> handler);
    
    void oftenCities(JsonResultHandler<List<DistrictData>> handler);
    
    void getLastLocation(int uid, JsonResultHandler<LocationData> handler);
    
}
