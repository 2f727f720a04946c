package co.landatec.apps.assistant.db.result;

import java.io.Serializable;

/**
 * The part every JSON reply of the server has: its status (see Status).
 */
public class JsonResult implements Serializable {

	private static final long serialVersionUID = -2786314270924466593L;

	private int status;

	public JsonResult() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
