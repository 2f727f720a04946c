/*
 * Failure event with a cause fixed at construction and a source that stays null until setFrom.
 */
package co.landatec.apps.lib.event;

public class OperationFailedEvent {

	private String cause;
	private String from;
	
	public OperationFailedEvent(String cause) {
		super();
		this.cause = cause;
	}

	public String getCause() {
		return cause;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
