package co.landatec.apps.assistant.location.event;

/**
 * 签到的时候触发
 *
 */
public class CheckedInLocationEvent {

}
