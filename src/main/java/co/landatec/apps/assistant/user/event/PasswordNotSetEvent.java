package co.landatec.apps.assistant.user.event;

/**
 * Posted when the checked phone is registered without a password.
 */
public class PasswordNotSetEvent {
}
