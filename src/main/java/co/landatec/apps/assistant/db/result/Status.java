package co.landatec.apps.assistant.db.result;

/**
 * The status a JSON reply of the server carries, with its number on the wire.
 */
public enum Status {
	/** 成功 */
	OK(200),
	/** 已创建（等待对方通过） */
	CREATED(201),
	/** 请求有误 */
	BAD_REQUEST(400),
	/** 未找到 */
	NOTFOUND(404),
	/** 已存在 */
	EXIST(409),
	/** 已存在且已绑定 */
	EXIST_AND_BINDED(4091),
	/** 不存在 */
	NOT_EXIST(4041);

	private final int value;

	Status(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
