/*
 * Shows two alert dialogs for the radar feature. The close dialog offers three text options: two
 * report to a RadarCloseListener, and all three dismiss. The sort dialog pre-checks the current
 * sort order, reports a newly checked option through the radio group's listener, and closes when
 * either option is clicked.
 */
package co.landatec.apps.assistant.load;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

public class LoadDialogUtils {

    /**
     * Receives LoadConstant.SORT_BY_MATCH or SORT_BY_TIME.
     */
    public interface RadarSortListener {
        public void select(int sort);
    }

    /**
     * Called with no argument, so the listener cannot tell which option closed the radar.
     */
    public interface RadarCloseListener {
        public void select();
    }

    public static void closeRadar(final Context context, final RadarCloseListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, because the dialog supplies the container through setView.
        final View view = inflater.inflate(R.layout.dialog_load_close_radar, null);
        TextView finded = (TextView) view.findViewById(R.id.txt_finded);
        TextView change = (TextView) view.findViewById(R.id.txt_change);
        TextView sorry = (TextView) view.findViewById(R.id.txt_sorry);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view).setTitle("关闭求货");
        final AlertDialog alert = builder.create();
        
        // This and the next option behave the same: notify the listener, then dismiss.
        finded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select();
                alert.dismiss();
            }
        });
        
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select();
                alert.dismiss();
            }
        });
        
        // This option only dismisses, and the listener is not called.
        sorry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }
    
    public static void sortRadar(final Context context, int currentSort, final RadarSortListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_load_sort_radar, null);
        final RadioGroup radarSort = (RadioGroup) view.findViewById(R.id.radar_sort);
        final RadioButton match = (RadioButton) view.findViewById(R.id.match);
        final RadioButton time = (RadioButton) view.findViewById(R.id.time);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view).setTitle("");
        final AlertDialog alert = builder.create();
        // Runs before the group listener is attached, so the initial check does not report a
        // selection. Any value other than the two sort constants leaves both buttons unchecked.
        if (currentSort == LoadConstant.SORT_BY_MATCH) {
            match.setChecked(true);
        } else if (currentSort == LoadConstant.SORT_BY_TIME) {
            time.setChecked(true);
        }

        // Clicking a radio button checks it before the click listener runs, so the group listener
        // reports the choice before the dismiss. Clicking the option that is already checked
        // changes nothing and only closes the dialog.
        match.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        
        time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        radarSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked view id back to its sort constant; other ids report nothing.
                if (checkedId == match.getId()) {
                    listener.select(LoadConstant.SORT_BY_MATCH);
                } else if (checkedId == time.getId()) {
                    listener.select(LoadConstant.SORT_BY_TIME);
                }
            }
        });

        alert.show();
    }
}
