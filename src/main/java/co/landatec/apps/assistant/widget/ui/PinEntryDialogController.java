package co.landatec.apps.assistant.widget.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

/**
 * Runs the dialog in which the user types the 6-digit trade PIN. The delegate's mode says what the
 * PIN is for: MODE_VERIFY hands the typed PIN to didVeryPin; MODE_CREATE asks for it twice
 * (the second time under MODE_REPEAT) and then calls didCreatePin, or didFailToCreatePin when the
 * two differ. The dialog stays open after a hand-over; the delegate closes it.
 */
public class PinEntryDialogController {

    /**
     * What a host implements to receive the typed PIN. getMode is read on reset().
     */
    public interface PinEntryDelegate {
        public void didCreatePin(String createdPin);

        public void didFailToCreatePin();

        public void didVeryPin(String pin);

        public int getMode();

        /**
         * The PIN that a verified entry must equal, or null to hand any PIN on to didVeryPin.
         */
        public String getVerificationPin();

        public String getTitleForMode(int mode);

        public void setPinEntryDialogController(PinEntryDialogController controller);
    }

    public static final int MODE_CREATE = 1;
    public static final int MODE_VERIFY = 2;
    public static final int MODE_REPEAT = 16;

    public static final int PIN_LENGTH = 6;

    private PinEntryDelegate mDelegate;
    private int mMode;
    private String mFirstPin;
    private TextView mTitle;
    private TextView mMessage;
    private EditText mInput;

    private PinEntryDialogController(PinEntryDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Builds the PIN dialog for the delegate and gives the delegate its controller. The dialog is
     * not shown: the host sets the mode, calls reset() on the controller and shows it.
     */
    public static Dialog getEntryDialog(Context context, PinEntryDelegate delegate) {
        PinEntryDialogController controller = new PinEntryDialogController(delegate);
        delegate.setPinEntryDialogController(controller);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_pin_entry_dialog, null);
        dialog.setContentView(view);
        controller.mTitle = (TextView) view.findViewById(R.id.widget_pin_title);
        controller.mMessage = (TextView) view.findViewById(R.id.widget_pin_message);
        controller.mInput = (EditText) view.findViewById(R.id.widget_pin_input);
        controller.mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH) {
                    controller.onPinEntered(s.toString());
                }
            }
        });
        controller.reset();
        return dialog;
    }

    /**
     * Starts over in the delegate's current mode with an empty entry.
     */
    public void reset() {
        mMode = mDelegate.getMode();
        mFirstPin = null;
        mMessage.setText("");
        showMode(mMode);
    }

    private void showMode(int mode) {
        String title = mDelegate.getTitleForMode(mode);
        mTitle.setText(title == null ? "" : title);
        mInput.setText("");
    }

    private void onPinEntered(String pin) {
        switch (mMode) {
            case MODE_CREATE:
                mFirstPin = pin;
                mMode = MODE_REPEAT;
                mMessage.setText("");
                showMode(mMode);
                break;
            case MODE_REPEAT:
                if (pin.equals(mFirstPin)) {
                    mDelegate.didCreatePin(pin);
                } else {
                    mDelegate.didFailToCreatePin();
                }
                mMode = mDelegate.getMode();
                mFirstPin = null;
                showMode(mMode);
                break;
            case MODE_VERIFY:
                String expected = mDelegate.getVerificationPin();
                if (expected == null || expected.equals(pin)) {
                    mDelegate.didVeryPin(pin);
                    mMessage.setText("");
                } else {
                    mMessage.setText(R.string.widget_pin_wrong);
                }
                mInput.setText("");
                break;
        }
    }
}
