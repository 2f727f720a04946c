/*
 * Extends JsonResult with an integer error code and a message, and offers constructors and
 * newResult factories that fill status, code and message in different combinations. The
 * Status-only constructor copies the status value into the error code as well, while the int-based
 * factories leave the code at its default 0. toString prints only the code and message, not the
 * inherited status.
 */
package co.landatec.apps.assistant.db.result;

public class ErrorJsonResult extends JsonResult {
	
	private static final long serialVersionUID = 803242943374106497L;

	/**
	 * Defaults to 0 and is exposed under the error_code accessor names rather than code.
	 */
	private int code;
	
	private String msg;
	
	/*==================================================
	 * Constructors
	 *==================================================*/
	public ErrorJsonResult() {
	}

	public ErrorJsonResult(Status status, String msg) {
		this.setStatus(status.getValue());
		// With no ErrorCode given, the error code repeats the status value.
		this.setError_code(status.getValue());
		this.setMsg(msg);
	}

	public ErrorJsonResult(Status status, ErrorCode errorCode, String msg) {
		this.setStatus(status.getValue());
		// The code comes from the enum, so ErrorCode.USER_PASSWORD_ERROR stores 1008.
		this.setError_code(errorCode.getCode());
		this.setMsg(msg);
	}

	/*==================================================
	 * Getter and Setter
	 *==================================================*/
	
	public int getError_code() {
		return code;
	}

	public void setError_code(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/*==================================================
	 * Static Functions
	 *==================================================*/
	
	public static ErrorJsonResult newResult(int status, String msg) {
		// Only status and message are set here, so getError_code returns 0.
		ErrorJsonResult result = new ErrorJsonResult();
		result.setStatus(status);
		result.setMsg(msg);
		return result;
	}

	public static ErrorJsonResult newResult(Status status, String msg) {
		return new ErrorJsonResult(status, msg);
	}
	
	public static ErrorJsonResult newResult(int status) {
		ErrorJsonResult result = new ErrorJsonResult();
		result.setStatus(status);
		return result;
	}
	
	/*==================================================
	 * Inherited Functions
	 *==================================================*/
	@Override
	public String toString() {
		return "ErrorJsonResult{" +
				"error_code=" + code +
				", msg='" + msg + '\'' +
				'}';
	}
}
