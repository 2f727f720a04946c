package co.landatec.apps.lib.im.client.test;

/**
 * Logger for the IM client: writes each line to standard output (logcat's System.out on a device).
 */
public class TestLogger {

    public TestLogger() {
    }

    public void log(String line) {
        System.out.println("IMClient: " + line);
    }
}
