package co.landatec.apps.assistant.user.event;

/**
 * Posted after the server accepted the role: 1 finds vehicles (shipper), 2 finds loads (driver).
 */
public class SetRoleEvent {

    public int userType;

    public SetRoleEvent(int userType) {
        this.userType = userType;
    }
}
