package pl.weldevo.freecompositor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric as a phone would. It resolves the manifest's launcher
 * intent, creates that activity, follows the intent it starts into the composer screen and prints
 * what the screen shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity composer = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().windowFocusChanged(true).get();
        StringBuilder screen = new StringBuilder(composer.getTitle() + "\n");
        int ticked = 0;
        for (int row = 1; row <= 6; row++) {
            int id = composer.getResources().getIdentifier("txtSound" + row, "id", app.getPackageName());
            screen.append("slot ").append(row).append(": ").append(((TextView) composer.findViewById(id)).getText()).append('\n');
            for (int column = 1; column <= 16; column++) {
                id = composer.getResources().getIdentifier("checkBox" + row + "_" + column, "id", app.getPackageName());
                ticked += ((CheckBox) composer.findViewById(id)).isChecked() ? 1 : 0;
            }
        }
        screen.append(((TextView) composer.findViewById(R.id.textViewBPM)).getText().toString().replace('\n', ' ')).append('\n');
        screen.append("grid: 6 x 16, ticked cells: ").append(ticked);
        System.out.println(screen);
    }
}
