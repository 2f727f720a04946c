/*
 * Keeps the app's current vehicle in a named preferences store and keeps it in step with the
 * remote vehicle API, reporting each outcome as an EventBus event. Remote methods call
 * ApiFactory.vehicleApi() with an anonymous result handler. On success the handler writes to the
 * store through putVehicleData, setBinded/setUnbinded or clearVehicleData, then posts an event;
 * most failures post an OperationFailedEvent. The expected flow is addVehicle, which stores a
 * found vehicle as unbound, then bindVehicle to mark it bound, and unbindVehicle to wipe it. All
 * of this state lives in the one shared instance's preferences.
 */
package co.landatec.apps.assistant.vehicle;

import android.content.Context;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.vehicle.event.AddedVehicleEvent;
import co.landatec.apps.assistant.vehicle.event.BindedVehicleEvent;
import co.landatec.apps.assistant.vehicle.event.FindVehicleEvent;
import co.landatec.apps.assistant.vehicle.event.UnbindedVehicleEvent;
import co.landatec.apps.assistant.vehicle.event.UpdatedVehicleEvent;
import co.landatec.apps.assistant.vehicle.event.VehicleAlreadyBindedEvent;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.prefs.EasyPreferences;

import de.greenrobot.event.EventBus;

public class VehicleController {
    /**
     * Name of the preferences store; every key below lives in it.
     */
    public final static String PREF_NAME = "vehicle_prefs";

    public final static String PREF_KEY_VEHICLE_ID = "vehicle_id";
    public final static String PREF_KEY_PLATE_NUMBER = "plate_number";
    public final static String PREF_KEY_IS_BINDED = "is_binded";
    /**
     * Holds the whole VehicleData object, while the id and plate number are also stored under
     * their own keys for direct reads.
     */
    public final static String PREF_KEY_VEHICLE_DATA = "vehicle_data";

    private static final String TAG = "VehicleController";

    /**
     * Lazily created by getInstance(Context) with no synchronisation, so it is created on
     * whichever thread first asks.
     */
    private static VehicleController mInstance;

    private EasyPreferences mVehiclePrefs;

    private VehicleController(Context context) {
        mVehiclePrefs = EasyPreferences.newInstance(context, PREF_NAME);
    }

    /**
     * Uses the application object as the context, so the store is not tied to any screen's
     * lifetime.
     */
    public static VehicleController getInstance() {
        return getInstance(MainApplication.getInstance());
    }

    /**
     * Only the context of the very first call is used; any context passed afterwards is ignored
     * once the instance exists.
     */
    public static VehicleController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VehicleController(context);
        }
        return mInstance;
    }


    /**
     * Looks up a plate number remotely. A null plate does nothing and posts no event.
     */
    public void addVehicle(String plateNumber) {
        if (plateNumber != null) {
            ApiFactory.vehicleApi().searchVehicle(plateNumber, new JsonResultHandler<VehicleData>() {
                @Override
                public void handleJsonData(JsonDataResult<VehicleData> dataResult) {
                    VehicleData vehicleData = dataResult.getData(VehicleData.class);
                    Log.d("API", "vehicleId: " + vehicleData.getVehicleId());
                    // A vehicle id of 0 in an otherwise successful response is treated as "not
                    // found", and only the failure event is posted.
                    if (vehicleData.getVehicleId() != 0) {
                        // Resets the bound flag before saving, so a newly found vehicle counts as
                        // unbound until bindVehicle succeeds.
                        setUnbinded();
                        putVehicleData(vehicleData);
                        EventBus.getDefault().post(new AddedVehicleEvent(vehicleData));
                    } else {
                        EventBus.getDefault().post(new OperationFailedEvent("未找到车辆:" + vehicleData.getPlateNumber()));
                    }
                }

                @Override
                public void handleJsonError(JsonErrorResult errorResult) {
                    Log.d("API", "errorCode: " + errorResult.getErrorCode());

                    // Only error code 4001 produces an event (VehicleAlreadyBindedEvent); any
                    // other error code is just logged.
                    if (errorResult.getErrorCode() == 4001) {
                        EventBus.getDefault().post(new VehicleAlreadyBindedEvent());
                    }
                }
            });
        }
    }

    /**
     * Sends the caller's object to the server and, on success, stores that same object, not
     * anything from the response.
     */
    public void updateVehicle(final VehicleData vehicleData) {
        if (vehicleData != null) {
            ApiFactory.vehicleApi().updateVehicle(vehicleData, new JsonResultHandler() {
                @Override
                public void handleJsonData(JsonDataResult dataResult) {
                    putVehicleData(vehicleData);
                    EventBus.getDefault().post(new UpdatedVehicleEvent(vehicleData));
                }

                @Override
                public void handleJsonError(JsonErrorResult errorResult) {
                    EventBus.getDefault().post(new OperationFailedEvent(errorResult.getMsg()));
                }
            });
        }
    }


    public void bindVehicle(int vehicleId) {
        ApiFactory.vehicleApi().bindVehicle(vehicleId, new JsonResultHandler<VehicleData>() {
            @Override
            public void handleJsonData(JsonDataResult<VehicleData> dataResult) {
                // Only the bound flag changes here. The event carries the vehicle already stored
                // locally, normally saved earlier by addVehicle, not the response data.
                setBinded();
                EventBus.getDefault().post(new BindedVehicleEvent(getVehicleData()));
                Log.d("API", "bindVehicle handleJsonData: " + dataResult.toString());
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                EventBus.getDefault().post(new OperationFailedEvent(errorResult.getMsg()));
                Log.d("API", "bindVehicle handleJsonError: " + errorResult.toString());
            }
        });
    }

    /**
     * Has no error override, so a failed upload posts no event from here.
     */
    public void uploadVehicleLicensePic(int vehicleId, String vehicleLicensePic, final String owner, final String enginenumber, final String vin) {
        ApiFactory.vehicleApi().uploadVehicleLicensePic(vehicleId, vehicleLicensePic
                , owner, enginenumber, vin
                , new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        String picPath = dataResult.getString("vehicleLicencePic");
                        // Reads the stored record, overlays the three caller-supplied fields and
                        // the picture path returned by the server under the vehicleLicencePic key,
                        // then writes the record back.
                        VehicleData vehicleData = getVehicleData();
                        vehicleData.setEnginenumber(enginenumber);
                        vehicleData.setOwner(owner);
                        vehicleData.setVehicleLicensePic(picPath);
                        vehicleData.setVin(vin);
                        putVehicleData(vehicleData);
                        // Unlike updateVehicle, this update event carries null, so subscribers
                        // must re-read getVehicleData.
                        EventBus.getDefault().post(new UpdatedVehicleEvent(null));
                    }
                });
    }


    public void unbindVehicle() {
        ApiFactory.vehicleApi().unbindVehicle(new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                // Clears the flag, then removes every vehicle key, the bound flag included, before
                // telling listeners.
                setUnbinded();
                clearVehicleData();
                EventBus.getDefault().post(new UnbindedVehicleEvent());
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                EventBus.getDefault().post(new OperationFailedEvent(errorResult.getMsg()));
            }
        });

    }

    /**
     * Writes the id, plate number and full object in one batch that is made durable by a single
     * commit; a null argument writes nothing.
     */
    public void putVehicleData(VehicleData vehicleData) {
        if (vehicleData != null) {
            mVehiclePrefs.putInt(PREF_KEY_VEHICLE_ID, vehicleData.getVehicleId());
            mVehiclePrefs.putString(PREF_KEY_PLATE_NUMBER, vehicleData.getPlateNumber());
            mVehiclePrefs.putObject(PREF_KEY_VEHICLE_DATA, vehicleData);
            mVehiclePrefs.commit();
            Log.d("Prefs", "putVehicleData mVehiclePrefs.commit()");

        }
    }

    /**
     * Removes all four keys and commits once, leaving no trace of the previous vehicle.
     */
    public void clearVehicleData() {
        mVehiclePrefs.removeObject(PREF_KEY_IS_BINDED);
        mVehiclePrefs.removeObject(PREF_KEY_VEHICLE_ID);
        mVehiclePrefs.removeObject(PREF_KEY_PLATE_NUMBER);
        mVehiclePrefs.removeObject(PREF_KEY_VEHICLE_DATA);
        mVehiclePrefs.commit();
        Log.d("Prefs", "clearVehicleData mVehiclePrefs.commit()");
    }

    public void setBinded() {
        Log.d(TAG, "setBinded mVehiclePrefs.commit()");
        mVehiclePrefs.putBoolean(PREF_KEY_IS_BINDED, true);
        mVehiclePrefs.commit();
    }

    public void setUnbinded() {
        mVehiclePrefs.putBoolean(PREF_KEY_IS_BINDED, false);
        mVehiclePrefs.commit();
    }

    /**
     * Reads the flag written by setBinded/setUnbinded; the value after clearVehicleData is
     * whatever EasyPreferences gives for a missing boolean.
     */
    public boolean isBinded() {
        return mVehiclePrefs.getBoolean(PREF_KEY_IS_BINDED);
    }

    public int getVehicleId() {
        return mVehiclePrefs.getInt(PREF_KEY_VEHICLE_ID);
    }

    public String getPlateNumber() {
        return mVehiclePrefs.getString(PREF_KEY_PLATE_NUMBER);
    }

    /**
     * Returns the object stored under PREF_KEY_VEHICLE_DATA, deserialised as VehicleData.
     */
    public VehicleData getVehicleData() {
        return mVehiclePrefs.getObject(PREF_KEY_VEHICLE_DATA, VehicleData.class);
    }

    /**
     * Fetches the vehicle bound to the given user and posts it as a FindVehicleEvent without
     * storing it. Errors post nothing.
     */
    public void remoteGetVehicleData(int uid) {
        ApiFactory.vehicleApi().getBindedVehicle(uid, new JsonResultHandler<VehicleData>() {
            @Override
            public void handleJsonData(JsonDataResult<VehicleData> dataResult) {
                VehicleData vehicle = dataResult.getData(VehicleData.class);
                EventBus.getDefault().post(new FindVehicleEvent(vehicle));
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {

            }
        });
    }

    /**
     * Builds a VehicleData from the driver's fleet contact record instead of the server. It
     * returns null when the DAO has no driver for the uid, and only the id, type, load, length and
     * plate number are filled in.
     */
    public VehicleData localGetVehicleData(int uid) {
        VehicleData vehicleData = null;
        ContactData contact = FleetDao.getInstance().getDriverByUid(uid);
        if (contact != null) {
            vehicleData = new VehicleData();
            vehicleData.setVehicleId(contact.getVehicleId());
            vehicleData.setType(contact.getVehicleType());
            vehicleData.setLoad(contact.getLoad());
            vehicleData.setLength(contact.getLength());
            // The plate number is taken from the contact's des field.
            vehicleData.setPlateNumber(contact.getDes());
        }
        return vehicleData;
    }
}
