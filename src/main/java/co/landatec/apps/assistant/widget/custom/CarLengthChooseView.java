package co.landatec.apps.assistant.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.vehicle.activity.VehicleLengthChooseActivity;

/**
 * A form row that shows the chosen vehicle length. A tap opens VehicleLengthChooseActivity for a
 * result (request code 23), which the hosting activity receives in onActivityResult; the host then
 * puts the chosen name here with setText. The context must be an Activity.
 */
public class CarLengthChooseView extends LinearLayout {

    private TextView mTextView;
    /**
     * Passed on as VehicleLengthChooseActivity's is_multiple: false asks for a single length.
     */
    private boolean radio = false;

    public CarLengthChooseView(Context context) {
        super(context);
        initView(context);
    }

    public CarLengthChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_choose_view, this);
        mTextView = (TextView) view.findViewById(R.id.widget_choose_text);
        mTextView.setHint(R.string.widget_car_length_hint);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleLengthChooseActivity.actionStartForResult(getContext(), radio);
            }
        });
    }

    public void setRadio(boolean radio) {
        this.radio = radio;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }
}
