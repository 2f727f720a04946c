/*
 * Lets the user tick contacts from the friend list returned by ContactDao and share the fleet
 * whose id arrives in the launch intent with them. onCreate reads the fleet id, then initView
 * wires the buttons and search box, initData loads the friends, and renderData attaches the
 * adapter. Search results are a second list holding the same ContactData objects, so a contact's
 * checked flag is the same whichever list is on screen. The OK button builds an id string from the
 * full list and sends the share request; jsonResultHandler shows a toast on failure, or on success
 * starts a fleet sync and closes the screen.
 */
package co.landatec.apps.assistant.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.fleet.job.SyncFleetsJob;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.job.BaseSyncDataJob;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactChooseFleetShareActivity extends StatActivity {

    private TextView vSearchEditText;
    private LinearLayout vSearchClearLayout;
    /**
     * Reused filter result: it is cleared and refilled on every keystroke, and the adapter holds
     * this same instance, so its contents change in place.
     */
    private List<ContactData> searchContactDatas = new ArrayList<ContactData>();

    /**
     * Full friend list, loaded once. The adapter starts on this list, and the checked flags read
     * by getContactIdsString live on its elements.
     */
    private List<ContactData> contactDatas;

    private int fleetId;

    private Button cancelBtn, okBtn;
    private ListView contactLv;
    private ContactChooseAdapter contactChooseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_choose_fleet_share);

        // getExtras() returns null when the intent has no extras, so the caller must always put
        // the extra. A missing key gives 0.
        fleetId = getIntent().getExtras().getInt("fleetId");

        // initView must run before renderData, which uses contactLv. initData must also come
        // before renderData, because the adapter wraps contactDatas.
        initView();
        initData();
        renderData();
    }

    private void initView() {
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        okBtn = (Button) findViewById(R.id.ok_btn);
        contactLv = (ListView) findViewById(R.id.contact_lv);

        vSearchEditText = (EditText) findViewById(R.id.keyword);
        vSearchClearLayout = (LinearLayout) findViewById(R.id.keyword_clear);

        //取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //确定
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked contacts from the full list are sent, including ticked contacts hidden
                // by the current search.
                String contactIds = contactChooseAdapter.getContactIdsString();
                // With nothing ticked, a toast asks the user to pick someone and no request is
                // sent.
                if (StringUtils.isEmpty(contactIds)) {
                    Util.showToast(ContactChooseFleetShareActivity.this, "请选择共享对象");
                    return;
                }
                // The call returns without the result, which arrives later in jsonResultHandler.
                ApiFactory.fleetApi().shareFleetWith(fleetId, contactIds, jsonResultHandler);
            }
        });

        //搜索条输入变化
        vSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The clear button is only shown here. It is hidden when the field loses focus or
                // the button is clicked.
                if (s.length() > 0)
                    vSearchClearLayout.setVisibility(View.VISIBLE);

                searchContactDatas.clear();

                // Case-insensitive substring match on name or description. Typing "ab" keeps a
                // contact named "Abc", since "ABC" contains "AB". Empty text matches every
                // contact, so clearing the box restores the full list.
                for (ContactData contactData : contactDatas) {
                    // Null name or description is replaced with "" on the shared object itself, so
                    // toUpperCase below cannot throw.
                    if (contactData.getName() == null) {
                        contactData.setName("");
                    }
                    if (contactData.getDes() == null) {
                        contactData.setDes("");
                    }
                    if (contactData.getName().toUpperCase().contains(s.toString().toUpperCase()) ||
                            contactData.getDes().toUpperCase().contains(s.toString().toUpperCase())) {
                        searchContactDatas.add(contactData);
                    }
                }
                // From here on, list positions index the filtered list, not contactDatas.
                contactChooseAdapter.setContactDatas(searchContactDatas);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //搜索条焦点变化
        vSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    vSearchClearLayout.setVisibility(View.GONE);
                } else {
                    // Whitespace-only text does not bring the clear button back, because the text
                    // is trimmed first.
                    if (vSearchEditText.getText().toString().trim().length() > 0) {
                        vSearchClearLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //清空搜索条
        vSearchClearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which refills the adapter with every
                // contact.
                vSearchEditText.setText("");
                vSearchEditText.clearFocus();
                vSearchClearLayout.setVisibility(View.GONE);

                // 隐藏软键盘
                InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(vSearchEditText.getWindowToken(), 0);
            }
        });
    }

    private void initData() {
        contactDatas = ContactDao.getInstance().getFriends(false);
    }

    private void renderData() {
        contactChooseAdapter = new ContactChooseAdapter(ContactChooseFleetShareActivity.this, contactDatas);
        contactLv.setAdapter(contactChooseAdapter);
        contactLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list, which may be the filtered one. The
                // toggle changes the shared object, so the full list sees it too.
                contactChooseAdapter.checkEnable(position);
            }
        });
    }

    /**
     * Shows whichever list it was last given, one row per contact with a checkbox, name, avatar
     * and description, and toggles checked flags on those objects.
     */
    class ContactChooseAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater layoutInflater;
        /**
         * The empty list is always replaced in the constructor.
         */
        private List<ContactData> contactDatas = new ArrayList<ContactData>();
        private ImageViewUtils imageViewUtils;

        ContactChooseAdapter(Context context, List<ContactData> contactDatas) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            this.contactDatas = contactDatas;
            this.imageViewUtils = new ImageViewUtils();
        }

        @Override
        public int getCount() {
            return contactDatas.size();
        }

        @Override
        public ContactData getItem(int position) {
            return contactDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift when the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            ContactData contactData = this.getItem(position);
            // Inflates only when there is no view to recycle, and caches the child views in the
            // tag so later binds skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_contact_choose, parent, false);
                viewHolder.chooseContactNameTv = (TextView) convertView.findViewById(R.id.choose_contact_name);
                viewHolder.chooseContactCb = (CheckBox) convertView.findViewById(R.id.choose_contact_checkbox);
                viewHolder.chooseAvatarIv = (ImageView) convertView.findViewById(R.id.choose_contact_avatar);
                viewHolder.choosePlateNumberTv = (TextView) convertView.findViewById(R.id.choose_plate_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled row still shows the previous contact's state, so the checkbox is set
            // again on every bind.
            viewHolder.chooseContactCb.setChecked(contactData.isChecked());
            viewHolder.chooseContactNameTv.setText(contactData.getName());
            //显示联系人头像
            if (StringUtils.isNotBlank(contactData.getAvatar())) {
                // Loads the avatar through ImageViewUtils when a non-blank value is present.
                // Otherwise the default squared avatar drawable is shown.
                imageViewUtils.displaySquaredImage(context, contactData.getAvatar(), viewHolder.chooseAvatarIv, 90, 90);
            } else {
                viewHolder.chooseAvatarIv.setImageDrawable(context.getResources().getDrawable(R.drawable.user_default_avatar_squared));
            }
            viewHolder.choosePlateNumberTv.setText(contactData.getDes());
            return convertView;
        }

        public void checkEnable(int index) {
            ContactData contactData = this.getItem(index);
            // Flips the flag, then notifies so the visible checkbox redraws.
            contactData.setChecked(!contactData.isChecked());
            notifyDataSetChanged();
        }

        public String getContactIdsString() {
            StringBuilder sb = new StringBuilder();
            // Reads the activity's full list, not this adapter's field.
            for (ContactData contactData : ContactChooseFleetShareActivity.this.contactDatas) {
                if (contactData.isChecked()) {
                    sb.append(contactData.getUid()).append(",");
                }
            }

            // Example: uids 3 and 7 ticked give "3,7," here, then "3,7" after the trim. With
            // nothing ticked, the result is "".
            String str = sb.toString();

            if (str.length() > 0) {
                // Removes the trailing comma added after the last id.
                str = str.substring(0, str.lastIndexOf(","));
            }

            return str;
        }

        public void setContactDatas(List<ContactData> contactDatas) {
            // Stores the given list itself, not a copy.
            this.contactDatas = contactDatas;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private CheckBox chooseContactCb;
            private TextView chooseContactNameTv;
            private ImageView chooseAvatarIv;
            private TextView choosePlateNumberTv;
        }

    }

    private JsonResultHandler jsonResultHandler = new JsonResultHandler() {

        @Override
        public void handleJsonError(JsonErrorResult errorResult) {
            // On failure only a toast is shown; the screen stays open and the ticks are kept.
            Util.showToast(ContactChooseFleetShareActivity.this, "车队共享出错！");
        }

        @Override
        public void handleJsonData(JsonDataResult dataResult) {
            Util.showToast(ContactChooseFleetShareActivity.this, "共享成功！");
            // The static flag is set before the sync job is queued. The job is added in the
            // background, and the activity finishes without waiting for it.
            SyncFleetsJob.isLocked = true;
            MainApplication.getJobManager().addJobInBackground(new SyncFleetsJob(BaseSyncDataJob.MID));
            ContactChooseFleetShareActivity.this.finish();
        }
    };

}
