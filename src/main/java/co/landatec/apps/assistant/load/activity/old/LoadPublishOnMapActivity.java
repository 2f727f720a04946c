/*
 * Shows a map screen for choosing fleet vehicle contacts for a load, with a translucent white
 * circle drawn over the middle of the screen. onCreate runs initView, initData and renderData in
 * that order. initView reads the load from the intent, sets up the zoom controls and the circle
 * overlay, and shows a zoom guide only while a stored flag is unset, hiding it five seconds later
 * through the handler. initData fills contactDatas from every fleet member vehicle, without
 * duplicates. On confirm, the uids of selectedContactDatas go back to the caller as an "ids"
 * integer list with RESULT_OK.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetVehicleVo;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.widget.custom.ZoomControlView;
import co.landatec.apps.lib.prefs.EasyPreferences;

import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

@Deprecated
public class LoadPublishOnMapActivity extends StatActivity {
    private static final String TAG = LoadPublishOnMapActivity.class.getSimpleName();
    private static final String FIRST_OPEN_CURRENT_MAP = "first_open_current_map";
    private TextView contactSelectedDisplayTv;
    private RelativeLayout guideZoomLayout;
    private DrawCircleView drawCircleView;
    private ZoomControlView zoomControlView;
    private MapView mapView;
    private LoadData loadData;
    private EasyPreferences easyPreferences;
    private static final int HANDLER_HIDE_GUIDE = 0;
    private static final int HANDLER_DISPLAY_SELECT_CONTACT = 1;
    /**
     * Rounded before use, so the zoom buttons get the int 8; a value of 8.5 would round up to 9.
     */
    private float zoomLevel = 8;

    private List<ContactData> contactDatas = new ArrayList<>(); //车辆
    private List<ContactData> selectedContactDatas = new ArrayList<>(); //选中的车辆
    /**
     * Created during field initialisation on the main thread, so it handles messages on the main
     * looper, where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_HIDE_GUIDE:
                    guideZoomLayout.setVisibility(View.GONE);
                    break;
                case HANDLER_DISPLAY_SELECT_CONTACT:
                    // The label shows the selection count, for example three selected contacts
                    // give "车辆(3)".
                    contactSelectedDisplayTv.setText("车辆(" + selectedContactDatas.size() + ")");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_add_contact_map);
        initView();
        initData();
        renderData();
    }

    public void initView() {
        // The extra is put under the same "load_data" key by actionStart.
        loadData = (LoadData) getIntent().getSerializableExtra("load_data");
        zoomControlView = (ZoomControlView) findViewById(R.id.zoom_control_view);
        zoomControlView.refreshZoomButtonStatus(Math.round(zoomLevel));

        //画半透明大圆
        drawCircleView = new DrawCircleView(this);
        // The circle is added to the content root after setContentView, so it is stacked above the
        // whole inflated layout.
        drawCircleView.invalidate();
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.addView(drawCircleView);

        contactSelectedDisplayTv = (TextView) findViewById(R.id.contact_selected_display_tv);
        guideZoomLayout = (RelativeLayout) findViewById(R.id.guide_zoom_layout);
        easyPreferences = EasyPreferences.newInstance(LoadPublishOnMapActivity.this, FIRST_OPEN_CURRENT_MAP);
        // Once the flag is stored as true below, later launches skip the guide entirely.
        if (!easyPreferences.getBoolean(FIRST_OPEN_CURRENT_MAP)) {
            guideZoomLayout.setVisibility(View.VISIBLE);
            // Alpha 150 of 255 leaves the map partly visible behind the guide background.
            guideZoomLayout.getBackground().setAlpha(150);
            easyPreferences.putBoolean(FIRST_OPEN_CURRENT_MAP, true);
            easyPreferences.commit();
            // The TimerTask is only used as a Runnable posted to the handler; no Timer is
            // involved.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = HANDLER_HIDE_GUIDE;
                    handler.sendMessage(new Message());
                }
            };
            // After 5000 ms the task runs on the handler's thread and sends a message whose
            // default what of 0 matches HANDLER_HIDE_GUIDE.
            handler.postDelayed(timerTask, 5000);
        }

    }

    public void initData() {
        // The set drops contacts that appear under several vehicles, as judged by ContactData's
        // equals and hashCode; list order then follows set iteration, not fleet order.
        Set<ContactData> contactVosSets = new HashSet<>();
        List<FleetVehicleVo> fleetVehicleVos = FleetController.getInstance().getFleetMemberVehicles();
        for (FleetVehicleVo fleetVehicleVo : fleetVehicleVos) {
            contactVosSets.addAll(fleetVehicleVo.getContactDatas());
        }
        contactDatas.addAll(contactVosSets);
    }

    public void renderData() {
        int roundZoomLevel = Math.round(zoomLevel);
    }

    public void backOnClick(View view) {
        finish();
    }

    public void sureOnClick(View view) {
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("ids", getSelectedIds());
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Ids come out in the order of selectedContactDatas; an empty selection returns an empty list,
     * not null.
     */
    private ArrayList<Integer> getSelectedIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (ContactData contactData : selectedContactDatas) {
            ids.add(contactData.getUid());
        }
        return ids;
    }

    private void selectContactOnMap() {

    }

    /**
     * The context is cast to FragmentActivity, so any other context throws ClassCastException; the
     * result arrives in the caller's onActivityResult under request code 1.
     */
    public static void actionStart(Context context, LoadData loadData) {
        Intent intent = new Intent(context, LoadPublishOnMapActivity.class);
        intent.putExtra("load_data", loadData);
        ((FragmentActivity) context).startActivityForResult(intent, 1);
    }

    /**
     * The centre comes from the display metrics, not from the view's own size, so it is the centre
     * of the whole screen.
     */
    public class DrawCircleView extends View {
        /**
         * The division is done on ints before widening, so a width of 1081 pixels gives 540, not
         * 540.5.
         */
        private float x = getResources().getDisplayMetrics().widthPixels / 2;
        private float y = getResources().getDisplayMetrics().heightPixels / 2;
        private float radius;
        private Paint paint;

        public DrawCircleView(Context context) {
            super(context);
            // With a width of 1080 and density 3, x is 540, dip2px gives 30 × 3 + 0.5 = 90.5, and
            // the radius is 449.5.
            radius = x - dip2px(context, 30);
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setAlpha(150);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle(x, y, radius, paint);
        }

        public float px2dip(Context context, int pxValue) {
            final float scale = context.getResources()
                    .getDisplayMetrics().density;
            // For 90 pixels at density 3 this returns 90 / 3 + 0.5 = 30.5.
            return pxValue / scale + 0.5f;
        }

        public float dip2px(Context context, int dipValue) {
            final float scale = context.getResources()
                    .getDisplayMetrics().density;
            return dipValue * scale + 0.5f;
        }

        /**
         * These override View.getX and getY, so any caller of them on this view gets the circle
         * centre, not the view's position.
         */
        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getRadius() {
            return radius;
        }
    }

}
