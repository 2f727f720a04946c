package co.landatec.apps.lib.upgrade.event;

/**
 * Posted when an update cannot be downloaded because no external storage is mounted.
 */
public class AppUpdateDisableEvent {
}
