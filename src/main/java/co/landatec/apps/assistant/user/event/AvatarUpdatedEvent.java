package co.landatec.apps.assistant.user.event;

/**
 * Posted by UserController after the new avatar was uploaded; carries the avatar url.
 */
public class AvatarUpdatedEvent {

    private String avatar;

    public AvatarUpdatedEvent(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
