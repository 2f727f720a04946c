package co.landatec.apps.assistant.user.event;

/**
 * Posted when the server refuses the phone number as invalid.
 */
public class PhoneNotValidEvent {
}
