package co.landatec.apps.assistant.user.event;

/**
 * Posted after the web session was logged out.
 */
public class LoggedOutWebEvent {
}
