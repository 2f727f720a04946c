package co.landatec.apps.assistant.user.event;

/**
 * Posted after the old password was confirmed by the server.
 */
public class PasswordVerifiedEvent {
}
