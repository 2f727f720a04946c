/*
 * Lists the vehicles recommended for one load. View creation, a LoadRecommendVehicleRefreshEvent
 * or any CreateOrderEvent each call loadsApi().recommendVehicles with the load id, store the
 * result in vehicles and post message 0 to mHandler. The handler hides the loading text, shows the
 * empty view when the list is empty, then creates or refills the adapter. The load comes from the
 * constructor; the no-argument constructor uses a blank NewLoadData.
 */
package co.landatec.apps.assistant.load.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.load.adapter.RecommendVehicleListAdapter;
import co.landatec.apps.assistant.load.event.CreateOrderEvent;
import co.landatec.apps.assistant.load.event.ui.LoadRecommendVehicleRefreshEvent;
import co.landatec.apps.lib.activity.EventBusFragment;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐车辆
 */
public class DispatchTabVehiclesFragment extends EventBusFragment {

    @InjectView(R.id.trades)
    ListView applyList;
    @InjectView(R.id.layout_empty)
    LinearLayout empty;
    @InjectView(R.id.txt_loading)
    TextView loading;


    /**
     * Starts as an empty list so isEmpty works even before the first result arrives.
     */
    private List<VehicleData> vehicles = new ArrayList<VehicleData>();
    private RecommendVehicleListAdapter recommendVehicleListAdapter;
    private NewLoadData newLoadData = new NewLoadData();


    public DispatchTabVehiclesFragment() {
    }

    public DispatchTabVehiclesFragment(NewLoadData newLoadData) {
        this.newLoadData = newLoadData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dispatch_tab_vehicles, container, false);
        View footer = inflater.inflate(R.layout.foot_dispatch_tab, null, false);
        ButterKnife.inject(this, view);
        // The footer is added before setAdapter, as older ListView versions require, and it cannot
        // be selected.
        applyList.addFooterView(footer, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        recommendVehicles();
    }

    private void recommendVehicles() {
        ApiFactory.loadsApi().recommendVehicles(newLoadData.getLoadId(), new JsonResultHandler<List<VehicleData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<VehicleData>> dataResult) {
                // A null payload is replaced by an empty list, so the handler shows the empty
                // view.
                if (dataResult.getData() == null) {
                    vehicles = new ArrayList<VehicleData>();
                } else {
                    vehicles = dataResult.getData(new TypeReference<List<VehicleData>>() {
                    });
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Initialized as a field, so it runs on the looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Any exception during the update is printed and dropped, so the handler
                    // returns normally and the steps before the failing one stay applied.
                    try {
                        loading.setVisibility(View.GONE);
                        if (vehicles.isEmpty()) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                        }

                        // The first result installs a new adapter; later results swap its contents
                        // through replaceAll.
                        if (recommendVehicleListAdapter == null) {
                            recommendVehicleListAdapter = new RecommendVehicleListAdapter(getActivity(),
                                    vehicles, newLoadData);
                            applyList.setAdapter(recommendVehicleListAdapter);
                        } else {
                            recommendVehicleListAdapter.replaceAll(vehicles);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void onEventMainThread(LoadRecommendVehicleRefreshEvent event) {
        recommendVehicles();
    }

    /**
     * Reloads on every order creation, whatever load the order belongs to.
     */
    public void onEventMainThread(CreateOrderEvent event) {
        recommendVehicles();
    }

}
