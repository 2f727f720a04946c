// Stands in for the app's backend, which can't be had: keeps the notices pushed to each user until the IM part
// delivers them.
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mailbox implements Notifier {
    private final Map<Integer, List<String>> messages = new HashMap<>();

    @Override
    public synchronized void push(int uid, String messageJson) {
        messages.computeIfAbsent(uid, k -> new ArrayList<>()).add(messageJson);
    }

    /** The notices pushed to a user so far, oldest first. */
    public synchronized List<String> messages(int uid) {
        return new ArrayList<>(messages.getOrDefault(uid, new ArrayList<>()));
    }
}
