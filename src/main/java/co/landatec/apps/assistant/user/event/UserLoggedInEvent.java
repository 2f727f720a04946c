package co.landatec.apps.assistant.user.event;

import co.landatec.apps.assistant.api.data.SimpleUserData;

/**
 * Posted after the login was stored; carries the user data the server returned.
 */
public class UserLoggedInEvent {

    private SimpleUserData userData;

    public UserLoggedInEvent(SimpleUserData userData) {
        this.userData = userData;
    }

    public SimpleUserData getUserData() {
        return userData;
    }
}
