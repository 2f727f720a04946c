/*
 * A compound form row that inflates form_input into itself and wraps an EditText with an optional
 * right-side image and text. The setters only forward to the inner views, and getEditText reads
 * the typed text back as a String. As with the header bars, only the XML (two-argument)
 * constructor inflates the children; the one-argument constructor leaves them null.
 */
package co.landatec.apps.assistant.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

public class FormInputView extends LinearLayout {
    private EditText mEditText;
    private ImageView mImageView;
    private TextView mDivider;
    private TextView mTextView;
    private View mView;
    private Context mContext;

    public FormInputView(Context context) {
        super(context);
    }

    public FormInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root adds the row's views under this LinearLayout, so the lookups
        // below search that subtree.
        this.mView = LayoutInflater.from(mContext).inflate(R.layout.form_input, this);
        mEditText = (EditText) mView.findViewById(R.id.editText);
        mImageView = (ImageView) mView.findViewById(R.id.imageView);
        mTextView = (TextView) mView.findViewById(R.id.textView);
        mDivider = (TextView) mView.findViewById(R.id.divider);
    }

    public void setEditHint(int hintResId) {
        mEditText.setHint(hintResId);
    }

    public void setEditHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setEditLeftDrawable(int resId) {
        // Places the drawable on the left, inside the field; the zeros mean no drawable on the
        // other three sides.
        mEditText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setImageViewSrc(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setOnClickImageViewListener(OnClickListener listener) {
        mImageView.setOnClickListener(listener);
    }

    public void showRightImageView() {
        // The divider and the image are shown together, so the image always appears with its
        // separator.
        mDivider.setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
    }

    public void showRightTextView() {
        mTextView.setVisibility(VISIBLE);
    }

    public void setTextViewText(int resId) {
        mTextView.setText(resId);
    }
    
    public void setInputType(int type) {
    	mEditText.setInputType(type);
    }
    public void setEditText(String text) {
    	mEditText.setText(text);
    }
    public String getEditText() {
    	// Converts the current Editable to a String, so later typing does not change the value
    	// already returned.
    	return mEditText.getText().toString();
    }
}
