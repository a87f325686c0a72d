/*
 * Shared base for the Robolectric app tests. Each activity is reached by building it from the
 * intent the previous one started, and buttons are found by their shown text. Each test gets a
 * fresh application, and resetProcess clears the static unlock flag. The grid, popup and dialog
 * helpers read the composer set by startComposer or the latest shadow objects, so they only make
 * sense after startComposer.
 */
package pl.weldevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import pl.weldevo.freecompositor.MainActivity;
import pl.weldevo.freecompositor.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher the way a user does, and clicks through its screens.
 */
public abstract class AppTestBase {

    protected Application app;
    /**
     * Set only by startComposer; cell and tickedCells look views up on it.
     */
    protected MainActivity composer;

    @Before
    public void resetProcess() {
        app = RuntimeEnvironment.getApplication();
        // Static flags outlive an activity, as in one process; each test starts a new one.
        MainActivity.unlockedWithAd = false;
    }

    /** Launcher, splash, then the composer with its window focused (the first run's set-up). */
    protected MainActivity startComposer() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume on the splash. The intent the splash then started
        // becomes the composer's intent, so the composer receives whatever the splash passed on.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        composer = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        return composer;
    }

    /** Creates the activity that the given one started last. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    protected static void click(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        // Idling the main looper runs whatever the click posted, so its effects are visible when
        // click returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first matching Button, or null when none matches.
     * CheckBox is a Button subclass, so a grid cell with the same text would match too.
     */
    protected static View find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected CheckBox cell(int row, int column) {
        // Cells are looked up by resource name, so row 2, column 3 is the id checkBox2_3.
        return composer.findViewById(app.getResources().getIdentifier(
                "checkBox" + row + "_" + column, "id", app.getPackageName()));
    }

    protected int tickedCells() {
        int ticked = 0;
        // 6 rows x 16 columns, 96 cells, both numbered from 1.
        for (int row = 1; row <= 6; row++) {
            for (int column = 1; column <= 16; column++) {
                ticked += cell(row, column).isChecked() ? 1 : 0;
            }
        }
        return ticked;
    }

    protected PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static void answer(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected File compositions() {
        // Saved compositions are files in the folder kompozytor inside the app's files dir.
        return new File(app.getFilesDir(), "kompozytor");
    }
}
