package co.landatec.apps.assistant.api;

/**
 * A request that the server did not answer with success. statusCode is the HTTP status code of the
 * answer (200 when only the status in the JSON body was not OK), or 0 when no answer came.
 */
@SuppressWarnings("serial")
public class ApiException extends RuntimeException {

    private final int statusCode;

    public ApiException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
