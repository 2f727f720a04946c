package co.landatec.apps.assistant.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the guide pager: shows the picture it was made with. The picture id is kept in the
 * arguments, so a page rebuilt by the fragment manager shows the same picture.
 */
public class FirstGuideFragment extends Fragment {

    private static final String ARG_IMAGE = "image";

    public FirstGuideFragment() {
    }

    public FirstGuideFragment(int imageResId) {
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, imageResId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (getArguments() != null) {
            imageView.setImageResource(getArguments().getInt(ARG_IMAGE));
        }
        return imageView;
    }
}
