package co.landatec.apps.assistant.db.result;

/**
 * Each constant carries the numeric code sent by the server, and getCode returns it.
 */
public enum ErrorCode {
	// -------------------------------------------------------
	// User错误 1000～2000
	// -------------------------------------------------------
	/** 用户名已存在  */
	USER_USERNAME_ISEXIST(1001),
	/** 邮箱已存在  */
	USER_EMAIL_ISEXIST(1002),
	/** 用户名不存在  */
	USER_USERNAME_NOTFOUND(1003),
	/** 邮箱不存在  */
	USER_EMAIL_NOTFOUND(1004),
	/** ID不存在  */
	USER_ID_NOTFOUND(1005),
	/** 用户已删除  */
	USER_ISDELETED(1006),
	/** 用户已禁止登录  */
	USER_ISFORBIDDEN(1007),
	/** 密码错误  */
	USER_PASSWORD_ERROR(1008),
	/** 用户名不能为空  */
	USER_USERNAME_MUST(1009),
	/** 邮箱不能为空  */
	USER_EMAIL_MUST(1010),
	/** 密码不能为空  */
	USER_PASSWORD_MUST(1011),
	/** 用户未登录  */
	USER_NOT_LOGIN(1012),
	/** 社交账户已绑定到其他账号 */
	SOCIAL_ID_BINDED(1013),
	
	// -------------------------------------------------------
	// 通用错误 4000～4100
	// -------------------------------------------------------
	/** 参数不合法 */
	PARAM_ERROR(4001),
	/** 参数类型错 */
	PARAM_TYPE_ERROR(4002),
	/** 禁止访问数据 */
	ACCESS_DATA_FORBIDDEN(4030),
	/** Http Auth Error */
	HTTP_AUTH_ERROR(4031),
	
	// -------------------------------------------------------
	// Server错误  5000～5100
	// -------------------------------------------------------
	/** Server Error */
	SERVER_ERROR(5001),
	/**未注册*/
	UNREG(1020),
	/**未设置密码*/
	UNSETPWD(1021),
	/**已经取消的订单*/
	ORDER_IS_CANCELED(1022),
	/**未找到的订单*/
	ORDER_IS_NOT_FOUND(1023),
	/**
	 * This semicolon ends the constant list, so new constants go above it.
	 */
	;
	
	private final int code;
	
	ErrorCode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
