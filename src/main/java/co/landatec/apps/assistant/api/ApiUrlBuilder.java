package co.landatec.apps.assistant.api;

import android.content.Context;
import android.util.Log;

import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.UrlBuilder;

/**
 * Host and mode are static and set by init(), so init() must run before any builder is created.
 */
public class ApiUrlBuilder extends UrlBuilder {
    
    private static boolean productionMode;
    
    public static final String API_PRODUCTION_SERVER = "api.app.example";
    public static final String API_TEST_SERVER = "192.168.1.200";
    
    public static final String IM_PRODUCTION_SERVER = "im.app.example:5222";
    public static final String IM_TEST_SERVER = "192.168.1.200:5222";
    
    public static final String API_VERSION = "v1";

    public static final String API_USER_ROOT = "users";    
    public static final String API_UPDATES_ROOT = "apkManager";
    
    private static Context mContext;
    private static String mApiServer;

    private String modulePath;

    /**
     * Only this constructor sets the modulePath field that withPath() reads.
     */
    public ApiUrlBuilder(String domain, String module, String modulePath) {
        super(domain, module);
        
        this.modulePath = modulePath;
    }
    
    /**
     * Hands modulePath to UrlBuilder and leaves this class's field unset.
     */
    public ApiUrlBuilder(String domain, int module, String modulePath) {
        super(domain, module, modulePath);
    }
    
    public static void init(Context context, boolean productionMode) {
        ApiUrlBuilder.productionMode = productionMode;
        ApiUrlBuilder.mApiServer = productionMode ? API_PRODUCTION_SERVER : System.getProperty("DEBUG_API_SERVER", API_TEST_SERVER);
        mContext = context;
    }
    
    /**
     * Follows the same mode flag that decides usingSsl() in apiRoot and apiModule.
     */
    public static String getProtocol() {
        return productionMode ? "https://" : "http://";
    }
    
    /**
     * Segments in order: host, "v1", then "users". modulePath is given to the constructor but not
     * appended here; callers add it with withPath().
     */
    public static ApiUrlBuilder apiRoot(String modulePath) {
        ApiUrlBuilder urlBuilder;
        if (productionMode) {
            urlBuilder = (ApiUrlBuilder) new ApiUrlBuilder(ApiUrlBuilder.mApiServer, 
                                            ApiUrlBuilder.API_VERSION,
                                            modulePath)
                    .usingSsl()
                    .addPathSegment(ApiUrlBuilder.API_USER_ROOT);
        } else {
            urlBuilder = (ApiUrlBuilder) new ApiUrlBuilder(ApiUrlBuilder.mApiServer, 
                                            ApiUrlBuilder.API_VERSION,
                                            modulePath)
                    .addPathSegment(ApiUrlBuilder.API_USER_ROOT);
        }

        return urlBuilder;
    }
    
    /**
     * Unlike apiRoot, appends modulePath as a segment straight away.
     */
    public static ApiUrlBuilder apiModule(String modulePath) {
        ApiUrlBuilder urlBuilder;
        if (productionMode) {
            urlBuilder = (ApiUrlBuilder) new ApiUrlBuilder(ApiUrlBuilder.mApiServer, 
                    ApiUrlBuilder.API_VERSION,
                    modulePath)
            .usingSsl()
            .addPathSegment(modulePath);
        } else {
            urlBuilder = (ApiUrlBuilder) new ApiUrlBuilder(ApiUrlBuilder.mApiServer, 
                    ApiUrlBuilder.API_VERSION,
                    modulePath)
            .addPathSegment(modulePath);
        }

        return urlBuilder;
    }
    
    /**
     * Update checks use port 80 without usingSsl() in both modes; production only switches the
     * host.
     */
    public static ApiUrlBuilder updatesRoot() {
        if (productionMode) {
            return new ApiUrlBuilder("m.app.example", 
                                    80, 
                                    ApiUrlBuilder.API_UPDATES_ROOT).withSegment(API_VERSION);
        } else {
            return new ApiUrlBuilder(ApiUrlBuilder.mApiServer, 
                                    80, 
                                    ApiUrlBuilder.API_UPDATES_ROOT).withSegment(API_VERSION);
        }
        
    }
    
    /**
     * 开发者服务器的IM服务器为：192.168.1.200:5222
     */
    public static String getIMServerUrl() {
        // Production prefers the IM server stored by UserController and falls back to the constant
        // when it is empty. Test mode always uses the fixed host.
        String imServerUrl;
        if (productionMode) {
            imServerUrl = UserController.getInstance(mContext).getImServer();
            if (StringUtils.isEmpty(imServerUrl)) {
                imServerUrl = IM_PRODUCTION_SERVER;
            }
        } else {
            imServerUrl = System.getProperty("DEBUG_IM_SERVER", IM_TEST_SERVER);
        }
        
        return imServerUrl;
    }
    
    private static String getUserId() {
        // Concatenating with "" turns the uid into a string segment.
        return "" + UserController.getUid();
    }
    
    private static String getVehicleId() {
        return "" + VehicleController.getInstance(mContext).getVehicleId();
    }
    
    public ApiUrlBuilder withUserId() {
        addPathSegment(getUserId());
        return this;
    }
    
    public ApiUrlBuilder withVehicleId() {
        addPathSegment(getVehicleId());
        return this;
    }
    
    public ApiUrlBuilder withPath() {
        addPathSegment(modulePath);
        return this;
    }
    
    public ApiUrlBuilder withSegment(String pathSegment) {
        addPathSegment(pathSegment);
        return this;
    }    
    
    /**
     * Appends the last segment and returns the finished URL. The builder is changed in place, so a
     * second call appends again.
     */
    public String endpoint(String endpoint) {
        addPathSegment(endpoint);
        Log.d("API", "Endpoint: " + toString());
        return toString();
    }
}
