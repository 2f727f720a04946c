package co.landatec.apps.assistant.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import co.landatec.apps.assistant.R;

/**
 * Choice dialogs of the older load screens.
 */
public class DialogManager {

    public interface OnItemSelectedListener {
        /**
         * type is the chosen name, position its index in container_types.
         */
        void boxTypeSetting(String type, int position);
    }

    /**
     * Lists the container types; a tap hands the chosen one to the listener and closes the dialog.
     */
    public static void showBoxTypeDialog(Context context, final OnItemSelectedListener listener) {
        final String[] boxTypes = context.getResources().getStringArray(R.array.container_types);
        new AlertDialog.Builder(context).setTitle("选择箱型")
                .setItems(boxTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.boxTypeSetting(boxTypes[which], which);
                        dialog.dismiss();
                    }
                }).show();
    }
}
