package co.landatec.apps.lib.deps.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	/**
	 * Sets the Empty-View internally.
	 * 
	 * @param emptyView - Empty-View to set
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the Empty-View.
	 * 
	 * @param emptyView - Empty-View to set
	 */
	public void setEmptyView(View emptyView);

}
