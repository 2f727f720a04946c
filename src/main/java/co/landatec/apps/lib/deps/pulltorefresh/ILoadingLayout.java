package co.landatec.apps.lib.deps.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	/**
	 * Set the text to be displayed when the header/footer is in a state of
	 * pull-to-Refresh.
	 *
	 * @param pullLabel
	 *            - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to be displayed when the header/footer is refreshing.
	 *
	 * @param refreshingLabel
	 *            - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to be displayed when the header/footer is in a state of
	 * release-to-Refresh.
	 *
	 * @param releaseLabel
	 *            - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set Text to show the time of the last refresh.
	 *
	 * @param pullLabel
	 *            - CharSequence to display
	 */
	public void setLastUpdatedLabel(CharSequence pullLabel);

	/**
	 * Set the drawable used in Pull-to-Refresh.
	 *
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the Typeface to be used for the text displayed in this Layout.
	 *
	 * @param tf
	 *            - Typeface to use
	 */
	public void setTextTypeface(Typeface tf);

}
