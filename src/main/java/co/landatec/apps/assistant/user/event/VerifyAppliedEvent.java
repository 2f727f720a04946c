package co.landatec.apps.assistant.user.event;

/**
 * Posted after the identity verification was applied for.
 */
public class VerifyAppliedEvent {
}
