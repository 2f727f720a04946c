/*
 * Builds two confirmation dialogs: one agrees to a refund request and the other agrees to a
 * deposit deduction ("detain") request. Both share one flow. The positive button calls the payment
 * API with the request's trade number and request id. When the server answers, the success handler
 * shows a toast, marks the local request message as finished, appends a new local message built
 * from the request, and then calls the listener. The dialogs are returned created but not shown,
 * so the caller must call show().
 */
package co.landatec.apps.assistant.deposit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.util.EncryptUtil;

import com.alibaba.fastjson.JSON;

public class DepositAlertDialogUtils {

    /**
     * Success callbacks, called only after the server accepts. refundSuccess comes from the refund
     * dialog and detainSuccess from the detain dialog.
     */
    public interface AgreeApplyDialogListener{
        public void refundSuccess();
        public void detainSuccess();
    }

    /**
     * Every argument is captured by the anonymous listeners and used when the server answers,
     * which may be long after the dialog closes. The listener is invoked directly, so it must not
     * be null.
     */
    public static Dialog AgreeApplyRefundDialog(final ContentResolverDAO resolverDAO,final Context context, final RequestData requestData,
                                                final AgreeApplyDialogListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("同意退款");
        alertDialogBuilder.setMessage("同意退款吗?");
        // The handler is empty because AlertDialog dismisses itself on any button click, so "忽略"
        // (ignore) just closes the dialog with no server call.
        alertDialogBuilder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialogBuilder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String token  = EncryptUtil.md5("123456");
                ApiFactory.paymentApi().agreeRefund(requestData.getTradeNo(), requestData.getRequestId(),token, "md5",
                        new JsonResultHandler() {
                            @Override
                            public void handleJsonData(JsonDataResult dataResult) {
                                Util.showToast(context, "退款成功");
                                resolverDAO.updateRequestMsgStatus(requestData.getMsgId(), DepositConstant.REFUND_FINISH_STATUS);
                                ContactData contactData = resolverDAO.selectContactByUserId(requestData.getSenderId());
                                MsgVo vo = ContentResolverDAO.getLocalMsgVoSample(contactData, JSON.toJSONString(requestData), 1104);
                                resolverDAO.insertLastMsgVo(vo.getAvatar(), vo, true);
                                listener.refundSuccess();
                            }
                        });
            }
        });
        return alertDialogBuilder.create();
    }

    /**
     * Mirrors the refund dialog. It differs in the API call (agreeDetainedFee), the status written
     * (DETAIN_FINISH_STATUS), the message code (1106 instead of 1104) and the callback
     * (detainSuccess).
     */
    public static Dialog AgreeApplyDetainDialog(final ContentResolverDAO resolverDAO, final Context context, final RequestData requestData,
                                                final AgreeApplyDialogListener listener) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("同意扣保");
        alertDialogBuilder.setMessage("同意扣保吗?");
        alertDialogBuilder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialogBuilder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String token  = EncryptUtil.md5("123456");
                ApiFactory.paymentApi().agreeDetainedFee(requestData.getTradeNo(), requestData.getRequestId(),
                        token,"md5",new JsonResultHandler() {
                            @Override
                            public void handleJsonData(JsonDataResult dataResult) {
                                Util.showToast(context, "扣款成功");
                                // DETAIN_FINISH_STATUS has the same value, 2, as
                                // REFUND_FINISH_STATUS, so the stored status alone does not tell
                                // which agreement happened.
                                resolverDAO.updateRequestMsgStatus(requestData.getMsgId(), DepositConstant.DETAIN_FINISH_STATUS);
                                ContactData contactData = resolverDAO.selectContactByUserId(requestData.getSenderId());
                                MsgVo vo = ContentResolverDAO.getLocalMsgVoSample(contactData, JSON.toJSONString(requestData), 1106);
                                resolverDAO.insertLastMsgVo(vo.getAvatar(), vo, true);
                                listener.detainSuccess();
                    }
                });
            }
        });
        return alertDialogBuilder.create();
    }

}
