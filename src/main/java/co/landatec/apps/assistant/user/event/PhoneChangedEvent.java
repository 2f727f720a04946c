package co.landatec.apps.assistant.user.event;

/**
 * Posted after the phone number was changed.
 */
public class PhoneChangedEvent {
}
