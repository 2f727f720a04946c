/*
 * Shows the loads dispatched before now in a list. onCreate sets the layout, wires the back
 * button, fetches the loads from DispatchController once and hands them to a LoadsAdapter in
 * history mode with item clicks turned off. Nothing here reloads the list while the activity stays
 * open.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.load.DispatchController;
import co.landatec.apps.assistant.load.view.adapter.LoadsAdapter;

import com.baidu.mobstat.StatActivity;

import java.util.List;

@Deprecated
/**
 * 已分配历史记录
 */
public class DispatchVehicleHistoryActivity extends StatActivity {

    private ListView historyLv;
    private ImageButton prevIbtn;

    private List<LoadData> loadDataList;

    private LoadsAdapter loadsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which is called right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_history_layout);
        // 初始化view
        initView();
        // 请求数据
        initData();
        // 渲染数据
        renderData();
    }

    private void initView() {
        historyLv = (ListView) this.findViewById(R.id.list_card_stream);
        prevIbtn = (ImageButton) this.findViewById(R.id.prev_ibtn);
        prevIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        // 请求数据
        loadDataList = DispatchController.getInstance().getLoadDatasBeforeNow();
    }

    private void renderData() {
        // 渲染数据
        loadsAdapter = new LoadsAdapter(this, loadDataList);
        // Both flags are set before the adapter is attached to the list view.
        loadsAdapter.setHistory(true);
        loadsAdapter.setItemClickEnable(false);
        historyLv.setAdapter(loadsAdapter);
    }

    /**
     * Builds the launch intent; this activity reads no extras.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, DispatchVehicleHistoryActivity.class);
    }
}
