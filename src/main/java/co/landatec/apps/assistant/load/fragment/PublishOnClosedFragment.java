/*
 * Shows the user's loads with closed status in a pull-to-refresh list. onCreateView inflates the
 * layout, binds the views, registers the refresh and item-click listeners and starts a fetch, and
 * onResume fetches again. initMyLoads requests the loads, stores the result in loadVos and posts
 * message 0 to mHandler. The handler builds the adapter on the first result, or refreshes it after
 * that, and switches between the list and the empty layout. loadVos is the shared state read by
 * the handler and the click listener.
 */
package co.landatec.apps.assistant.load.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.load.LoadConstant;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.load.activity.LoadDispatchActivity;
import co.landatec.apps.assistant.load.activity.LoadsDashboardActivity;
import co.landatec.apps.assistant.load.adapter.MyClosedLoadsAdapter;
import co.landatec.apps.assistant.widget.ui.RefreshableListView;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关闭的
 */

public class PublishOnClosedFragment extends Fragment {

    @InjectView(R.id.my_closed_loads)
    ListView myClosedLoads; // 我关闭的列表
    @InjectView(R.id.txt_loading)
    TextView myLoading;
    @InjectView(R.id.layout_empty)
    LinearLayout myEmpty;
    @InjectView(R.id.refreshable_list_view)
    RefreshableListView refreshableListView;

    /**
     * Null until the first response arrives; after that it always holds a list, empty when the
     * server sent no data.
     */
    private List<NewLoadData> loadVos; // 我的运单
    private MyClosedLoadsAdapter myClosedLoadsAdapter;

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so the
     * adapter and view updates run on that thread instead of inside the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // The first result creates the adapter and attaches it to the list. Later
                    // results only swap its contents, so the list view keeps the same adapter.
                    if (null == myClosedLoadsAdapter) {
                        // The adapter gets the dashboard's fragment at index 1, cast to this
                        // class; any other type in that slot throws ClassCastException.
                        myClosedLoadsAdapter = new MyClosedLoadsAdapter(getActivity(),loadVos, (PublishOnClosedFragment) LoadsDashboardActivity.fragmentList.get(1));
                        myClosedLoads.setAdapter(myClosedLoadsAdapter);
                    }else {
                        myClosedLoadsAdapter.replaceAll(loadVos);
                    }
                    myLoading.setVisibility(View.GONE);
                    // The callback sets loadVos before it posts message 0, so this check never
                    // sees null.
                    if (loadVos.isEmpty()) {
                        myEmpty.setVisibility(View.VISIBLE);
                    }else {
                        myEmpty.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_loads_closed,container,false);
        ButterKnife.inject(this,contextView);

        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                initMyLoads();
            }
        }, 0);
        // position is used directly as an index into loadVos, which assumes the rows appear in the
        // same order as that list.
        myClosedLoads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoadDispatchActivity.actionStart(getActivity(),loadVos.get(position));
            }
        });

        // onResume follows onCreateView, so a fresh view triggers this fetch and a second one from
        // onResume.
        initMyLoads();

        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        initMyLoads();
    }

    /**
     * Can run from creation, resume or pull-to-refresh. Each response overwrites loadVos, so
     * whichever overlapping response arrives last is what the list shows.
     */
    public void initMyLoads(){
        ApiFactory.loadsApi().listMyLoads(0L,LoadConstant.LOAD_STATUS_CLOSED,new JsonResultHandler<List<NewLoadData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<NewLoadData>> jsonDataResult) {
                // Stops the refresh indicator before the data is checked, so it stops whether the
                // response carries a list or not.
                refreshableListView.finishRefreshing();
                // A null payload becomes an empty list, which makes the handler show the empty
                // layout rather than fail on isEmpty.
                if (null == jsonDataResult.getData()) {
                    loadVos = new ArrayList<>();
                }else {
                    // The TypeReference keeps the generic element type, so fastjson parses the
                    // elements as NewLoadData.
                    loadVos = jsonDataResult.getData(new TypeReference<List<NewLoadData>>(){});
                }
                // 0 is the only message code the handler acts on; any other code would be ignored.
                mHandler.sendEmptyMessage(0);
            }
        });
    }
}
