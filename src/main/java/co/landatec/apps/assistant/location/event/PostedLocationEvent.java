/*
 * Event posted after a location upload, carrying a time in epoch milliseconds.
 */
package co.landatec.apps.assistant.location.event;

/**
 * 上传成功的事件
 *
 */
public class PostedLocationEvent {

	private long timestamp;
	
	public PostedLocationEvent(long timestamp){
		this.timestamp = timestamp;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
}
