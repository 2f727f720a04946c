// Stands in for the app's backend, which can't be had: the seam through which the API part hands a notice to a
// logged-in user over IM.
package standin.server;

public interface Notifier {
    void push(int uid, String messageJson);
}
