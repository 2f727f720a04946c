package co.landatec.apps.assistant.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tabs made of a RadioGroup and a list of fragments: checking the radio button at index i shows
 * fragment i in the container and hides the others. Fragment 0 is shown first. Each fragment is
 * added to the container the first time its tab is checked and is kept (hidden) afterwards.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    private List<Fragment> fragments;
    private RadioGroup rgs;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;

    /**
     * Index of the tab that is showing.
     */
    public int currentTab;

    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;

        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();
        currentTab = 0;

        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                showTab(i);
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
                }
                break;
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(fragmentContentId, fragment);
                }
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        ft.commit();
        // Run now, so a quick second check sees the fragment as added.
        fragmentActivity.getSupportFragmentManager().executePendingTransactions();
        currentTab = index;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * Told after a tab has been switched to; index is the checked button's place in the group.
     */
    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }
}
