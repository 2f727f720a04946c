package co.landatec.apps.assistant.user.event;

/**
 * Posted when the verification result arrived; receivers read it from UserController.getVerified().
 */
public class VerifyReplyEvent {
}
