package co.landatec.apps.assistant.api;

import co.landatec.apps.assistant.api.data.IDCardData;
import co.landatec.apps.assistant.api.data.PenaltyData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;

import java.util.List;

/**
 * ApiFactory.juheApi() returns the class of the same name in the client package, not this
 * interface type.
 */
public interface JuheApi {
    public void getIdCard(String idCard, String name, JsonResultHandler<IDCardData> handler);
    
    public void getWzData(String plateNumber, String cityCode, 
            JsonResultHandler<List<PenaltyData>> handler);
    
    /**
     * plateNumber, cityCode and data are all Strings, so a swapped argument still compiles.
     */
    public void uploadWzData(String plateNumber, String cityCode, String data, JsonResultHandler handler);
}
