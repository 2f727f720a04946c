/*
 * Sends the payment module's requests: payment requests, prepay and pay, account, trade and
 * balance queries, refunds, detained fees, withdrawals and the payment password. Every method
 * first applies authClient to the inherited mAsyncClient, then copies its arguments into
 * RequestParams, builds a URL under the payments module with ApiUrlBuilder, and issues a GET or
 * POST whose result reaches the caller only through the given handler. Double amounts and
 * coordinates are cast to float before sending, while the withdrawal amount is sent as text. Most
 * URLs carry the withUserId segment; prepay, pay and timeLine do not.
 */
package co.landatec.apps.assistant.api.client;

import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.PaymentApi;
import co.landatec.apps.assistant.api.data.BalanceData;
import co.landatec.apps.assistant.api.data.PaymentAccountData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.data.TradeLogData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;

import java.util.List;

public class PaymentApiClient extends BaseApiClient implements PaymentApi {

    /**
     * Instance cached by getInstance; the constructor is public, so any instance created with new
     * is separate from this one.
     */
    private static PaymentApiClient mInstance;

    public PaymentApiClient() {
        super(false);
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still share one cached
     * instance.
     */
    public static synchronized PaymentApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new PaymentApiClient();
        }

        return mInstance;
    }

    @Override
	public void requestPaid(
            int uid,
            int payerId,
            double totalFee,
            String voice,
            int duration,
            int orderId,
            String message,
            JsonResultHandler resultHandler) {
        // authClient runs before each request in this class is built and sent, so the shared
        // mAsyncClient has been through it for this call, whatever the previous call did.
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("payerId", payerId);
        // The cast to float keeps only about seven significant digits: 12345678.9 is sent as
        // 12345679, while an amount like 88.5 is unchanged.
        params.put("totalFee", (float) totalFee);
        params.put("voice", voice);
        // The message argument is sent under the key msg.
        params.put("msg", message);
        params.put("duration", duration);
        params.put("orderId", orderId);

        // POSTs to the same requests path that requests() reads with GET, so only the HTTP method
        // separates creating a request from listing them.
        mAsyncClient.post(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("requests")
                        .toString(),
                params,
                resultHandler
        );
    }

    @Override
	public void prepay(TradeData tradeData, JsonResultHandler<TradeData> resultHandler) {
        authClient(mAsyncClient);
        
        // Every field is read from tradeData without null checks, so a null tradeData throws
        // NullPointerException at the first getter, before any request is sent.
        RequestParams params = new RequestParams();
        params.put("payerId", tradeData.getPayerId());
        params.put("collectorId", tradeData.getCollectorId());
        params.put("paymentType", tradeData.getPaymentType());
        params.put("requestId", tradeData.getRequestId());
        // Narrowed to float in the same way as requestPaid's totalFee.
        params.put("totalFee", (float) tradeData.getTotalFee());
        params.put("subject", tradeData.getSubject());
        params.put("body", tradeData.getBody());
        params.put("appenv", tradeData.getAppenv());
        params.put("genTradeTime", tradeData.getGenTradeTime());
        params.put("expiredTime", tradeData.getExpiredTime());
        params.put("useCoupon", tradeData.getUseCoupon());
        params.put("yun56sign", tradeData.getYun56sign());
        params.put("yun56signType", tradeData.getYun56signType());
        
        mAsyncClient.post(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .addPathSegment("prepay")
                        .toString(),
                params,
                resultHandler
        );
	}

    @Override
	public void pay(String tradeNo, String payPwd, String signType, JsonResultHandler resultHandler) {
        authClient(mAsyncClient);
        
        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);
        params.put("payPwd", payPwd);
        params.put("signType", signType);

        // Like prepay, this URL has no user segment, so the trade is identified only by tradeNo.
        mAsyncClient.post(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .addPathSegment("pay")
                        .toString(),
                params,
                resultHandler
        );
	}

    @Override
	public void account(JsonResultHandler<PaymentAccountData> resultHandler) {
        authClient(mAsyncClient);

        // Sends no query parameters: null is passed for params, and the withUserId path segment is
        // all that identifies the account.
        mAsyncClient.get(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("account")
                        .toString(),
                null,
                resultHandler
        );
	}

    @Override
	public void trades(
            int uid,
            int size,
            long lastTime,
            int status,
            JsonResultHandler<List<TradeData>> resultHandler) {
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        // The uid argument is sent as a parameter in addition to the withUserId path segment, so
        // the two values are independent of each other.
        params.put("uid", uid);
        params.put("size", size);
        params.put("lastTime", lastTime);
        params.put("status", status);

        mAsyncClient.get(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("trades")
                        .toString(),
                params,
                resultHandler
        );
	}

    @Override
	public void applyRefund(
            String tradeNo,
            String pic,
            String address,
            String province,
            String city,
            double longitude,
            double latitude,
            double refundFee,
            JsonResultHandler resultHandler) {
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);
        params.put("pic", pic);
        params.put("address", address);
        params.put("province", province);
        params.put("city", city);
        // Coordinates are narrowed to float as well. Near 100 degrees a float step is about
        // 0.0000076, under a metre of latitude, so roughly five decimal places survive.
        params.put("longitude", (float) longitude);
        params.put("latitude", (float) latitude);
        // refundFee is cast like the other amounts, so the server receives the nearest float to
        // the requested value.
        params.put("refundFee", (float) refundFee);

        mAsyncClient.post(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("apply_refund")
                        .toString(),
                params,
                resultHandler
        );
    }

    @Override
	public void agreeRefund(
            String tradeNo,
            int requestId,
            String payPwd,
            String signType,
            JsonResultHandler resultHandler) {
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        // agreeRefund and agreeDetainedFee send the same four keys and differ only in the last
        // path segment: agree_refund versus agree_detained_fee.
        params.put("tradeNo", tradeNo);
        params.put("requestId", requestId);
        params.put("payPwd", payPwd);
        params.put("signType", signType);

        mAsyncClient.post(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("agree_refund")
                        .toString(),
                params,
                resultHandler
        );
    }

    @Override
	public void applyDetainedFee(
            String tradeNo,
            String msg,
            double detainedFee,
            JsonResultHandler resultHandler) {
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);
        params.put("msg", msg);
        // detainedFee is narrowed to float like every other double amount in this class.
        params.put("detainedFee", (float) detainedFee);

        mAsyncClient.post(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("apply_detained_fee")
                        .toString(),
                params,
                resultHandler
        );
    }

    @Override
	public void agreeDetainedFee(
            String tradeNo,
            int requestId,
            String payPwd,
            String signType,
            JsonResultHandler resultHandler) {
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);
        params.put("requestId", requestId);
        params.put("payPwd", payPwd);
        params.put("signType", signType);

        mAsyncClient.post(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("agree_detained_fee")
                        .toString(),
                params,
                resultHandler
        );
    }

    @Override
	public void requests(
            int size,
            long lastTime,
            JsonResultHandler<List<RequestData>> resultHandler) {
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        // size and lastTime are sent as the same pair that getBalances uses. Neither is
        // range-checked, and lastTime stays a long, so it is sent without narrowing.
        params.put("size", size);
        params.put("lastTime", lastTime);

        mAsyncClient.get(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("requests")
                        .toString(),
                params,
                resultHandler
        );
    }

    @Override
	public void timeLine(String tradeNo, JsonResultHandler<List<TradeLogData>> resultHandler) {
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);

        // Unlike the other reads, this one omits withUserId, so the trade is chosen only by the
        // tradeNo query parameter.
        mAsyncClient.get(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .addPathSegment("timeline")
                        .toString(),
                params,
                resultHandler
        );
    }

    @Override
	public void trade(final int orderId, JsonResultHandler<TradeData> resultHandler) {
        authClient(mAsyncClient);

        // Uses the get overload that takes no params. The order id becomes its own path segment
        // through string concatenation, so orderId 42 gives orders, 42 and trade as consecutive
        // segments after the user segment.
        mAsyncClient.get(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("orders")
                        .addPathSegment("" + orderId)
                        .addPathSegment("trade")
                        .toString(),
                resultHandler
        );
    }

    @Override
	public void setPaidPwd(
            String payPwd,
            String signType,
            JsonResultHandler resultHandler) {
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        // The password and its signType are sent together, the same pair that pay, agreeRefund and
        // agreeDetainedFee send.
        params.put("payPwd", payPwd);
        params.put("signType", signType);

        mAsyncClient.post(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("set_paid_pwd")
                        .toString(),
                params,
                resultHandler
        );
    }

    @Override
	public void applyWithdraw(
            BalanceData w,
            JsonResultHandler resultHandler) {
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        // All six fields are read from w without checks, so w must be non-null.
        params.put("bank", w.getBank());
        params.put("bankId", w.getBankId());
        // money is turned into text by string concatenation instead of the float cast used for
        // other amounts, so it is sent in its string form: a value of 100.5 becomes the text
        // 100.5.
        params.put("money", "" + w.getMoney());
        params.put("cardNumber", w.getCardNumber());
        params.put("province", w.getProvince());
        params.put("city", w.getCity());

        mAsyncClient.post(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("withdraw")
                        .toString(),
                params,
                resultHandler
        );
    }

    @Override
	public void getBalances(
            int size,
            long lastTime,
            JsonResultHandler<List<BalanceData>> resultHandler) {
        authClient(mAsyncClient);

        RequestParams params = new RequestParams();
        params.put("size", size);
        // Same size and lastTime query pair as requests(), sent against the balances path.
        params.put("lastTime", lastTime);

        mAsyncClient.get(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("balances")
                        .toString(),
                params,
                resultHandler
        );
    }

    @Override
	public void getRequest(int requestId, JsonResultHandler<RequestData> resultHandler) {
        authClient(mAsyncClient);

        // The request id becomes a path segment through String.valueOf, so 7 gives requests then
        // 7. null is passed for params because everything needed is in the URL.
        mAsyncClient.get(
                mContext,
                ApiUrlBuilder
                        .apiModule("payments")
                        .withUserId()
                        .addPathSegment("requests")
                        .addPathSegment(String.valueOf(requestId))
                        .toString(),
                null,
                resultHandler
        );
    }
}
