package co.landatec.apps.assistant.api.result;

import java.io.Serializable;

/**
 * The envelope every JSON answer of the API shares: {"status":..., "timestamp":...}, plus
 * "error_code" on errors.
 */
@SuppressWarnings("serial")
public class Result implements Serializable {

    protected int status;
    protected long timestamp;
    protected int error_code;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The server time of the answer in ms.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", timestamp=" + timestamp + "}";
    }
}
