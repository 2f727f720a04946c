package co.landatec.apps.assistant.api;

import co.landatec.apps.assistant.api.client.AppApiClient;
import co.landatec.apps.assistant.api.client.ContactApiClient;
import co.landatec.apps.assistant.api.client.FleetApiClient;
import co.landatec.apps.assistant.api.client.LoadApiClient;
import co.landatec.apps.assistant.api.client.LocationApiClient;
import co.landatec.apps.assistant.api.client.MessageApiClient;
import co.landatec.apps.assistant.api.client.PaymentApiClient;
import co.landatec.apps.assistant.api.client.UserApiClient;
import co.landatec.apps.assistant.api.client.VehicleApiClient;

/**
 * Single entry point for API clients. Every accessor returns the client's shared getInstance()
 * object.
 */
public final class ApiFactory {
    
    public static LocationApi locationApi() {
        return LocationApiClient.getInstance();
    }
    
    public static VehicleApi vehicleApi() {
        return VehicleApiClient.getInstance();
    }
    
    public static UserApi userApi() {
        return UserApiClient.getInstance();
    }
    
    public static LoadsApi loadsApi() {
        return LoadApiClient.getInstance();
    }
    
    public static AppApi appApi() {
        return AppApiClient.getInstance();
    }
    
    public static FleetApi fleetApi() {
        return FleetApiClient.getInstance();
    }
    
    public static MessageApi messageApi() {
        return MessageApiClient.getInstance();
    }
    
    public static ContactApi contactApi() {
        return ContactApiClient.getInstance();
    }
    
    public static PaymentApi paymentApi() {
        return PaymentApiClient.getInstance();
    }
    
    /**
     * Returns the class api.client.JuheApi, not the JuheApi interface in this package; the full
     * name keeps the two apart.
     */
    public static co.landatec.apps.assistant.api.client.JuheApi juheApi() {
        return co.landatec.apps.assistant.api.client.JuheApi.getInstance();
    }
}
