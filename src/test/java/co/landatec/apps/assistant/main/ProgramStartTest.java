package co.landatec.apps.assistant.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.StandIn;
import co.landatec.apps.assistant.main.activity.LauncherActivity;

/**
 * The program's start, as Android starts it: MainApplication, then the launcher's intent. Run on its
 * own (see README), it prints the first screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void startOpensTheLauncherScreenWithPhoneFieldAndLoginButton() throws Exception {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

        View root = launcher.getWindow().getDecorView();
        System.out.println("== " + launcher.getClass().getSimpleName() + " ==");
        printTexts(root);
        System.out.println("== the stand-in server logs to standard output, lines starting with \"standin:\" ==");
        assertEquals(View.VISIBLE, root.findViewById(R.id.edit_login_phone).getVisibility());
        assertTrue(root.findViewById(R.id.LoginBtn).isShown());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("[" + view.getClass().getSimpleName() + "] " + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
