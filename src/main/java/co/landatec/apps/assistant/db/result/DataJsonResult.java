package co.landatec.apps.assistant.db.result;

/**
 * A JSON reply that carries data beside its status.
 */
public class DataJsonResult<T> extends JsonResult {

	private static final long serialVersionUID = 5405722463102528264L;

	private T data;

	public DataJsonResult() {
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
