package co.landatec.apps.assistant.user.event;

/**
 * Posted after the new password was accepted.
 */
public class PasswordSetEvent {
}
