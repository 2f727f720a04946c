// Stands in for the app's backend, which can't be had: an error answer of the stand-in server.
package standin.server;

/**
 * Answered as {"status":status,"timestamp":ms,"error_code":errorCode,"msg":message}, over HTTP 200 (HTTP 401 when
 * the status is 401).
 */
public class ApiError extends Exception {
    final int status;
    final int errorCode;

    public ApiError(int status, int errorCode, String msg) {
        super(msg);
        this.status = status;
        this.errorCode = errorCode;
    }
}
