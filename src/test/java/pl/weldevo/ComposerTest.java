/*
 * Drives the composer screen: the first-run example and instructions, grid and tempo edits,
 * playback through pause and stop, leaving for the sample groups screen, the stored-sample
 * fallback, the back and options menus, and the volume keys. Private state such as the sound pool
 * and the player thread is read by reflection on MainActivity fields. The playback checks sleep in
 * real time while the player thread runs, so they only assert that a position is non-zero,
 * unchanged or increasing.
 */
package pl.weldevo;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;

import android.media.SoundPool;

import pl.weldevo.freecompositor.MainActivity;
import pl.weldevo.freecompositor.R;
import pl.weldevo.soundsamples.SamplesGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComposerTest extends AppTestBase {

    private TextView text(int id) {
        return composer.findViewById(id);
    }

    /**
     * Reads a private MainActivity field from the current composer; if the field is renamed,
     * getDeclaredField throws NoSuchFieldException.
     */
    private Object field(String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(composer);
    }

    private ShadowSoundPool soundPool() throws Exception {
        return shadowOf((SoundPool) field("soundPool"));
    }

    /** Plays the example at 240 BPM for a while; gives the column bar. */
    private SeekBar playFast(long millis) throws InterruptedException {
        startComposer();
        ((SeekBar) composer.findViewById(R.id.seekBar1)).setProgress(180);
        click(composer, "Play");
        // The test thread sleeps while the player thread ticks, so how many columns pass depends
        // on the machine.
        Thread.sleep(millis);
        return composer.findViewById(R.id.seekBar2);
    }

    @Test
    public void startShowsComposerWithFirstRunExample() {
        startComposer();
        assertEquals("Acou Closed Hi-Hat", text(R.id.txtSound1).getText().toString());
        assertEquals("Synth Claves", text(R.id.txtSound6).getText().toString());
        assertEquals("BPM: \n160", text(R.id.textViewBPM).getText().toString());
        // 35 ticks is the first-run example; editPatternTempoAndClear builds on it, and one added
        // tick gives 36.
        assertEquals(35, tickedCells());
        for (String button : new String[]{"Play", "Stop", "Clear", "Save", "Open", "Export"}) {
            assertNotNull(button, find(composer.getWindow().getDecorView(), button));
        }
        // The first start also writes the example compositions into the compositions folder.
        assertTrue(new File(compositions(), "example1.txt").isFile());
        assertTrue(new File(compositions(), "example3.txt").isFile());
    }

    @Test
    public void firstRunShowsInstructionsOnlyOnce() {
        startComposer();
        PopupWindow instructions = latestPopup();
        assertTrue(instructions.isShowing());
        instructions.getContentView().findViewById(R.id.buttonOK).performClick();
        assertFalse(instructions.isShowing());
        // A later focus change must not show the instructions again or create a new popup, so the
        // latest popup is still the dismissed one.
        composer.onWindowFocusChanged(true);
        assertFalse(instructions.isShowing());
        assertEquals(instructions, latestPopup());
    }

    @Test
    public void editPatternTempoAndClear() {
        startComposer();
        // performClick toggles the CheckBox. This cell is clear in the example, so the count goes
        // from 35 to 36.
        cell(2, 2).performClick();
        assertTrue(cell(2, 2).isChecked());
        ((SeekBar) composer.findViewById(R.id.seekBar1)).setProgress(40);
        assertEquals("BPM: \n100", text(R.id.textViewBPM).getText().toString());

        click(composer, "Clear");
        // Cancel in the clear popup keeps the grid at 35 + 1 = 36 ticks.
        latestPopup().getContentView().findViewById(R.id.button_cancel).performClick();
        assertEquals(36, tickedCells());
        click(composer, "Clear");
        // Only OK clears all 96 cells.
        latestPopup().getContentView().findViewById(R.id.button_ok).performClick();
        assertEquals(0, tickedCells());
    }

    @Test
    public void playStepsThroughColumnsPauseKeepsColumnStopRewinds() throws Exception {
        // These two checks hold only if the hi-hat and kick slots sound in the columns reached
        // within 700 ms.
        SeekBar progress = playFast(700);
        assertTrue(soundPool().wasResourcePlayed(R.raw.acou_closed_hihat));
        assertTrue(soundPool().wasResourcePlayed(R.raw.acou_kick));
        // Pause and Play again within one step leave one tick loop, not two.
        Thread first = (Thread) field("player");
        click(composer, "Pause");
        click(composer, "Play");
        // first is the thread read before Pause; join gives it up to a second to end.
        first.join(1000);
        assertFalse(first.isAlive());
        click(composer, "Pause");
        Thread.sleep(300);
        // The position is read twice, 300 ms apart. Non-zero shows Pause did not rewind, and
        // equality shows the loop stopped.
        int kept = progress.getProgress();
        assertNotEquals(0, kept);
        assertEquals("Play", ((Button) composer.findViewById(R.id.bPlay)).getText().toString());
        Thread.sleep(300);
        assertEquals(kept, progress.getProgress());

        click(composer, "Stop");
        // Stop, unlike Pause, rewinds to column 0.
        assertEquals(0, progress.getProgress());
        // clearPlayed drops earlier plays so that Hear's hi-hat is checked on its own.
        soundPool().clearPlayed();
        click(composer, "Hear");
        assertTrue(soundPool().wasResourcePlayed(R.raw.acou_closed_hihat));
    }

    @Test
    public void openingSampleGroupsWhilePlayingPausesAndPlayGoesOn() throws Exception {
        SeekBar progress = playFast(500);
        // Tapping slot 3's name starts the sample groups screen, which is never built here. The
        // composer pauses, so its button reads Play again.
        text(R.id.txtSound3).performClick();
        assertEquals(SamplesGroup.class.getName(),
                shadowOf(composer).getNextStartedActivity().getComponent().getClassName());
        Button play = composer.findViewById(R.id.bPlay);
        assertEquals("Play", play.getText().toString());
        Thread.sleep(300);
        int kept = progress.getProgress();
        soundPool().clearPlayed();
        Thread.sleep(300);
        // Same 300 ms stillness check as in the pause test, plus silence: no hi-hat has played
        // since clearPlayed.
        assertEquals(kept, progress.getProgress());
        assertFalse(soundPool().wasResourcePlayed(R.raw.acou_closed_hihat));
        click(composer, "Play");
        Thread.sleep(200);
        // Play resumes from the kept column rather than column 0, so 200 ms later the position is
        // past it.
        assertTrue(progress.getProgress() > kept);
        click(composer, "Stop");
    }

    @Test
    public void storedSampleThatNoLongerExistsFallsBackToSlotDefault() throws Exception {
        // A stored resource id that matches no raw sample must fall back to slot 1's default
        // hi-hat instead of failing.
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putInt("sample1source", 0x7f0fffff).commit();
        startComposer();
        click(composer, "Hear");
        assertTrue(soundPool().wasResourcePlayed(R.raw.acou_closed_hihat));
    }

    @Test
    public void backOpensExitPopupWhoseButtonsWork() {
        startComposer();
        // Dismisses the first-run instructions so that latestPopup below returns the exit popup.
        latestPopup().dismiss();
        click(composer, "Play");
        // Back during playback shows the exit popup and pauses, so the button reads Play.
        composer.onBackPressed();
        PopupWindow exit = latestPopup();
        assertTrue(exit.isShowing());
        assertEquals("Play", ((Button) composer.findViewById(R.id.bPlay)).getText().toString());
        // A second Back closes the popup instead of finishing the activity.
        composer.onBackPressed();
        assertFalse(exit.isShowing());

        composer.onBackPressed();
        // Rate starts a VIEW intent for the app's store page and leaves the popup open; Cancel
        // then closes it without finishing.
        latestPopup().getContentView().findViewById(R.id.button_rate).performClick();
        Intent rate = shadowOf(composer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=pl.weldevo.freecompositor", rate.getDataString());
        latestPopup().getContentView().findViewById(R.id.button_cancel).performClick();
        assertFalse(latestPopup().isShowing());
        assertFalse(composer.isFinishing());

        composer.onBackPressed();
        // Only OK in the exit popup finishes the activity.
        latestPopup().getContentView().findViewById(R.id.button_ok).performClick();
        assertTrue(composer.isFinishing());
    }

    @Test
    public void optionsMenuOpensPopupsAndPages() {
        startComposer();
        latestPopup().dismiss();
        // clickMenuItem runs the options item by its id. MENU_INFO and MENU_INS show two different
        // popups.
        shadowOf(composer).clickMenuItem(MainActivity.MENU_INFO);
        PopupWindow about = latestPopup();
        assertTrue(about.isShowing());
        assertNotNull(about.getContentView().findViewById(R.id.buttonOK));
        about.getContentView().findViewById(R.id.buttonOK).performClick();
        assertFalse(about.isShowing());
        shadowOf(composer).clickMenuItem(MainActivity.MENU_INS);
        assertTrue(latestPopup().isShowing());
        assertNotEquals(about, latestPopup());

        // MENU_RATE and MENU_MARKET both open the same store page.
        shadowOf(composer).clickMenuItem(MainActivity.MENU_RATE);
        assertEquals("market://details?id=pl.weldevo.freecompositor",
                shadowOf(composer).getNextStartedActivity().getDataString());
        shadowOf(composer).clickMenuItem(MainActivity.MENU_MARKET);
        assertEquals("market://details?id=pl.weldevo.freecompositor",
                shadowOf(composer).getNextStartedActivity().getDataString());
        // MENU_FB opens the URL held in the fb_url string resource.
        shadowOf(composer).clickMenuItem(MainActivity.MENU_FB);
        assertEquals(composer.getString(R.string.fb_url),
                shadowOf(composer).getNextStartedActivity().getDataString());
        shadowOf(composer).clickMenuItem(MainActivity.MENU_BUY);
        // MENU_BUY starts no activity.
        assertNull(shadowOf(composer).getNextStartedActivity());
    }

    @Test
    public void volumeKeysChangeMusicVolume() {
        startComposer();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 keeps one step up and two steps down in range: 5 to 6, then to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        composer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        composer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        composer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
