/*
 * Shows a dispatch chat screen for one load. onCreate reads the load, an applicant list and a
 * selected index from the Intent built by newIntent. It falls back to LoadApplyDao for applicants
 * when none were passed, builds a route, weight and volume title, and attaches one chat fragment.
 * Incoming IM messages are forwarded to that fragment. Event bus handlers toast failures, close
 * the screen on cancel or dispatch events, and set status 2 on the held load after a finished
 * dispatch.
 */
package co.landatec.apps.assistant.load.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ApplyData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.load.db.LoadApplyDao;
import co.landatec.apps.assistant.load.event.CancelLoadEvent;
import co.landatec.apps.assistant.load.event.DispatchVehicleEvent;
import co.landatec.apps.assistant.load.event.FinishedDispatchEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.activity.EventBusFragmentActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.vo.Message;

import java.util.ArrayList;

public class LoadDispatchFragmentActivity extends EventBusFragmentActivity {

	    private NewLoadData loadData;
	    private ArrayList<ApplyData> drivers;
	    private int position;
	    private LoadDispatchChatFragment chatFragment;
	    private int loadId;
	    RelativeLayout fragmentContainer;
	    private TextView textTitle;
	    private String loadTitle;
	    private ImageButton btnBack;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        // Window features must be requested before setContentView installs the content,
	        // because requesting one later throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.fragment_activity_dispatch);
	        // The "load" extra is required: the DAO fallback, loadId and the title all dereference
	        // it.
	        loadData = getIntent().getParcelableExtra("load");
	        drivers = (ArrayList<ApplyData>) getIntent().getSerializableExtra("drivers");
	        // Defaults to 0 when the launcher passed no index.
	        position = getIntent().getIntExtra("selectedIndex", 0);
	        // A null list, which newIntent allows, is filled from the applications stored for this
	        // load id.
	        if (drivers == null) {
	        	 drivers = (ArrayList<ApplyData>) LoadApplyDao.getInstance().getApplyDatas(loadData.getLoadId());
	        }
	        
	        loadId = loadData.getLoadId();
	        //输出主页面框架容器
	        fragmentContainer = (RelativeLayout)findViewById(R.id.fragments_container);

	         textTitle = (TextView) findViewById(R.id.text_title);
	         btnBack = (ImageButton) findViewById(R.id.btn_back);

	         btnBack.setOnClickListener(new View.OnClickListener() {
	        	 @Override
				public void onClick(View v) {
					finish();
				}
	         });

	        // The title is origin-destination, plus an optional weight part and an optional volume
	        // part, each with a unit suffix. A part is added only when its value is above zero, so
	        // with weight 0 and volume 0 the title is just "origin-destination".
	        StringBuffer sb = new StringBuffer(200);
	        sb.append(loadData.getOrigin()).append("-").append(loadData.getDestination());
	        if(loadData.getWeight() > 0) {
	        	sb.append("/").append(loadData.getWeight()).append("吨");
	        }
	        if(loadData.getVolume() > 0) {
	        	sb.append("/").append(loadData.getVolume()).append("方");
	        }
	        loadTitle = sb.toString();
	        textTitle.setText(loadTitle);

	        //将聊天Fragment放到当前活动(货源调度聊天窗口)中
	        chatFragment = (LoadDispatchChatFragment) getSupportFragmentManager().findFragmentByTag(LoadDispatchChatFragment.class.getSimpleName());
	        // After re-creation the FragmentManager restores the fragment under its class-name
	        // tag, so a new one is added only when the lookup finds none. Otherwise a second chat
	        // fragment would be stacked on the restored one.
	        if (chatFragment == null) {
	            chatFragment = new LoadDispatchChatFragment();
	            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	            transaction.add(R.id.fragments_container, chatFragment, LoadDispatchChatFragment.class.getSimpleName()).commit();
	        }
	    }

	    public void onEventMainThread(OperationFailedEvent event) {
	    	Util.showToast(this, event.getCause());
	    }

	    public Fragment getChatFragment() {
	    	return chatFragment;
	    }

	    /**
	     * Only the in-memory load object changes, and the screen stays open.
	     */
	    public void onEventMainThread(FinishedDispatchEvent event) {
	    	loadData.setStatus(2);
	    }

	    public void onEventMainThread(CancelLoadEvent event) {
	    	finish();
	    }

	    public void onEventMainThread(DispatchVehicleEvent event) {
	    	finish();
	    }

	    public NewLoadData getLoadData() {
	        return loadData;
	    }

	    public ArrayList<ApplyData> getDrivers() {
	        return drivers;
	    }

	    public int getPosition() {
	        return position;
	    }

	    @Override
	    public void onReceiveMessage(Client client, Message message) {
	        super.onReceiveMessage(client, message);
	        chatFragment.onMessageReceived(message);
	    }

	    /**
	     * The extra keys must match those read in onCreate. drivers may be null to make the screen
	     * load its applicants itself.
	     */
	    public static Intent newIntent(Context packageContext, NewLoadData loadData, ArrayList<ApplyData> drivers, int selectedIndex) {
	        Intent i = new Intent(packageContext, LoadDispatchFragmentActivity.class);
	        i.putExtra("load", loadData);
	        i.putExtra("drivers", drivers);
	        i.putExtra("selectedIndex", selectedIndex);
	        return i;
	    }
}
