package co.landatec.apps.assistant.user;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.landatec.apps.assistant.StandIn;
import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.user.event.PasswordSetEvent;
import co.landatec.apps.assistant.user.event.SetRoleEvent;
import co.landatec.apps.assistant.user.event.UserLoggedInEvent;
import co.landatec.apps.assistant.user.event.UserLoggedOutEvent;
import co.landatec.apps.lib.event.OperationFailedEvent;

/** The account rules through UserController against the stand-in server: a wrong SMS code (StandIn.signUp) and
 * a wrong password refused, the stored token accepted, a request without login answered 401. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StandIn events;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @After
    public void tearDown() {
        if (events != null) {
            events.stop();
        }
    }

    @Test
    public void passwordLoginStoresTheUserAndItsToken() throws Exception {
        events = StandIn.recordEvents();
        UserController users = UserController.getInstance();
        events.signUp("13800000002");
        int uid = UserController.getUid();
        users.setupPassword("secret1");
        events.await(PasswordSetEvent.class);

        users.clearLogin();
        users.rememberPhone("13800000002");
        users.login("wrong1");
        assertEquals("登录失败，手机号或密码错误", events.await(OperationFailedEvent.class).getCause());
        users.login("secret1");
        events.await(UserLoggedInEvent.class);
        assertEquals(uid, UserController.getUid());
        assertEquals("http://" + System.getProperty("DEBUG_API_SERVER") + "/v1/users/" + uid + "/loads/x",
                ApiUrlBuilder.apiRoot("loads").withUserId().withPath().endpoint("x"));

        // the stored token is good for requests that need the login
        users.setRole(UserController.ROLE_FIND_LOAD);
        assertEquals(UserController.ROLE_FIND_LOAD, events.await(SetRoleEvent.class).userType);
    }

    @Test
    public void requestWithoutLoginIsAnsweredUnauthorizedAndLogsOut() throws Exception {
        events = StandIn.recordEvents();
        UserController.getInstance().clearLogin();
        UserController.getInstance().setRole(UserController.ROLE_FIND_VEHICLE);
        events.await(UserLoggedOutEvent.class);
    }
}
