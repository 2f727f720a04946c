/*
 * Shows the deposit dashboard: two tab fragments in the tab_content container, driven by the
 * deposit_tabs RadioGroup through FragmentTabAdapter, plus three header buttons. onCreate inflates
 * the layout, binds the views, sends all three buttons to the one onClick, then builds the tabs.
 * Views have to be bound before listeners are attached or the button fields are still null. Other
 * screens open it with actionStart, which passes no extras.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.deposit.fragment.DepositTabHistoryFragment;
import co.landatec.apps.assistant.deposit.fragment.DepositTabProcessFragment;
import co.landatec.apps.assistant.main.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class DepositDashboardActivity extends FragmentActivity implements View.OnClickListener {
    @InjectView(R.id.btn_select_pay_object)
    ImageButton selectPayObject;
    @InjectView(R.id.deposit_tabs)
    RadioGroup depositTabs;
    @InjectView(R.id.btn_back)
    ImageButton back;
    @InjectView(R.id.btn_request)
    ImageButton request;
    /**
     * Insertion order decides the tab order handed to the adapter: process first, history second.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentTabAdapter tabAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_dashboard);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);
        selectPayObject.setOnClickListener(this);
        back.setOnClickListener(this);
        request.setOnClickListener(this);
        initTab();
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DepositDashboardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so any other view routed here is ignored.
        switch (v.getId()) {
            case R.id.btn_select_pay_object:
                DepositCollectObjectActivity.actionStart(this);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_request:
                DepositRequestsActivity.actionStart(this);
                break;
        }
    }

    /**
     * Runs once per onCreate, so the list starts empty and ends with exactly two fragments.
     */
    private void initTab() {
        fragmentList.add(new DepositTabProcessFragment());
        fragmentList.add(new DepositTabHistoryFragment());
        // Looks up the same id ButterKnife already bound, so the field ends up pointing at the
        // same RadioGroup.
        depositTabs = (RadioGroup) this.findViewById(R.id.deposit_tabs);
        // The adapter receives the activity, the fragment list, the container id and the group. It
        // is kept in a field so it stays referenced for the activity's lifetime.
        tabAdapter = new FragmentTabAdapter(this, fragmentList, R.id.tab_content, depositTabs);
    }
}
