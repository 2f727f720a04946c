/*
 * Names the numeric error codes used by the API results; each constant keeps its number in a final
 * field that getCode returns.
 */
package co.landatec.apps.assistant.api.result;

public enum ErrorCode {
    UNKNOWN_ERROR(0), MOBILE_NUMBER_EXISTS(1001), PLATE_NUMBER_EXISTS(
            1002), DNS_ERROR(2001), SOCKET_ERROR(2002), CONNECT_ERROR(
            2003), JSON_FORMAT_ERROR(2004), PARAM_ERROR(4001), PARAM_TYPE_ERROR(
            4002), DATA_ACCESS_FORBIDDEN(4030), HTTP_AUTH_ERROR(4031), SERVER_ERROR(
            5001), ID_CARD_NUM_NOT_VALID(4004), SIGN_NOT_EQUAL_ERROR(4005), REQUEST_EXPIRED(4006), REQUEST_PAID(
            4007), BALANCE_NOT_ENOUGH(4008), TOTAL_FEE_NOT_EQUAL(4009), Had_Apply_Detained_Or_Refund(
            4012), // 重复冻结
    /**
     * Shares 4007 with REQUEST_PAID, so getCode alone cannot tell the two apart.
     */
    RequestPaid(4007), // 请求已支付
    NOT_EQUAL_PAY_PWD(4010), // 支付密码错误
    Request_Had_Send(4014),// 请求已发出
    /**
     * Codes here are not in numeric order; 4004 to 4009 sit after 5001 above.
     */
    PERMISSION(7001), NO_BIND_VEHICLE(10001), NO_VERIFY(10002), PROCESSING_VERIFY(
            10003), LOAD_IS_CLOSED(10004);

    private final int code;

    private ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
