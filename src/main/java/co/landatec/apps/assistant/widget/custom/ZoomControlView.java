package co.landatec.apps.assistant.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import co.landatec.apps.assistant.R;

/**
 * A pair of zoom buttons for a map. refreshZoomButtonStatus greys out zoom-in at the map's
 * largest level and zoom-out at its smallest.
 */
public class ZoomControlView extends LinearLayout {

    /**
     * The map's zoom levels run from 3 (whole country) to 19 (street).
     */
    private static final int MIN_ZOOM_LEVEL = 3;
    private static final int MAX_ZOOM_LEVEL = 19;

    private Button zoomInButton;
    private Button zoomOutButton;

    public ZoomControlView(Context context) {
        super(context);
        initView(context);
    }

    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_zoom_control, this);
        zoomInButton = (Button) view.findViewById(R.id.widget_zoom_in);
        zoomOutButton = (Button) view.findViewById(R.id.widget_zoom_out);
    }

    public void refreshZoomButtonStatus(int level) {
        zoomInButton.setEnabled(level < MAX_ZOOM_LEVEL);
        zoomOutButton.setEnabled(level > MIN_ZOOM_LEVEL);
    }
}
