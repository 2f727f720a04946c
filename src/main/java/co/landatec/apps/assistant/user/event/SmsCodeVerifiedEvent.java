package co.landatec.apps.assistant.user.event;

import co.landatec.apps.assistant.api.data.SimpleUserData;

/**
 * Posted when the SMS code was accepted for a phone that has no account yet.
 */
public class SmsCodeVerifiedEvent {

    private SimpleUserData userData;

    public SmsCodeVerifiedEvent(SimpleUserData userData) {
        this.userData = userData;
    }

    public SimpleUserData getUserData() {
        return userData;
    }
}
