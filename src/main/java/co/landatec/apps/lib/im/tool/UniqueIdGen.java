package co.landatec.apps.lib.im.tool;

/**
 * Message ids for this device: the current time in milliseconds times 1000 plus a counter within
 * the millisecond. An id is never smaller than one handed out before, so ids stay unique across
 * restarts as long as the clock does not go back.
 */
public class UniqueIdGen {

    private static long last;

    public static synchronized long nextId() {
        long id = System.currentTimeMillis() * 1000;
        if (id <= last) {
            id = last + 1;
        }
        last = id;
        return id;
    }
}
