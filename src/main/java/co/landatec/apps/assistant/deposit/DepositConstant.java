/*
 * Holds the integer codes for the deposit flow: payment methods, trade states, refund and detain
 * progress, request types and request states. Several groups reuse the same small numbers (0, 1,
 * 2), so a value only has meaning together with the field it was read from.
 */
package co.landatec.apps.assistant.deposit;

public class DepositConstant {

	/**
	 * Payment method codes, numbered 0 to 3.
	 */
	public static final int PAYMENT_TYPE_BALANCE = 0;
	public static final int PAYMENT_TYPE_WECHAT = 1;
	public static final int PAYMENT_TYPE_ALIPAY = 2;
    public static final int PAYMENT_TYPE_UPMP = 3;

    /**
     * Trade status codes run from 0 to 5.
     */
    public static final int TRADE_WAIT_PAY_STATUS = 0;
    public static final int TRADE_THIRD_PAY_FAILED_STATUS = 1;
    public static final int TRADE_PAID_STATUS = 2;
//  可退款 或者可扣保
    public static final int TRADE_APPLY_REFUND_OR_DETAIN_STATUS = 3;
//  同意退款或者同意扣保(已退款或已扣保)
    public static final int TRADE_AGREE_REFUND_OR_DETAIN_STATUS = 4;
//  超过期限不可退款或不可扣保
    public static final int TRADE_EXPIRED_STATUS = 5;

//  交易流水:默认状态
    public static final int REFUND_DEFAULT_STATUs = 0;
//  交易流水:可退款状态
    public static final int REFUND_WAIT_STATUS =1;
//  交易流水:已退款状态
    public static final int REFUND_FINISH_STATUS =2;

    /**
     * Detain progress uses the same 0/1/2 values as the refund progress codes above.
     */
    public static final int DETAIN_DEFAULT_STATUS = 0;
    public static final int DETAIN_WAIT_STATUS = 1;
    public static final int DETAIN_FINISH_STATUS = 2;

    /**
     * REQUEST_CREATED_TRADE shares the value 1 with REQUEST_DEPOSIT_APPLY_REFUND_TYPE.
     */
    public static final int REQUEST_CREATED_TRADE = 1;
    public static final int REQUEST_DEPOSIT_COLLECT_TYPE = 0;
    public static final int REQUEST_DEPOSIT_APPLY_REFUND_TYPE = 1;
    public static final int REQUEST_DEPOSIT_APPLY_DETAIN_TYPE =2;

//  请求的状态： 是否可以支付
    public static final int REQUEST_NOT_PAY = 0;
    /**
     * There is no state with value 1 here; the paid state jumps straight from 0 to 2.
     */
    public static final int REQUEST_PAID = 2;

//  请求的状态： 是否确认 保证金交易
    public static final int REQUEST_NOT_SURE = 0;
    public static final int REQUEST_SURE = 2;



    /**
     * Modes for pulling trade lists: -1 for trades in progress and 4 for history.
     */
    public static final int PULL_TRADES_PROCESS = -1;
    public static final int PULL_TRADES_HISTORY = 4;

}
