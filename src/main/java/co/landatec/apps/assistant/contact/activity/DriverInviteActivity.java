/*
 * Shows a screen with a back button and a list of group invites, using DriverInviteAdapter over a
 * local list.
 */
package co.landatec.apps.assistant.contact.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.GroupInviteData;
import co.landatec.apps.assistant.widget.adapter.DriverInviteAdapter;
import co.landatec.apps.lib.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DriverInviteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;

    private ListView mListview;

    private DriverInviteAdapter mAdapter;

    /**
     * The list is given to the adapter, so items added to it later would appear after the adapter
     * is notified.
     */
    private List<GroupInviteData> contactVos = new ArrayList<GroupInviteData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invite);

        back = (ImageView) findViewById(R.id.btn_back);

        mListview = (ListView) findViewById(R.id.contacts_list);

        mAdapter = new DriverInviteAdapter(this, contactVos);
        mListview.setAdapter(mAdapter);

        back.setOnClickListener(this);

        initQuery();
    }

    private void initQuery() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
