/*
 * Prints a snapshot of the composer screen opened by the inherited startComposer(): the title, six
 * sound-slot labels, the BPM label and a ticked-cell count, one entry per line.
 */
package pl.weldevo.freecompositor;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.weldevo.AppTestBase;

/**
 * The start: runs the app in Robolectric as a phone would. It resolves the manifest's launcher
 * intent, creates that activity, follows the intent it starts into the composer screen and prints
 * what the screen shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTestBase {

    @Test
    public void start() {
        startComposer();
        StringBuilder screen = new StringBuilder(composer.getTitle() + "\n");
        for (int row = 1; row <= 6; row++) {
            // Ids are looked up by name at run time, so row 3 gives txtSound3; getIdentifier gives
            // 0 for a name with no id.
            int id = composer.getResources().getIdentifier("txtSound" + row, "id", app.getPackageName());
            screen.append("slot ").append(row).append(": ").append(((TextView) composer.findViewById(id)).getText()).append('\n');
        }
        // Line breaks in the BPM label become spaces so that it prints on one line.
        screen.append(((TextView) composer.findViewById(R.id.textViewBPM)).getText().toString().replace('\n', ' ')).append('\n');
        // The 6 x 16 size is fixed text; only the ticked count comes from the screen.
        screen.append("grid: 6 x 16, ticked cells: ").append(tickedCells());
        System.out.println(screen);
    }
}
