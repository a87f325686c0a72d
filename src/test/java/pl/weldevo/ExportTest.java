/*
 * Exercises export from the composer. The storage permission is requested and granted, the
 * composer starts the export screen, and a name, a format radio button and a repeat count drive a
 * mix written under the public Music directory. Each export ends asynchronously with a toast, so
 * it is awaited by polling for that toast while idling the main looper. Expected lengths come from
 * the step length at 160 BPM and the longest per-slot WAV left in the app's files.
 */
package pl.weldevo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jcraft.jorbis.DecodeExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javazoom.jl.converter.Converter;
import pl.weldevo.bestanimalworld.MainActivity;
import pl.weldevo.freecompositor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportTest extends AppTestBase {

    /**
     * Integer division: 5228520 / 640 = 8169 shorts per step at 160 BPM, the tempo of the
     * first-run example.
     */
    private static final int STEP_160_BPM = 5228520 / (160 * 4);

    /**
     * This MainActivity is the export screen from the bestanimalworld package, not the composer.
     */
    private MainActivity exporter;

    private MainActivity openExport() {
        startComposer();
        click(composer, "Export");
        // Export first asks for write permission, which Robolectric records both as a request and
        // as a started permission activity.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(composer).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(composer).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand through onRequestPermissionsResult; the export screen is
        // followed only after that.
        composer.onRequestPermissionsResult(44, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        exporter = follow(composer, MainActivity.class);
        return exporter;
    }

    private static File output() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "composer_output");
    }

    /** Runs what starts an export and waits for the toast that ends it. */
    private static void awaitExport(String toast, Runnable start) throws InterruptedException {
        ShadowToast.reset();
        start.run();
        // Up to 600 polls of 50 ms, about 30 s. Each idle runs the toast that the export posts to
        // the main thread.
        for (int wait = 0; wait < 600 && ShadowToast.getTextOfLatestToast() == null; wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // If no toast arrived, the null value fails this assertion and shows the expected text.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private File export(String name, int format) throws InterruptedException {
        ((EditText) exporter.findViewById(R.id.expname)).setText(name);
        ((RadioButton) exporter.findViewById(format)).setChecked(true);
        awaitExport("Export done", () -> exporter.findViewById(R.id.mybut).performClick());
        return output();
    }

    /** The mix's length in shorts: tacts x 16 steps, then room for the longest sample. */
    private long mixShorts(int tacts) {
        long longest = 0;
        for (int i = 0; i < 6; i++) {
            // exp0 to exp5.wav are read as 16-bit shorts, header bytes included; a missing file
            // has length 0.
            longest = Math.max(longest, new File(app.getFilesDir(), "composer_output/exp" + i + ".wav").length() / 2);
        }
        // For example, one tact is 8169 x 16 = 130704 shorts, plus the longest sample.
        return (long) STEP_160_BPM * 16 * tacts + longest;
    }

    private static boolean sounds(short[] samples) {
        for (short sample : samples) {
            // A magnitude over 1000 anywhere counts as sound, which tells a mix apart from
            // silence.
            if (Math.abs(sample) > 1000) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void exportWritesWavMixOfPatternAtStoredTempo() throws Exception {
        openExport();
        // The name "my song!" gives the file my_song_.wav.
        File wav = new File(export("my song!", R.id.rwav), "my_song_.wav");
        // The WAV, header included, must be exactly 2 x mixShorts(1) bytes long.
        assertEquals(2 * mixShorts(1), wav.length());
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is everything after the first 8 bytes, and the data size is everything
        // after the 44-byte header. Byte 22 is the channel count, and bytes 24 and 25 are the low
        // half of the sample rate.
        assertEquals(bytes.length - 8, header.getInt(4));
        assertEquals(bytes.length - 44, header.getInt(40));
        assertEquals(1, bytes[22]);
        assertEquals(44100, (bytes[24] & 0xff) | (bytes[25] & 0xff) << 8);
        // Samples are rebuilt after the 22 header shorts: the low byte is masked and the high byte
        // keeps its sign.
        short[] samples = new short[bytes.length / 2 - 22];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[44 + 2 * i] & 0xff) | bytes[45 + 2 * i] << 8);
        }
        assertTrue(sounds(samples));
    }

    @Test
    public void exportOggAndMp3DecodeBackToMixLength() throws Exception {
        openExport();
        File ogg = new File(export("beat", R.id.rogg), "beat.ogg");
        short[] decoded;
        try (InputStream in = new FileInputStream(ogg)) {
            // converce returns interleaved shorts, so half its length is compared with the mix
            // length, within 2000.
            decoded = DecodeExample.converce(in);
        }
        // The OGG path doubles each sample into two channels.
        assertEquals(mixShorts(1), decoded.length / 2, 2000);
        assertTrue(sounds(decoded));

        File mp3 = new File(export("beat", R.id.rmp3), "beat.mp3");
        File back = new File(app.getCacheDir(), "back.wav");
        // JLayer's Converter decodes the MP3 back to a WAV, whose length in shorts must be within
        // 4000 of the mix.
        new Converter().convert(mp3.getPath(), back.getPath());
        assertEquals(mixShorts(1), back.length() / 2, 4000);
    }

    @Test
    public void repeatsWrapAndEmptyNameGivesNoname() throws Exception {
        openExport();
        EditText repeats = exporter.findViewById(R.id.ntackts);
        // Decrement shows 9, and increment from 9 shows 1, so the count wraps both ways; the last
        // increment leaves 2.
        exporter.findViewById(R.id.dec_ntackts).performClick();
        assertEquals("9", repeats.getText().toString());
        exporter.findViewById(R.id.enc_ntackts).performClick();
        assertEquals("1", repeats.getText().toString());
        exporter.findViewById(R.id.enc_ntackts).performClick();
        // An empty name exports as noname.wav, and two tacts give 2 x mixShorts(2) bytes.
        File wav = new File(export("", R.id.rwav), "noname.wav");
        assertEquals(2 * mixShorts(2), wav.length());
        // A cleared count exports the pattern once.
        repeats.setText("");
        assertEquals(2 * mixShorts(1), new File(export("", R.id.rwav), "noname.wav").length());
    }

    @Test
    public void incompleteStoredPatternFailsExportWithoutFile() throws Exception {
        openExport();
        // The stored trackstate holds only 16 values, one row's worth of the 96 cells. The export
        // must end with the failure toast and leave no file.
        app.getSharedPreferences("apprater", 0).edit().putString("trackstate", "1;0;1;0;1;0;1;0;1;0;1;0;1;0;1;0;").commit();
        ((EditText) exporter.findViewById(R.id.expname)).setText("cut");
        awaitExport("Export failed", () -> exporter.findViewById(R.id.mybut).performClick());
        assertFalse(new File(output(), "cut.wav").exists());
    }

    @Test
    public void twoExportsAreFreeThenRewardedAdUnlocks() throws Exception {
        openExport();
        export("one", R.id.rwav);
        // Two exports go through without asking; the third click shows the ad dialog and writes
        // nothing until it is accepted.
        export("two", R.id.rwav);
        ((EditText) exporter.findViewById(R.id.expname)).setText("three");
        exporter.findViewById(R.id.mybut).performClick();
        AlertDialog ad = latestDialog();
        assertEquals(exporter.getString(R.string.watch_ad_to_unlock), shadowOf(ad).getTitle().toString());
        File three = new File(output(), "three.wav");
        assertFalse(three.exists());
        awaitExport("Export done", () -> answer(ad, DialogInterface.BUTTON_POSITIVE));
        assertTrue(three.exists());
        // Accepting sets the composer's static unlock flag, which resetProcess clears before each
        // test.
        assertTrue(pl.weldevo.freecompositor.MainActivity.unlockedWithAd);
    }
}
