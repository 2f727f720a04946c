/*
 * Asks for a payment PIN and, once it is given, accepts a deposit refund request on the server.
 * The constructor ties a PIN dialog to the inner delegate, whose callbacks turn the PIN into an
 * MD5 digest and hand it to agreeRefund. When a new PIN is created, setPaidPwd must succeed before
 * agreeRefund runs. A successful refund updates the local message store and posts refresh events.
 * The mode must be set on getDelegate() before the dialog is shown.
 */
package co.landatec.apps.assistant.deposit.common;

import android.app.Dialog;
import android.content.Context;

import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.result.ErrorCode;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.deposit.event.ui.DepositRequestsRefreshEvent;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.ui.PinEntryDialogController;
import co.landatec.apps.lib.im.event.ConversationsSyncedEvent;
import co.landatec.apps.lib.util.EncryptUtil;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

public class AgreeRefundPinEntry {

    private Dialog pinEntryDialog;
    private RefundPinEntryDelegate delegate;
    private Context mContext;
    private RequestData mRequestData;
    /**
     * Goes with every payment request to mark the password argument as an MD5 digest.
     */
    private String signType = "md5";
    private ContentResolverDAO resolverDAO = new ContentResolverDAO();

    /**
     * Receives the PIN dialog's callbacks and reaches the outer dialog, signType and agreeRefund.
     */
    public class RefundPinEntryDelegate implements PinEntryDialogController.PinEntryDelegate {

        private Context mContext;

        public void setPinMode(int pinMode) {
            this.pinMode = pinMode;
        }

        public RefundPinEntryDelegate(Context context) {
            super();
            this.mContext = context;
        }

        @Override
        public void didCreatePin(String createdPin) {
            // Dismissed before the network calls; if setPaidPwd or agreeRefund then fails, no
            // dialog remains open.
            pinEntryDialog.dismiss();
            final String payPwd = EncryptUtil.md5(createdPin);

            // The refund request is sent only after the new password is saved successfully,
            // reusing the same digest.
            ApiFactory.paymentApi().setPaidPwd(payPwd, signType, new JsonResultHandler() {

                @Override
                public void handleJsonData(JsonDataResult dataResult) {
                    agreeRefund(payPwd);
                }
            });
        }

        @Override
        public void didFailToCreatePin() {
            pinEntryDialog.dismiss();
            // Tells the user that the two entries of the new password differed.
            Util.showToast(mContext, "两次输入的密码不一致");
        }

        @Override
        public void didVeryPin(String pin) {
            // The dialog is left open here and closes only in agreeRefund's success handler.
            String payPwd = EncryptUtil.md5(pin);
            agreeRefund(payPwd);
        }

        @Override
        public int getMode() {
            return pinMode;
        }

        /**
         * Defaults to 0 until setPinMode runs; 0 has no matching title.
         */
        private int pinMode;

        @Override
        public String getVerificationPin() {
            // Returns null because no PIN is held here; the server reports a mismatch as
            // NOT_EQUAL_PAY_PWD.
            return null;
        }

        @Override
        public String getTitleForMode(int mode) {
            // Mode 1 maps to the create-password title, 2 to the enter-password title and 16 to
            // the repeat-password title; other modes give null.
            String title = null;
            switch (mode) {
                case 1:
                    title = "创建交易密码";
                    break;
                case 2:
                    title = "输入你的交易密码";
                    break;
                case 16:
                    title = "重复输入交易密码";
                    break;
            }
            return title;
        }

        private PinEntryDialogController mPinEntryDialogController;

        @Override
        public void setPinEntryDialogController(PinEntryDialogController mPinEntryDialogController) {
            this.mPinEntryDialogController = mPinEntryDialogController;
        }

        public PinEntryDialogController getPinEntryDialogController() {
            return this.mPinEntryDialogController;
        }
    }

    public AgreeRefundPinEntry(Context context, RequestData requestData) {

        this.mContext = context;
        delegate = new RefundPinEntryDelegate(context);
        pinEntryDialog = PinEntryDialogController.getEntryDialog(context, delegate);
        mRequestData = requestData;
    }

    private void agreeRefund(final String payPwd) {
        ApiFactory.paymentApi().agreeRefund(mRequestData.getTradeNo(), mRequestData.getRequestId(),
                payPwd, signType, new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        Util.showToast(mContext, "已成功退还保证金");
                        // The request message gets status 2, and a local message of kind 1104,
                        // built from the sender's contact and the request serialized as JSON, is
                        // saved as the latest message.
                        resolverDAO.updateRequestMsgStatus(mRequestData.getMsgId(), 2);
                        ContactData contactData = resolverDAO.selectContactByUserId(mRequestData
                                .getSenderId());
                        MsgVo msgVo = ContentResolverDAO.getLocalMsgVoSample(contactData, JSON
                                .toJSONString(mRequestData), 1104);
                        resolverDAO.insertLastMsgVo(msgVo.getAvatar(), msgVo, true);
                        // Posted only after the local writes, so subscribers read the updated
                        // request and conversation data.
                        EventBus.getDefault().post(new DepositRequestsRefreshEvent());
                        EventBus.getDefault().post(new ConversationsSyncedEvent());
                        pinEntryDialog.dismiss();
                    }

                    @Override
                    public void handleJsonError(JsonErrorResult errorResult) {
                        // A wrong password gets a retry toast, any other error a refund-failed
                        // toast; either way the dialog stays open.
                        if (errorResult.getErrorCode() == ErrorCode.NOT_EQUAL_PAY_PWD.getCode()) {
                            Util.showToast(mContext, "交易密码有误，请重试");
                        } else {
                            Util.showToast(mContext, "退还保证金失败，请重试");
                        }
                    }
                });
    }

    public RefundPinEntryDelegate getDelegate() {
        return delegate;
    }

    public Dialog getPinEntryDialog() {
        return pinEntryDialog;
    }
}
