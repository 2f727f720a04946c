/*
 * Lists the user's loads with processing status in a pull-to-refresh list and reloads them when a
 * LoadApplyEvent arrives. onCreateView inflates and binds the views, sets the refresh and click
 * listeners and starts a fetch, and onResume fetches again. Each fetch stores the response in
 * loadVos and posts message 0 to mHandler. On the first result the handler creates
 * MyPublishLoadsAdapter; on later results it replaces the adapter's contents. It then hides the
 * loading text and shows the empty layout only when the list is empty.
 */
package co.landatec.apps.assistant.load.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import co.landatec.apps.assistant.load.adapter.MyPublishLoadsAdapter;
import co.landatec.apps.assistant.load.event.ui.LoadApplyEvent;
import co.landatec.apps.assistant.widget.ui.RefreshableListView;
import co.landatec.apps.lib.activity.EventBusFragment;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行中的运单
 */

public class PublishOnProcessingFragment extends EventBusFragment {

    @InjectView(R.id.my_loads)
    ListView myLoads; // 我的列表
    @InjectView(R.id.layout_empty)
    LinearLayout myEmpty;
    @InjectView(R.id.txt_loading)
    TextView myLoading;
    @InjectView(R.id.refreshable_list_view)
    RefreshableListView refreshableListView;

    private MyPublishLoadsAdapter myPublishLoadsAdapter;
    /**
     * Filled only by the fetch callback, and never null once a response has arrived, because null
     * data is turned into an empty list.
     */
    private List<NewLoadData> loadVos; // 我的运单

    /**
     * Built with the creating thread's looper, so list and visibility changes run there rather
     * than in the API callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (null == myPublishLoadsAdapter) {
                        // Passes the dashboard's fragment at index 0, cast to this class; a
                        // different type in that slot throws ClassCastException.
                        myPublishLoadsAdapter = new MyPublishLoadsAdapter(getActivity(),loadVos, (PublishOnProcessingFragment) LoadsDashboardActivity.fragmentList.get(0));
                        myLoads.setAdapter(myPublishLoadsAdapter);
                    }else {
                        // After the first result the same adapter is reused and only its data is
                        // replaced.
                        myPublishLoadsAdapter.replaceAll(loadVos);
                    }
                    // The loading text is hidden on every result, including an empty one, and the
                    // empty layout is toggled according to the list size.
                    myLoading.setVisibility(View.GONE);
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
        View contextView = inflater.inflate(R.layout.fragment_loads_published,container,false);
        ButterKnife.inject(this,contextView);

        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                initMyLoads();
            }
        }, 0);
        myLoads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                               // The clicked position indexes loadVos directly, so
                                               // the row order must match that list.
                                               LoadDispatchActivity.actionStart(getActivity(),loadVos.get(position));
                                           }
                                       }
        );

        // On first display this fetch is followed by another from onResume, because onResume runs
        // after onCreateView.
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
     * Called from creation, resume, pull-to-refresh and the apply event. Each call sends a new
     * request, and the last response to arrive sets loadVos.
     */
    public void initMyLoads(){
        ApiFactory.loadsApi().listMyLoads(0L,LoadConstant.LOAD_STATUS_PROCESSING,new JsonResultHandler<List<NewLoadData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<NewLoadData>> jsonDataResult) {
                // The refresh indicator is stopped before the payload is inspected, so it stops
                // even when the data is null.
                refreshableListView.finishRefreshing();
                // Turning a null payload into an empty list means the handler shows the empty
                // layout rather than failing on isEmpty.
                if (null == jsonDataResult.getData()) {
                    loadVos = new ArrayList<>();
                }else {
                    // The anonymous TypeReference carries the generic List<NewLoadData> type, so
                    // fastjson builds NewLoadData elements.
                    loadVos = jsonDataResult.getData(new TypeReference<List<NewLoadData>>(){});
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each LoadApplyEvent delivered to this fragment,
     * and each call starts a fresh fetch of the processing loads.
     */
    public void onEventMainThread(LoadApplyEvent event) {
        initMyLoads();
    }

}
