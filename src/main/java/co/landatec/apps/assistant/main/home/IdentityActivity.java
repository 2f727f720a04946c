/*
 * Screen that looks up an identity card number and shows the area, birthday and sex returned for
 * it. A click on the query button locks the input, shows a progress dialog and sends the number
 * through ApiFactory.juheApi().getIdCard. The handler passes data to onSuccessResult and errors to
 * onFail. Both paths dismiss the dialog and reveal either the result panel or the error panel, and
 * both panels are hidden again each time a query starts.
 */
package co.landatec.apps.assistant.main.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.IDCardData;
import co.landatec.apps.assistant.api.result.ErrorCode;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;

public class IdentityActivity extends Activity {

    @InjectView(R.id.txt_cardno)
    EditText txtCardno;
    @InjectView(R.id.layout_result)
    LinearLayout layoutResult;
    @InjectView(R.id.layout_error)
    LinearLayout layoutError;
    @InjectView(R.id.txt_error)
    TextView txtError;
    @InjectView(R.id.btn_get_identity)
    Button btnGetIdentity;
    @InjectView(R.id.txt_area)
    TextView txtArea;
    @InjectView(R.id.txt_sex)
    TextView txtSex;
    @InjectView(R.id.txt_birthday)
    TextView txtBirthday;

    /**
     * Created once in onCreate and reused for every query.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_identity);
        // Runs after setContentView so the annotated views already exist when they are looked up.
        ButterKnife.inject(this);

        progressDialog = new ProgressDialog(this);
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClick(View view) {
        finish();
    }

    @OnClick(R.id.btn_get_identity)
    public void onBtnGetIdentityClick(View view) {
        progressDialog.setText("查询中...");
        progressDialog.show();
        btnGetIdentity.setEnabled(false);
        txtCardno.setEnabled(false);

        String cardno = txtCardno.getText().toString();

        // Hiding both panels first keeps an earlier result or error from showing while the new
        // query runs.
        layoutError.setVisibility(View.GONE);
        layoutResult.setVisibility(View.GONE);

        ApiFactory.juheApi().getIdCard(cardno, "", new JsonResultHandler<IDCardData>() {
            @Override
            public void handleJsonData(JsonDataResult<IDCardData> dataResult) {
                IDCardData cardVo = dataResult.getData(IDCardData.class);
                onSuccessResult(cardVo);
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                onFail(errorResult);
            }
        });
    }

    private void onSuccessResult(IDCardData cardVo) {
        progressDialog.dismiss();
        // A null card with no error means no record matched. The controls are unlocked so the user
        // can correct the number and retry.
        if (cardVo == null) {
            btnGetIdentity.setEnabled(true);
            txtCardno.setEnabled(true);
            layoutError.setVisibility(View.VISIBLE);
            txtError.setText("未查询到信息，请检查身份证号码是否正确");
        } else {
            // On success the query button is removed and the input stays disabled, so the screen
            // keeps this one result and leaves only the back button.
            btnGetIdentity.setVisibility(View.GONE);
            layoutResult.setVisibility(View.VISIBLE);

            txtArea.setText(cardVo.getArea());
            txtBirthday.setText(cardVo.getBirthday());
            txtSex.setText(cardVo.getSex());
        }
    }

    private void onFail(JsonErrorResult errorResult) {
        progressDialog.dismiss();
        btnGetIdentity.setEnabled(true);
        txtCardno.setEnabled(true);

        layoutError.setVisibility(View.VISIBLE);
        // A parameter error gets a message that the number is wrong. Any other code gets a generic
        // try-again-later message.
        if (errorResult.getErrorCode() == ErrorCode.PARAM_ERROR.getCode()) {
            txtError.setText("身份证号码不正确");
        } else {
            txtError.setText("服务器开小差了，请稍后重试");
        }
    }
}
