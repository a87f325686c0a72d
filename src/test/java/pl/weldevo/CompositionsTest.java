/*
 * Covers saving, listing, opening, renaming and deleting compositions. Saved data is read back
 * through CompositionTool's list and matched by trimmed name. The list screen is reached from the
 * composer's Open button and populated through its ListView shadow so that rows exist as child
 * views. rowView maps an adapter position straight to a child, which holds while every populated
 * row is a child, as in these short lists.
 */
package pl.weldevo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import pl.weldevo.filemanager.CompositionItem;
import pl.weldevo.filemanager.CompositionTool;
import pl.weldevo.freecompositor.R;
import pl.weldevo.loadlist.LoadComposition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompositionsTest extends AppTestBase {

    /**
     * Names are compared after trim, so spaces around a stored name do not matter; returns null
     * when none matches.
     */
    private CompositionItem find(String name) {
        for (CompositionItem item : new CompositionTool(app).LoadTracksList()) {
            if (item.name.trim().equals(name)) {
                return item;
            }
        }
        return null;
    }

    private void typeAndConfirm(String text) {
        // The latest dialog's custom view must be an EditText. The text is set before the positive
        // button is pressed, so the dialog reads it on confirm.
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private LoadComposition openList() {
        startComposer();
        click(composer, "Open");
        LoadComposition list = follow(composer, LoadComposition.class);
        // populateItems lays the adapter's rows out as ListView children, which getChildAt needs.
        shadowOf((ListView) list.findViewById(R.id.listview_list)).populateItems();
        return list;
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((CompositionItem) list.getItemAtPosition(i)).name.trim().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The list's row that shows the named composition. */
    private static View rowView(LoadComposition list, String name) {
        ListView view = list.findViewById(R.id.listview_list);
        return view.getChildAt(row(view, name));
    }

    @Test
    public void saveOffersAdThenWritesNamedComposition() {
        startComposer();
        click(composer, "Save");
        // The first save in a process asks for the ad; resetProcess clears unlockedWithAd, so
        // every test sees this dialog.
        AlertDialog ad = latestDialog();
        assertEquals(composer.getString(R.string.watch_ad_to_unlock), shadowOf(ad).getTitle().toString());
        // The positive answer leads to the name dialog, which offers a dd-dd-yyyy hh:mm style time
        // stamp.
        answer(ad, DialogInterface.BUTTON_POSITIVE);
        String offered = ((EditText) shadowOf(latestDialog()).getView()).getText().toString();
        assertTrue(offered, offered.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        // The name is cut to 25 characters: "a name longer than twenty" is exactly the first 25.
        typeAndConfirm("a name longer than twenty-five letters");
        assertEquals("Composition saved", ShadowToast.getTextOfLatestToast());

        CompositionItem saved = find("a name longer than twenty");
        // The saved values are the first-run example's. tab is indexed from 1 like the cells: row
        // 1 ends ticked and row 6 does not. samps holds the six slot sample numbers.
        assertEquals(160, saved.tempo);
        assertEquals('1', saved.tab[1][16]);
        assertEquals('0', saved.tab[6][16]);
        assertArrayEquals(new int[]{53, 56, 59, 83, 84, 63}, saved.samps);

        // The reward unlocks saving for the process: the next save asks for the name at once.
        click(composer, "Save");
        // An EditText as the latest dialog's view shows the name dialog came straight away, with
        // no ad dialog.
        assertTrue(shadowOf(latestDialog()).getView() instanceof EditText);
    }

    @Test
    public void openSetsGridTempoAndSamplesOnComposer() throws Exception {
        // A file cut short, as a failed save leaves it, stays out of the list.
        compositions().mkdirs();
        Files.write(new File(compositions(), "cut.txt").toPath(), "half a song \n1 0 1".getBytes());
        LoadComposition list = openList();
        ListView view = list.findViewById(R.id.listview_list);
        // Three rows are the examples copied on first start; cut.txt is not among them.
        assertEquals(3, view.getCount());
        int row = row(view, "example 2");
        // The row's view, position and id are passed as a tap would pass them. This opens the
        // composition in the composer and finishes the list.
        view.performItemClick(view.getChildAt(row), row, row);

        assertTrue(list.isFinishing());
        // example 2 holds tempo 121, these two slot names, and 26 ticks with cell 1,1 set and cell
        // 1,2 clear.
        assertEquals("BPM: \n121", ((TextView) composer.findViewById(R.id.textViewBPM)).getText().toString());
        assertEquals("Sax G s", ((TextView) composer.findViewById(R.id.txtSound5)).getText().toString());
        assertEquals("Class Guitar C g c s", ((TextView) composer.findViewById(R.id.txtSound6)).getText().toString());
        assertTrue(cell(1, 1).isChecked());
        assertFalse(cell(1, 2).isChecked());
        assertEquals(26, tickedCells());
    }

    @Test
    public void renameWritesCompositionAgainUnderNewName() {
        LoadComposition list = openList();
        // Each row carries its own rename view and delete view.
        rowView(list, "example 3").findViewById(R.id.loadtrack_item_changebar).performClick();
        typeAndConfirm("drums");

        assertEquals("Name changed", ShadowToast.getTextOfLatestToast());
        // Renaming writes a new file and removes example3.txt, so the count stays at 3; tempo and
        // samples carry over.
        assertFalse(new File(compositions(), "example3.txt").exists());
        CompositionItem renamed = find("drums");
        assertEquals(118, renamed.tempo);
        assertArrayEquals(new int[]{64, 68, 70, 47, 43, 46}, renamed.samps);
        assertEquals(3, compositions().list().length);
        // The list screen starts a new LoadComposition to show the changed list.
        assertEquals(LoadComposition.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksThenRemovesFile() {
        LoadComposition list = openList();
        View row = rowView(list, "example 1");
        row.findViewById(R.id.loadtrack_item_removebar).performClick();
        // Negative keeps the file; the same row view is reused for the second attempt.
        answer(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(compositions(), "example1.txt").exists());

        row.findViewById(R.id.loadtrack_item_removebar).performClick();
        answer(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Composition deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(compositions(), "example1.txt").exists());
        assertNull(find("example 1"));
        // Deleting also closes the list screen.
        assertTrue(list.isFinishing());
    }
}
