package co.landatec.apps.assistant.user.event;

/**
 * Posted after the name and avatar of a new account were saved.
 */
public class UserRegisterEvent {
}
