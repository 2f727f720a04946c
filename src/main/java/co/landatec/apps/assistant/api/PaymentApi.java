package co.landatec.apps.assistant.api;

import co.landatec.apps.assistant.api.data.BalanceData;
import co.landatec.apps.assistant.api.data.PaymentAccountData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.data.TradeLogData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;

import java.util.List;

/**
 * 支付、押金和钱包接口. Passwords (payPwd) are given as their md5.
 */
public interface PaymentApi {

    public void requestPaid(int uid, int payerId, double totalFee, String voice, int duration,
            int orderId, String message, JsonResultHandler handler);

    public void prepay(TradeData tradeData, JsonResultHandler<TradeData> handler);

    public void pay(String tradeNo, String payPwd, String signType, JsonResultHandler handler);

    public void account(JsonResultHandler<PaymentAccountData> handler);

    public void trades(int uid, int size, long lastTime, int status,
            JsonResultHandler<List<TradeData>> handler);

    public void applyRefund(String tradeNo, String pic, String address, String province,
            String city, double longitude, double latitude, double refundFee,
            JsonResultHandler handler);

    public void agreeRefund(String tradeNo, int requestId, String payPwd, String signType,
            JsonResultHandler handler);

    public void applyDetainedFee(String tradeNo, String msg, double detainedFee,
            JsonResultHandler handler);

    public void agreeDetainedFee(String tradeNo, int requestId, String payPwd, String signType,
            JsonResultHandler handler);

    public void requests(int size, long lastTime, JsonResultHandler<List<RequestData>> handler);

    public void timeLine(String tradeNo, JsonResultHandler<List<TradeLogData>> handler);

    public void trade(int orderId, JsonResultHandler<TradeData> handler);

    public void setPaidPwd(String payPwd, String signType, JsonResultHandler handler);

    public void applyWithdraw(BalanceData w, JsonResultHandler handler);

    public void getBalances(int size, long lastTime, JsonResultHandler<List<BalanceData>> handler);

    public void getRequest(int requestId, JsonResultHandler<RequestData> handler);
}
