/*
 * Shows the published-loads layout, inflated without attaching it to the container, since the
 * fragment manager attaches the returned view.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.landatec.apps.assistant.R;

@Deprecated
public class LoadsPublishedFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loads_published, container, false);
    }

}
