/*
 * Shows the drivers who have responded to one load. On view creation, and again on a matching
 * apply event or any order-creation event, it asks loadsApi().vieDrivers for that load's applies,
 * stores the list and posts message 0 to mHandler. The handler builds or refills the adapter and
 * toggles the loading and empty views. The load is fixed by the constructor; the no-argument
 * constructor uses a blank NewLoadData.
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
import co.landatec.apps.assistant.api.data.ApplyData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.load.adapter.ApplyListAdapter;
import co.landatec.apps.assistant.load.event.CreateOrderEvent;
import co.landatec.apps.assistant.load.event.ui.LoadApplyEvent;
import co.landatec.apps.lib.activity.EventBusFragment;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车友
 * <p/>
 * 显示对正在处理的货源, 作出反应的司机信息
 */
public class DispatchTabDriversFragment extends EventBusFragment {
    @InjectView(R.id.trades)
    ListView applyList;
    @InjectView(R.id.layout_empty)
    LinearLayout empty;
    @InjectView(R.id.txt_loading)
    TextView loading;

    private List<ApplyData> applyDatas;
    private ApplyListAdapter applyListAdapter;
    /**
     * Defaults to an empty NewLoadData so getLoadId can be called when the fragment is built
     * without arguments.
     */
    private NewLoadData newLoadData = new NewLoadData();


    public DispatchTabDriversFragment() {
    }

    public DispatchTabDriversFragment(NewLoadData newLoadData) {
        this.newLoadData = newLoadData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dispatch_tab_drivers, container, false);
        View footer = inflater.inflate(R.layout.foot_dispatch_tab, null, false);
        ButterKnife.inject(this, view);
        // The footer is added before any adapter is set, which older ListView versions require,
        // and it is not selectable.
        applyList.addFooterView(footer, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vieDrivers();
    }

    private void vieDrivers() {
        // The second argument is passed as 0L unchanged. The callback only stores applyDatas and
        // leaves all view work to mHandler, so views are touched only on the handler's looper
        // thread.
        ApiFactory.loadsApi().vieDrivers(newLoadData.getLoadId(), 0L, new JsonResultHandler<List<ApplyData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<ApplyData>> dataResult) {
                // A null payload becomes an empty list, so the handler shows the empty view
                // instead of failing on a null list.
                if (dataResult.getData() == null) {
                    applyDatas = new ArrayList<ApplyData>();
                } else {
                    applyDatas = dataResult.getData(new TypeReference<List<ApplyData>>() {
                    });
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (applyDatas == null) {
                        applyDatas = new ArrayList<ApplyData>();
                    }
                    // The first result creates and sets the adapter; later results replace its
                    // contents in place.
                    if (applyListAdapter == null) {
                        applyListAdapter = new ApplyListAdapter(getActivity(),
                                applyDatas, newLoadData);
                        applyList.setAdapter(applyListAdapter);
                    } else {
                        applyListAdapter.replaceAll(applyDatas);
                    }
                    loading.setVisibility(View.GONE);

                    if (applyDatas.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Reloads only when the applied-for load id equals this fragment's load id; for example, an
     * apply for load 42 is ignored by the fragment showing load 7.
     */
    public void onEventMainThread(LoadApplyEvent event) {
        if (event.getLoadData().getLoadId() == newLoadData.getLoadId()) {
            vieDrivers();
        }
    }

    /**
     * Any order creation triggers a reload, whichever load it concerns.
     */
    public void onEventMainThread(CreateOrderEvent event) {
        vieDrivers();
    }
}
