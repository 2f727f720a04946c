/*
 * An unchecked exception that only carries a message, so callers need not declare it.
 */
package co.landatec.apps.lib.deps.nineoldandroids.util;

public class NoSuchPropertyException extends RuntimeException {
    public NoSuchPropertyException(String message) {
        super(message);
    }
}
