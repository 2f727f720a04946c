package co.landatec.apps.assistant.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.vehicle.activity.VehicleTypeChooseActivity;

/**
 * A form row that shows the chosen vehicle type. A tap opens VehicleTypeChooseActivity for a
 * result (request code 25), which the hosting activity receives in onActivityResult; the host then
 * puts the chosen name here with setText. The context must be an Activity.
 */
public class CarModelChooseView extends LinearLayout {

    private TextView mTextView;

    public CarModelChooseView(Context context) {
        super(context);
        initView(context);
    }

    public CarModelChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_choose_view, this);
        mTextView = (TextView) view.findViewById(R.id.widget_choose_text);
        mTextView.setHint(R.string.widget_car_model_hint);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleTypeChooseActivity.actionStartForResult(getContext());
            }
        });
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }
}
