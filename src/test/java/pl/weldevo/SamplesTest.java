/*
 * Covers choosing slot samples. A slot name opens the sample groups screen, a group name opens
 * ChangeSample, and a row either previews through MediaPlayer or is picked for the slot. Own
 * samples come through a test content provider registered as "picker", whose static title, type
 * and file are set before each pick, while the MediaPlayer shadow reports a duration the test can
 * change. The last test feeds SoundChecker zero-filled 50-byte headers with chosen bytes set.
 */
package pl.weldevo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.weldevo.bestanimalworld.SoundChecker;
import pl.weldevo.freecompositor.R;
import pl.weldevo.soundsamples.ChangeSample;
import pl.weldevo.soundsamples.MusicSamples;
import pl.weldevo.soundsamples.SamplesGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest extends AppTestBase {

    /** The audio picker's side: one picked file, with the title and type that it reports. */
    public static class PickedAudio extends ContentProvider {
        /**
         * Static so that pick can set them before the screen queries a provider instance that
         * Robolectric creates itself.
         */
        static String title;
        static String type;
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One row with one cell: the title when the first projected column is "title",
            // otherwise the type.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{projection[0].equals("title") ? title : type});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the file set by pick, read-only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // The MIME type the screen sees; the refusal test also feeds null and a bare "audio".
            return type;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Duration in ms reported for every media source; one test raises it to make a sample too
     * long.
     */
    private int duration = 300;

    @Before
    public void fakePlayer() {
        // Every MediaPlayer created gets this duration and is recorded, so players.get(0) is the
        // first one created in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Robolectric.setupContentProvider(PickedAudio.class, "picker");
    }

    private ChangeSample openGroup(int slot, String group) {
        // Slot views are found by name, txtSound1 to txtSound6. The groups screen's button with
        // the group's text opens ChangeSample.
        startComposer();
        ((TextView) composer.findViewById(app.getResources().getIdentifier(
                "txtSound" + slot, "id", app.getPackageName()))).performClick();
        SamplesGroup groups = follow(composer, SamplesGroup.class);
        click(groups, group);
        return follow(groups, ChangeSample.class);
    }

    private static View row(ChangeSample screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        // populateItems runs before getChildAt so that the row exists as a child.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String firstName(ChangeSample screen) {
        return ((MusicSamples) ((ListView) screen.findViewById(R.id.list)).getItemAtPosition(0)).getName();
    }

    @Test
    public void choosingSampleSetsSlotNameAndSound() {
        ChangeSample drums = openGroup(2, "Drums");
        ListView list = drums.findViewById(R.id.list);
        // Drums lists 21 samples and hides the long/short toggle.
        assertEquals(21, list.getCount());
        assertEquals(View.INVISIBLE, drums.findViewById(R.id.toggleButtonLong).getVisibility());

        row(drums, 1).findViewById(R.id.check_sound).performClick();
        // check_sound previews in a new MediaPlayer that is started at once.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        list.performItemClick(row(drums, 1), 1, 1);
        assertTrue(drums.isFinishing());
        assertEquals("Acou Crash", ((TextView) composer.findViewById(R.id.txtSound2)).getText().toString());
        // Only the chosen slot changes: its name and its sample2source preference. Slot 1 keeps
        // its hi-hat.
        assertEquals(R.raw.acou_crash, composer.getSharedPreferences("apprater", 0).getInt("sample2source", 0));
        assertEquals("Acou Closed Hi-Hat", ((TextView) composer.findViewById(R.id.txtSound1)).getText().toString());
    }

    @Test
    public void shortAndLongToggleSwitchesList() {
        ChangeSample electric = openGroup(1, "Electric");
        // Electric has 13 short and 12 long samples; toggling twice returns to the short list.
        assertEquals(13, ((ListView) electric.findViewById(R.id.list)).getCount());
        assertEquals("Bass A s", firstName(electric));
        electric.findViewById(R.id.toggleButtonLong).performClick();
        assertEquals(12, ((ListView) electric.findViewById(R.id.list)).getCount());
        assertEquals("Bass A l", firstName(electric));
        electric.findViewById(R.id.toggleButtonLong).performClick();
        assertEquals("Bass A s", firstName(electric));
    }

    private File pick(ChangeSample mine, String title, String type, File source) {
        PickedAudio.title = title;
        PickedAudio.type = type;
        PickedAudio.file = source;
        // In My samples, toggleButtonShort starts an audio picker for a result.
        mine.findViewById(R.id.toggleButtonShort).performClick();
        Intent picker = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("audio/*", picker.getType());
        // RESULT_OK with the provider's URI makes the screen query title and type and then copy
        // the file.
        shadowOf(mine).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/1")));
        // Accepted samples are stored in mysamples under the files dir.
        return new File(app.getFilesDir(), "mysamples");
    }

    private File rawSample() throws Exception {
        File source = new File(app.getCacheDir(), "picked");
        // A real raw sample is copied out so that the duration and header checks see real audio
        // bytes.
        try (InputStream in = app.getResources().openRawResource(R.raw.acou_kick);
             FileOutputStream out = new FileOutputStream(source)) {
            in.transferTo(out);
        }
        return source;
    }

    @Test
    public void ownSampleIsCopiedWhenCheckerAcceptsIt() throws Exception {
        ChangeSample mine = openGroup(1, "My samples");
        File dir = pick(mine, "kick", "audio/ogg", rawSample());
        // The title "kick" with type audio/ogg is stored as kick0.ogg.
        assertTrue(new File(dir, "kick0.ogg").isFile());
        assertEquals("Sample added", ShadowToast.getTextOfLatestToast());
        // The screen restarts itself to list the new sample, which is now the group's only one.
        ChangeSample reopened = follow(mine, ChangeSample.class);
        assertEquals(1, ((ListView) reopened.findViewById(R.id.list)).getCount());
        assertEquals("kick0.ogg", firstName(reopened));
    }

    @Test
    public void ownSampleIsRefusedWhenTooLongOrNotAcceptedOrMisnamed() throws Exception {
        ChangeSample mine = openGroup(1, "My samples");
        String wrong = mine.getString(R.string.wrongfile);
        // A 6000 ms duration is refused, while the default 300 ms passes.
        duration = 6000;
        File dir = pick(mine, "long", "audio/ogg", rawSample());
        assertFalse(new File(dir, "long0.ogg").exists());
        assertEquals(wrong, ShadowToast.getTextOfLatestToast());
        duration = 300;

        // An ogg file typed audio/x-wav, a bare "audio" type, no type at all, and a path-like
        // title are each refused.
        pick(mine, "kick", "audio/x-wav", rawSample());
        assertFalse(new File(dir, "kick0.wav").exists());
        pick(mine, "kick", "audio", rawSample());
        pick(mine, "kick", null, rawSample());
        pick(mine, "../../kick", "audio/ogg", rawSample());
        assertEquals(wrong, ShadowToast.getTextOfLatestToast());
        // The "../" title must not put a file outside mysamples, and the folder is still empty
        // after all five picks.
        assertFalse(new File(app.getFilesDir(), "kick0.ogg").exists());
        assertEquals(0, dir.list().length);
    }

    private boolean check(String ext, int... bytesAt) throws Exception {
        // bytesAt holds offset and value pairs, so (22, 1) sets header[22] = 1; every other byte
        // stays zero.
        byte[] header = new byte[50];
        for (int i = 0; i < bytesAt.length; i += 2) {
            header[bytesAt[i]] = (byte) bytesAt[i + 1];
        }
        File file = new File(app.getCacheDir(), "header");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header);
        }
        // SoundChecker is given the extension separately from the file's bytes.
        return new SoundChecker(ext, file).checkSound();
    }

    @Test
    public void soundCheckerAcceptsOnlyKnownHeaders() throws Exception {
        // Accepted and refused cases differ only in the listed bytes: wav looks at offsets 22 to
        // 25, ogg at 39 to 41, and mpeg at 1 to 3. The same bytes are refused under the extension
        // mp3.
        assertTrue(check("wav", 22, 1, 24, 68, 25, -84));
        assertTrue(check("wav", 22, 2, 24, 34, 25, 86));
        assertFalse(check("wav", 22, 2, 24, 68, 25, -84));
        assertTrue(check("ogg", 39, 1, 40, 68, 41, -84));
        assertTrue(check("ogg", 39, 2, 40, 34, 41, 86));
        assertFalse(check("ogg", 22, 1, 24, 68, 25, -84));
        assertTrue(check("mpeg", 3, 12, 1, -13, 2, -64));
        assertTrue(check("mpeg", 3, -60, 1, -5, 2, -112));
        assertFalse(check("mpeg", 3, 12, 1, -5, 2, -112));
        assertFalse(check("mp3", 3, 12, 1, -13, 2, -64));
    }
}
