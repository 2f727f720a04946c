/*
 * Shows the user's fleets as an expandable list of three groups: fleets they manage, a
 * create-fleet entry, and fleets they have joined. onViewCreated sets up the header bar, the
 * adapter and the empty-state views. Each bus event handler posts message 0 to a handler, which
 * refills the adapter and switches between the list and the empty layout. The group data is not
 * cached: getData queries FleetController again on every call.
 */
package co.landatec.apps.assistant.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.contact.activity.AddContactActivity;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.activity.FleetCreateActivity;
import co.landatec.apps.assistant.fleet.activity.FleetMapActivity;
import co.landatec.apps.assistant.fleet.activity.FleetMembersActivity;
import co.landatec.apps.assistant.fleet.activity.FleetVehicleSearchActivity;
import co.landatec.apps.assistant.fleet.event.FleetChangeEvent;
import co.landatec.apps.assistant.fleet.event.FleetCreateEvent;
import co.landatec.apps.assistant.fleet.event.RemovedVehicleEvent;
import co.landatec.apps.assistant.fleet.event.SyncedFleetsEvent;
import co.landatec.apps.assistant.fleet.event.ui.AddVehicleDirectEvent;
import co.landatec.apps.assistant.fleet.event.ui.FleetRefreshEvent;
import co.landatec.apps.assistant.main.adapter.CustomExpandableListViewAdapter;
import co.landatec.apps.assistant.main.vo.FleetCategoryVo;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.ClearEditText;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.EventBusFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The onEventMainThread methods follow the EventBus naming convention for events delivered on the
 * main thread. Every one of them leads to the same refresh through the handler.
 */
public class FleetsFragment extends EventBusFragment {

    private ExpandableListView fleetsExpandListView;
    private CustomExpandableListViewAdapter customExpandableListViewAdapter;
    private CommonHeaderBar commonHeaderBar;
    private ClearEditText search;
    private RelativeLayout contactLayout;
    private LinearLayout searchLayout;
    private LinearLayout emptyLayout;
    private Button createFleet;

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the fragment.
     * Message 0 is the only code it acts on; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Once an adapter exists, its contents are swapped in place so the list view
                    // keeps the same adapter. Only when none exists is one created and attached.
                    if (customExpandableListViewAdapter != null) {
                        customExpandableListViewAdapter.replaceAll(getData());
                    } else {
                        customExpandableListViewAdapter = new CustomExpandableListViewAdapter(
                                getData(), getActivity());
                        fleetsExpandListView
                                .setAdapter(customExpandableListViewAdapter);
                    }

                    // Indices 0 and 2 are the managed and joined groups. Index 1, the create
                    // entry, never gets a fleet list, so it is left out of the check. For example,
                    // with zero managed fleets and zero joined fleets the empty layout is shown
                    // and the list is hidden. Each getData call here queries the controller again.
                    if (getData().get(0).getFleetDataList().isEmpty()
                            && getData().get(2).getFleetDataList().isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        fleetsExpandListView.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        fleetsExpandListView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Does not call super and writes nothing into outState, so no fragment or view state is put in
     * the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_expand_fleets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fleetsExpandListView = (ExpandableListView) getView().findViewById(
                R.id.custom_expandable_list_view);
        // A null indicator removes the default expand arrow from every group row.
        fleetsExpandListView.setGroupIndicator(null);

        commonHeaderBar = (CommonHeaderBar) getView().findViewById(
                R.id.common_header_bar);
        // The back arrow is hidden, and the left text button is reused as the entry to the fleet
        // map screen.
        commonHeaderBar.hidePrevBtn();
        commonHeaderBar.prevTxtBtn.setVisibility(View.VISIBLE);
        commonHeaderBar.prevTxtBtn.setText("地图");
        commonHeaderBar.prevTxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();
                context.startActivity(new Intent(context, FleetMapActivity.class));
            }
        });
        commonHeaderBar.setHeaderTitle(R.string.fleet_fragment_title);
        // The plus button on the right opens the add-contact screen. The contact row further down
        // opens the same screen.
        commonHeaderBar.moreEnable();
        commonHeaderBar.setMoreBtnDrawable(R.drawable.ic_action_plus);
        commonHeaderBar.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddContactActivity.actionStart(getActivity());
            }
        });
        commonHeaderBar.showSearch();
        commonHeaderBar.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FleetVehicleSearchActivity.actionStart(getActivity());
            }
        });

        // The adapter is attached here, before the first event arrives. This means the handler
        // normally takes the replaceAll branch.
        customExpandableListViewAdapter = new CustomExpandableListViewAdapter(
                getData(), getActivity());

        fleetsExpandListView.setAdapter(customExpandableListViewAdapter);

        // 初始化时，我管理的车队和我加入的车队这两个组都展开。 第一组赋值0、第二组赋值1、依此类推。
        fleetsExpandListView.expandGroup(0);
        // Index 2 is the joined-fleets group. Index 1, the create entry, stays collapsed.
        fleetsExpandListView.expandGroup(2);

        contactLayout = (RelativeLayout) getView().findViewById(R.id.contact);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),
                        AddContactActivity.class);
                v.getContext().startActivity(intent);
            }
        });
        emptyLayout = (LinearLayout) getView().findViewById(R.id.layout_empty);
        createFleet = (Button) getView().findViewById(R.id.btn_create_fleet);

        // Same test as in the handler, so the first layout matches what later refreshes would
        // show.
        if (getData().get(0).getFleetDataList().isEmpty()
                && getData().get(2).getFleetDataList().isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            fleetsExpandListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            fleetsExpandListView.setVisibility(View.VISIBLE);
        }

        createFleet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FleetCreateActivity.actionStart(getActivity(), false, false);
            }
        });
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The groups are added in a fixed order: managed, create, joined. The hard-coded indices 0 and
     * 2 used elsewhere depend on this order, so reordering it would break the empty check and the
     * expanded groups.
     */
    private List<FleetCategoryVo> getData() {
        List<FleetCategoryVo> fleetCategoryVos = new ArrayList<FleetCategoryVo>();
        FleetCategoryVo fleetCategoryVo1 = new FleetCategoryVo();
        fleetCategoryVo1.setName("我管理的车队");
        FleetCategoryVo fleetCategoryVo2 = new FleetCategoryVo();
        // This group is given a name only and no fleet list.
        fleetCategoryVo2.setName("创建车队");
        FleetCategoryVo fleetCategoryVo3 = new FleetCategoryVo();
        fleetCategoryVo3.setName("我加入的车队");

        // Managed fleets come from getLocalManagedFleets, while joined fleets come from
        // getJoinedFleets.
        fleetCategoryVo1.setFleetDataList(FleetController.getInstance(
                getActivity()).getLocalManagedFleets());
        fleetCategoryVo3.setFleetDataList(FleetController.getInstance(
                getActivity()).getJoinedFleets());

        fleetCategoryVos.add(fleetCategoryVo1);
        fleetCategoryVos.add(fleetCategoryVo2);
        fleetCategoryVos.add(fleetCategoryVo3);

        return fleetCategoryVos;
    }

    /**
     * A finished fleet sync rebuilds the list through message 0.
     */
    public void onEventMainThread(SyncedFleetsEvent event) {
        handler.sendEmptyMessage(0);
    }

    public void onEventMainThread(FleetCreateEvent event) {
        // An event without fleet data is ignored completely: no toast, no navigation and no
        // refresh.
        if (event.fleetData != null) {
            FleetData fleetData = event.fleetData;
            Util.showToast(getActivity(), "" + fleetData.getName() + "车队创建成功");
            // The return value is discarded. The list shown is rebuilt from getLocalManagedFleets
            // when message 0 is handled.
            FleetController.getInstance(getActivity()).getManagedFleets();
            Intent intent = new Intent(getActivity(), FleetMembersActivity.class);
            // The members screen receives is_mine set to 1 and the fleet as a Parcelable. The cast
            // fails at runtime if FleetData is not Parcelable.
            intent.putExtra("is_mine", 1);
            intent.putExtra("fleet", (Parcelable) fleetData);
            startActivity(intent);
            // The refresh is posted after the members screen has been launched, so the list is
            // updated while this fragment is behind it.
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * 车队刷新完成后，通知车队界面更新
     */
    public void onEventMainThread(FleetRefreshEvent event) {
        handler.sendEmptyMessage(0);
    }

    /**
     * 车辆从车队移除事件
     */
    public void onEventMainThread(RemovedVehicleEvent event) {
        // A vehicle leaving a fleet triggers the same full rebuild of all groups.
        handler.sendEmptyMessage(0);
    }

    /**
     * 车辆添加进入车队事件
     */
    public void onEventMainThread(AddVehicleDirectEvent event) {
        handler.sendEmptyMessage(0);
    }


    /**
     * 车队有更新时通知UI更新
     */
    public void onEventMainThread(FleetChangeEvent event) {
        // Several events arriving close together each post their own message, and each message
        // rebuilds all three groups from the controller.
        handler.sendEmptyMessage(0);
    }

}
