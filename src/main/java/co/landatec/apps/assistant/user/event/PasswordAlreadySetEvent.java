package co.landatec.apps.assistant.user.event;

/**
 * Posted when the checked phone is registered and has a password.
 */
public class PasswordAlreadySetEvent {
}
