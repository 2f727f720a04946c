package co.landatec.apps.assistant.user.event;

/**
 * Posted after the server sent the SMS code.
 */
public class SmsCodeSentEvent {
}
