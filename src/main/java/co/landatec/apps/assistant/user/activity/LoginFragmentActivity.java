/*
 * Hosts the password login screen: it hides the title bar, loads a layout containing
 * fragments_container, and places a PasswordLoginFragment there, tagged with the fragment's simple
 * class name.
 */
package co.landatec.apps.assistant.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import co.landatec.apps.assistant.R;
import co.landatec.apps.lib.activity.BaseFragmentActivity;

public class LoginFragmentActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_basecontainer);

        Fragment fragment = new PasswordLoginFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragments_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

}
