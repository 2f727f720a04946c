package co.landatec.apps.assistant.user.event;

/**
 * Posted after the web login through a scanned code succeeded.
 */
public class LoggedInWebEvent {
}
