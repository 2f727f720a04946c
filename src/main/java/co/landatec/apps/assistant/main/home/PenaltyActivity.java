/*
 * Screen for querying traffic penalties for a plate in a chosen city. The user picks a city in
 * PenaltyCityChooseActivity, and the returned PenaltyCityData drives init, which decides which
 * engine, frame and registration fields are shown and how long each must be. onBtnGetPenaltyClick
 * checks the inputs against that same data. The query first goes to the app's own API through
 * ApiFactory. When that yields nothing, fails or throws, loadFromJuhe asks Juhe directly and, on a
 * non-empty answer, uploads the raw list back with uploadWzData. Results from either source go to
 * the adapter, and the UPDATE_LIST message then swaps the search box for the list.
 */
package co.landatec.apps.assistant.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.PenaltyCityData;
import co.landatec.apps.assistant.api.data.PenaltyData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.main.adapter.PenaltyAtapter;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import java.util.List;

public class PenaltyActivity extends Activity {

    /**
     * The only message mHalder acts on. Any other what value is ignored but still reported as
     * handled.
     */
    private static final int UPDATE_LIST = -1;

    @InjectView(R.id.txt_city)
    TextView txtCity;

    @InjectView(R.id.keyword_container)
    LinearLayout keywordContainer;
    @InjectView(R.id.search_box)
    LinearLayout searchBox;
    @InjectView(R.id.btn_get_penalty)
    Button btnGetPenalty;
    @InjectView(R.id.txt_plate_number)
    EditText txtPlateNumber;
    @InjectView(R.id.txt_engineno)
    EditText txtEngineno;
    @InjectView(R.id.txt_classno)
    EditText txtClassno;
    @InjectView(R.id.txt_registno)
    EditText txtRegistno;
    @InjectView(R.id.list_penalties)
    ListView penaltiesListView;
    private ProgressDialog progressDialog;

    private PenaltyAtapter penaltyAtapter;
    @InjectView(R.id.txt_title)
    TextView txtTitle;

    /**
     * Null until a city is picked and returned through onActivityResult. Both init and the query
     * read it.
     */
    private PenaltyCityData penaltyCityData;

    /**
     * Built during field initialization, so it is tied to the looper of the thread that creates
     * the activity. Both query paths post UPDATE_LIST here, so the switch from search box to list
     * happens in this one place.
     */
    private Handler mHalder = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    // The title embeds the city label and the plate text as they stand when the
                    // message is handled.
                    txtTitle.setText("违章查询(" + txtCity.getText().toString() + " " + txtPlateNumber.getText().toString() + ")");
                    searchBox.setVisibility(View.GONE);
                    penaltiesListView.setVisibility(View.VISIBLE);
                    penaltyAtapter.notifyDataSetChanged();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_penalty);
        ButterKnife.inject(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setText("违章查询中...");

        penaltyAtapter = new PenaltyAtapter(this);
        penaltiesListView.setAdapter(penaltyAtapter);

        // A bound vehicle fills in its plate. Otherwise the plate field is enabled for typing.
        if (VehicleController.getInstance().isBinded()) {
            txtPlateNumber.setText(VehicleController.getInstance().getPlateNumber());
        } else {
            txtPlateNumber.setEnabled(true);
        }
    }

    @OnClick(R.id.txt_city)
    public void onTxtCityClick() {
        Intent intent = new Intent(this, PenaltyCityChooseActivity.class);
        // Request code 1 is never checked on return; onActivityResult looks only at the result
        // code.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClick() {
        finish();
    }

    @OnClick(R.id.btn_get_penalty)
    public void onBtnGetPenaltyClick() {
        // Upper-casing lets a lowercase second letter pass the A–Z check, so "粤b12345" becomes
        // "粤B12345".
        final String plateNumber = txtPlateNumber.getText().toString().toUpperCase();
        if (TextUtils.isEmpty(plateNumber)) {
            Util.showToast(this, "车牌号不能为空");
            return;
        } else {
            // A valid plate has exactly 7 characters, with a first character found in strs and a
            // second that is an uppercase Latin letter. For "粤B12345" the loop finds "粤", sees 'B'
            // and sets con. A known first character followed by a digit breaks out with con still
            // false. An unknown first character ends the loop without ever setting con.
            if (plateNumber.length() == 7) {
                boolean con = false;
                String ct = plateNumber.substring(0, 1);
                for (String s : strs) {
                    if (!s.equals(ct)) {
                        continue;
                    }
                    char c = plateNumber.charAt(1);
                    if (c >= 'A' && c <= 'Z') {
                        con = true;
                    }
                    break;
                }
                if (!con) {
                    Util.showToast(this, "车牌号不正确");
                    return;
                }
            } else {
                Util.showToast(this, "车牌号不正确");
                return;
            }
        }

        final String engineno = txtEngineno.getText().toString();
        // Each of the three checks runs only when the chosen city needs that field. A required
        // length above zero must match exactly, so a length of 6 rejects "12345". A length of zero
        // accepts any non-empty value. The message asks for the last N characters.
        if (penaltyCityData.isEngine()) {
            if (TextUtils.isEmpty(engineno)) {
                Util.showToast(this, "发动机号不能为空");
                return;
            } else if (penaltyCityData.getEngineno() > 0 && engineno.length() != penaltyCityData.getEngineno()) {
                Util.showToast(this, "请输入发动机号后" + penaltyCityData.getEngineno() + "位");
                return;
            }
        }

        final String classno = txtClassno.getText().toString();
        if (penaltyCityData.isClassa()) {
            if (TextUtils.isEmpty(classno)) {
                Util.showToast(this, "车架号不能为空");
                return;
            } else if (penaltyCityData.getClassno() > 0 && classno.length() != penaltyCityData.getClassno()) {
                Util.showToast(this, "请输入车架号后" + penaltyCityData.getClassno() + "位");
                return;
            }
        }

        final String registno = txtRegistno.getText().toString();
        if (penaltyCityData.isRegist()) {
            if (TextUtils.isEmpty(registno)) {
                Util.showToast(this, "登记证书号不能为空");
                return;
            } else if (penaltyCityData.getRegistno() > 0 && registno.length() != penaltyCityData.getRegistno()) {
                Util.showToast(this, "请输入登记证书号后" + penaltyCityData.getRegistno() + "位");
                return;
            }
        }

        // The dialog and the disabled button stay in place through a fallback to loadFromJuhe,
        // which dismisses and re-enables them when it finishes.
        progressDialog.show();
        btnGetPenalty.setEnabled(false);

        ApiFactory.juheApi().getWzData(plateNumber, penaltyCityData.getCityCode(), new JsonResultHandler<List<PenaltyData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<PenaltyData>> dataResult) {
                try {
                    List<PenaltyData> list = dataResult.getData(new TypeReference<List<PenaltyData>>() {
                    });
                    // An empty list, an exception while reading the data, or an error result all
                    // fall through to loadFromJuhe.
                    if (!list.isEmpty()) {
                        progressDialog.dismiss();
                        btnGetPenalty.setEnabled(true);

                        penaltyAtapter.addList(list);
                        mHalder.sendEmptyMessage(UPDATE_LIST);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadFromJuhe(plateNumber, engineno, classno, registno);
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                loadFromJuhe(plateNumber, engineno, classno, registno);
            }

        });
    }

    /**
     * Queries Juhe with the city code and the entered values, always asking for JSON. When err is
     * 0 and resultcode is "200", result.lists is parsed. Any other resultcode shows the returned
     * reason, and a nonzero err shows the callback's reason.
     */
    private void loadFromJuhe(final String plateNumber, final String engineno, final String classno, final String registno) {
        Parameters params = new Parameters();
        params.add("key", "YOUR_JUHE_API_KEY");
        params.add("dtype", "json");
        params.add("city", penaltyCityData.getCityCode());
        params.add("hphm", plateNumber);
        params.add("hpzl", "02");
        params.add("engineno", engineno);
        params.add("classno", classno);
        params.add("registno", registno);
        JuheData.executeWithAPI(36, "http://v.juhe.cn/wz/query", "get", params, new DataCallBack() {
            @Override
            public void resultLoaded(int err, String reason, String result) {
                // Done first so that every outcome, including the parse failure caught below,
                // unlocks the screen.
                progressDialog.dismiss();
                btnGetPenalty.setEnabled(true);

                if (err == 0) {
                    JSONObject jobj = JSON.parseObject(result);
                    String resultcode = jobj.getString("resultcode");
                    if (!"200".equals(resultcode)) {
                        Util.showToast(PenaltyActivity.this, jobj.getString("reason"));
                        return;
                    } else {
                        try {
                            JSONObject jsonResult = jobj.getJSONObject("result");
                            // Kept as a raw string so the same text can be parsed here and also
                            // uploaded unchanged.
                            String data = jsonResult.getString("lists");
                            List<PenaltyData> list = JSON.parseObject(data, new TypeReference<List<PenaltyData>>() {
                            });
                            if (list.isEmpty()) {
                                Util.showToast(PenaltyActivity.this, "查询结果为空");
                            } else {
                                // Sends the plate and city code along with the raw list, so the
                                // app's API receives exactly what Juhe returned.
                                uploadWzData(plateNumber, penaltyCityData.getCityCode(), data);

                                penaltyAtapter.addList(list);
                                mHalder.sendEmptyMessage(UPDATE_LIST);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Util.showToast(PenaltyActivity.this, reason);
                }
            }
        });
    }

    /**
     * The handler leaves handleJsonData empty, so a successful upload changes nothing on screen.
     */
    private void uploadWzData(String plateNumber, String cityCode, String data) {
        ApiFactory.juheApi().uploadWzData(plateNumber, cityCode, data, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted. A result code of 1 with an intent carries the picked city
        // under "city_data". Any other result, such as backing out of the picker, keeps the
        // previous city.
        if (resultCode == 1 && data != null) {
            penaltyCityData = (PenaltyCityData) data.getSerializableExtra("city_data");
            init();
        }
    }

    /**
     * Shows the city and enables the query button. Then, for each of the frame, engine and
     * registration numbers, it hides the field when the city does not need it. Otherwise it shows
     * the field and, for a nonzero length, limits input to that many characters and sets a hint
     * asking for the last that many.
     */
    private void init() {
        if (penaltyCityData != null) {
            btnGetPenalty.setEnabled(true);
            txtCity.setText(penaltyCityData.getProvince() + " " + penaltyCityData.getCityName());

            keywordContainer.setVisibility(View.VISIBLE);
            if (!penaltyCityData.isClassa()) {
                txtClassno.setVisibility(View.GONE);
            } else {
                txtClassno.setVisibility(View.VISIBLE);
                if (penaltyCityData.getClassno() != 0) {
                    // LengthFilter stops typing past the limit. Together with the exact-length
                    // check in onBtnGetPenaltyClick, this means the entry must be exactly that
                    // long.
                    txtClassno.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(penaltyCityData.getClassno())
                    });
                    txtClassno.setHint("请输入车架号后" + penaltyCityData.getClassno() + "位");
                }
            }

            if (!penaltyCityData.isEngine()) {
                txtEngineno.setVisibility(View.GONE);
            } else {
                txtEngineno.setVisibility(View.VISIBLE);
                if (penaltyCityData.getEngineno() != 0) {
                    txtEngineno.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(penaltyCityData.getEngineno())
                    });
                    txtEngineno.setHint("请输入发动机号后" + penaltyCityData.getEngineno() + "位");
                }
            }

            if (!penaltyCityData.isRegist()) {
                txtRegistno.setVisibility(View.GONE);
            } else {
                txtRegistno.setVisibility(View.VISIBLE);
                if (penaltyCityData.getRegistno() != 0) {
                    txtRegistno.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(penaltyCityData.getRegistno())
                    });
                    txtRegistno.setHint("登记证书号后" + penaltyCityData.getRegistno() + "位");
                }
            }
        }
    }

    /**
     * Allowed first characters of a plate, one per entry, compared with the plate's first
     * character in onBtnGetPenaltyClick.
     */
    private String[] strs = new String[]{
            "京", "津", "冀", "晋", "蒙",
            "辽", "吉", "黑",
            "沪", "苏", "浙", "皖", "闽", "赣", "鲁",
            "豫", "鄂", "湘", "粤", "桂", "琼",
            "渝", "川", "贵", "云", "藏",
            "陕", "甘", "青", "宁", "新"
    };
}
