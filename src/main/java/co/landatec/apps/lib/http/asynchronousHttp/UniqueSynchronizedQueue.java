package co.landatec.apps.lib.http.asynchronousHttp;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * A thread-safe FIFO queue that holds each element at most once.
 */
public class UniqueSynchronizedQueue<E> {

    private final LinkedList<E> queue = new LinkedList<>();
    private final HashSet<E> elements = new HashSet<>();

    /**
     * Adds the element unless it is queued already.
     */
    public synchronized void enqueue(E element) {
        if (elements.add(element)) {
            queue.addLast(element);
        }
    }

    /**
     * @return the oldest element, or null when the queue is empty
     */
    public synchronized E dequeue() {
        if (queue.isEmpty()) {
            return null;
        }
        E element = queue.removeFirst();
        elements.remove(element);
        return element;
    }
}
