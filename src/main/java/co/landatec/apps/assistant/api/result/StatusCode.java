package co.landatec.apps.assistant.api.result;

/**
 * The "status" of a JSON answer (and, for OK, MOVED_TEMPORARILY and UNAUTHORIZED, the HTTP status
 * code too).
 */
public enum StatusCode {
    /** 成功 */
    OK(200),
    /** 重定向 */
    MOVED_TEMPORARILY(302),
    /** 参数错误 */
    PARAM_ERROR(400),
    /** 未登录或登录已失效 */
    UNAUTHORIZED(401),
    /** 服务不可用 */
    SERVICE_UNAVAILABLE(503),
    /** 未通过认证 */
    NO_PASS(10002),
    /** 认证审核中 */
    WAITING(10003);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
