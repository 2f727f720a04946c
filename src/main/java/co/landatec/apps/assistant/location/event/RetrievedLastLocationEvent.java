/*
 * Event with no setters holding a user id, a vehicle id and the LocationData retrieved for them;
 * the constructor stores the three values and the getters return them unchanged.
 */
package co.landatec.apps.assistant.location.event;

import co.landatec.apps.assistant.api.data.LocationData;

/**
 * 取得最新的位置之后的事件
 */
public class RetrievedLastLocationEvent {

	private int userId;
	private int vehicleId;
	private LocationData locationData;
	
	public RetrievedLastLocationEvent(int userId, int vehicleId, LocationData locationData) {
		this.userId = userId;
		this.vehicleId = vehicleId;
		this.locationData = locationData;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public int getVehicleId() {
		return vehicleId;
	}
	
	public LocationData getLocationData() {
		return locationData;
	}
}
