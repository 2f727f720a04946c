package co.landatec.apps.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.PhoneNotRegisteredEvent;
import co.landatec.apps.assistant.user.event.SmsCodeSentEvent;
import co.landatec.apps.assistant.user.event.SmsCodeVerifiedEvent;
import co.landatec.apps.assistant.user.event.UserRegisterEvent;
import co.landatec.apps.lib.event.OperationFailedEvent;
import de.greenrobot.event.EventBus;
import standin.server.StandInServer;

/**
 * The stand-in server, started once on free loopback ports with the app's settings pointed at it,
 * and a recorder of the EventBus events that the app posts.
 */
public final class StandIn {

    private static StandInServer server;

    private final List<Object> events = new CopyOnWriteArrayList<>();

    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start(0, 0);
            System.setProperty("DEBUG_API_SERVER", "127.0.0.1:" + server.apiPort());
            System.setProperty("DEBUG_IM_SERVER", "127.0.0.1:" + server.imPort());
        }
        return server;
    }

    /** The SMS code that the server printed to its log for the phone. */
    public static String smsCode(String phone) throws IOException {
        String code = null;
        Pattern line = Pattern.compile("^SMS to " + phone + ": code (\\d{6})");
        for (String entry : server().log()) {
            Matcher m = line.matcher(entry);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** For a wait that timed out: the server's last log lines and the app's failed API calls. */
    public static String lastWords() {
        List<String> log = server == null ? List.of() : server.log();
        StringBuilder words = new StringBuilder("server: ").append(log.subList(Math.max(0, log.size() - 10), log.size()));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("API")) {
            if (item.msg.contains(" error: ")) {
                words.append("; ").append(item.msg);
            }
        }
        return words.toString();
    }

    public static StandIn recordEvents() {
        StandIn recorder = new StandIn();
        EventBus.getDefault().register(recorder);
        return recorder;
    }

    public void onEvent(Object event) {
        events.add(event);
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /** Signs a new phone up by SMS code, as LauncherActivity, SmsCodeActivity and SetUserInfoActivity do. */
    public void signUp(String phone) throws Exception {
        UserController users = UserController.getInstance();
        users.checkPhoneStatus(phone);
        await(PhoneNotRegisteredEvent.class);
        users.sendSmsCode(phone, 1);
        await(SmsCodeSentEvent.class);

        users.validateSmsCode(phone, "000000".equals(smsCode(phone)) ? "111111" : "000000");
        await(OperationFailedEvent.class);
        users.validateSmsCode(phone, smsCode(phone));
        if (await(SmsCodeVerifiedEvent.class).getUserData().isRegistered()) {
            throw new AssertionError(phone + " is known already");
        }
        users.registerUserInfo("张" + phone.substring(7), "");
        await(UserRegisterEvent.class);
    }

    /** Runs the main looper until an event of the type has been posted, and takes it. */
    public <T> T await(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    events.remove(event);
                    return type.cast(event);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " among " + events);
    }
}
