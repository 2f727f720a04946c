package co.landatec.apps.lib.upgrade.event;

/**
 * Posted when the installed version is the newest.
 */
public class AppNoUpdatesEvent {
}
