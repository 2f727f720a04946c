package co.landatec.apps.assistant.user.event;

/**
 * Posted when the checked phone has no account yet.
 */
public class PhoneNotRegisteredEvent {
}
