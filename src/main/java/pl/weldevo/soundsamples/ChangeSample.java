/*
 * Shows one group of built-in sound samples, or the user's own imported samples, and hands the
 * tapped one to MainActivity.setSound. setupSamples fills static per-group lists with consecutive
 * tags, and loadMySamples appends the files in the app's mysamples directory, with tags continuing
 * after the built-in ones. loadSamples then builds a short and a long adapter for the group named
 * by the "key" extra, two toggles pick which adapter the ListView shows, and isLong tells the
 * click handler which one to read. In group 8 the short toggle opens an audio picker instead, and
 * onActivityResult copies, checks and keeps or deletes the pick, then restarts the activity.
 */
package pl.weldevo.soundsamples;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import pl.weldevo.bestanimalworld.SoundChecker;
import pl.weldevo.freecompositor.MainActivity;
import pl.weldevo.freecompositor.R;

/**
 * One instance serves a single group, chosen by the integer "key" extra. The sample lists,
 * preferences and count are static, so setupSamples and loadMySamples replace them on every
 * onCreate.
 */
public class ChangeSample extends Activity {

	/**
	 * Which adapter the list shows: false for adapterShort, true for adapterLong. The item-click
	 * handler reads it at click time to pick the adapter that matches the tapped position, so it
	 * has to change together with every loadList call.
	 */
	boolean isLong = false;
	public AudioManager audio;
	// Nazwa grupy
	int value;
	
	/**
	 * Together with buttonLong, a pair of toggles that the two listeners keep so that at most one
	 * is checked; in group 8 this button becomes the add-sample button instead.
	 */
	ToggleButton buttonShort;
	ToggleButton buttonLong;

	private static final String SAMPLES_NOT_BLOCKED = "samples_enabled";
	/**
	 * Application context saved in onCreate; the item-click handler uses it for its error toast
	 * after finish has already been called on the activity.
	 */
	static Context context;
	/**
	 * Number of files found in the mysamples directory by the last loadMySamplesFiles call. It is
	 * appended to the name of the next picked file, e.g. title "beat" with 3 existing files gives
	 * "beat3.wav".
	 */
	public static int mySamplesCount;
	private ListView samplesList = null;
	/**
	 * Adapters built by loadSamples for the current group; for groups with a single list (1, 4, 7
	 * and 8) both wrap the same list.
	 */
	private SamplesAdapter adapterLong = null;
	private SamplesAdapter adapterShort = null;
	/**
	 * Static per-group lists rebuilt by setupSamples. Tags run consecutively across them in the
	 * order they are filled, so tag 1 is the first dubstep entry and tag 117 the last funny one.
	 */
	public static List<MusicSamples> guitarSamplesLong;
	public static List<MusicSamples> guitarSamplesShort;
	public static List<MusicSamples> guitar2SamplesLong;
	public static List<MusicSamples> guitar2SamplesShort;
	public static List<MusicSamples> dubstepSamples;
	public static List<MusicSamples> drumsSamples;
	public static List<MusicSamples> saxSamplesLong;
	public static List<MusicSamples> saxSamplesShort;
	public static List<MusicSamples> stringsSamplesLong;
	public static List<MusicSamples> stringsSamplesShort;
	public static List<MusicSamples> funnySamples;
	/**
	 * Files from the mysamples directory, built by loadMySamples; null when the directory cannot
	 * be made or listed.
	 */
	public static List<MusicSamples> ownerSamples;
	/**
	 * Every built-in list followed by the own samples, in the same order as their tags.
	 */
	public static List<MusicSamples> allSamples;

	/**
	 * Preferences file "apprater". It holds the "added_samples" count that limits saves when
	 * samplesNotBlocked is false, and the editor below is shared by every write.
	 */
	public static SharedPreferences appPrefs;
	public static SharedPreferences.Editor editor;

	/**
	 * Save count for this instance: read from preferences by the add button, then raised and
	 * written back in onActivityResult after a file is kept.
	 */
	private int addedSamples = 0;

	/**
	 * While true, saving own samples has no limit, the count is not raised and the success toast
	 * carries no remaining-saves text.
	 */
	protected static boolean samplesNotBlocked = true;
	
	/**
	 * Rebuilds every built-in list from scratch on each call, so repeated calls do not duplicate
	 * entries; ownerSamples is not touched. Each entry gets a raw resource, a tag one above the
	 * previous, its group number (1 to 7, matching the "key" values) and a localized name with a
	 * short suffix. Returns the last tag used, 117 with these entries, so own samples start at
	 * 118.
	 */
	public static int setupSamples(Context c) {
		guitarSamplesLong = new ArrayList<MusicSamples>();
		guitarSamplesShort = new ArrayList<MusicSamples>();
		dubstepSamples = new ArrayList<MusicSamples>();
		drumsSamples = new ArrayList<MusicSamples>();
		guitar2SamplesLong = new ArrayList<MusicSamples>();
		guitar2SamplesShort = new ArrayList<MusicSamples>();
		saxSamplesLong = new ArrayList<MusicSamples>();
		saxSamplesShort = new ArrayList<MusicSamples>();
		stringsSamplesLong = new ArrayList<MusicSamples>();
		stringsSamplesShort = new ArrayList<MusicSamples>();
		funnySamples = new ArrayList<MusicSamples>();
		allSamples = new ArrayList<MusicSamples>();
		// Pre-incremented before each entry, so the first tag is 1 and the final value equals the
		// number of entries created.
		int sampleTag = 0;

		// Group 1, dubstep, tags 1 to 7. The last constructor argument is true for long-list,
		// dubstep and drum entries and false for short-list and funny entries.
		dubstepSamples.add(new MusicSamples(R.raw.dubstep_b, ++sampleTag, 1,
				c.getString(R.string.dubstep) + " B", true));
		dubstepSamples.add(new MusicSamples(R.raw.dubstep_c1, ++sampleTag, 1,
				c.getString(R.string.dubstep) + " C1", true));
		dubstepSamples.add(new MusicSamples(R.raw.dubstep_c2, ++sampleTag, 1,
				c.getString(R.string.dubstep) + " C2", true));
		dubstepSamples.add(new MusicSamples(R.raw.dubstep_d, ++sampleTag, 1,
				c.getString(R.string.dubstep) + " D", true));
		dubstepSamples.add(new MusicSamples(R.raw.dubstep_e, ++sampleTag, 1,
				c.getString(R.string.dubstep) + " E", true));
		dubstepSamples.add(new MusicSamples(R.raw.dubstep_g1, ++sampleTag, 1,
				c.getString(R.string.dubstep) + " G1", true));
		dubstepSamples.add(new MusicSamples(R.raw.dubstep_g2, ++sampleTag, 1,
				c.getString(R.string.dubstep) + " G2", true));

		// Group 2, long list, tags 8 to 17; each name ends in " l".
		guitarSamplesLong.add(new MusicSamples(R.raw.natural_acou_c_e_b_g_long,
				++sampleTag, 2, c.getString(R.string.natural_acou)
						+ " C e b g l", true));
		guitarSamplesLong.add(new MusicSamples(R.raw.natural_acou_c_f_g_long,
				++sampleTag, 2, c.getString(R.string.natural_acou)
						+ " C f g l", true));

		guitarSamplesLong.add(new MusicSamples(R.raw.natural_acou_c_g_d_long,
				++sampleTag, 2, c.getString(R.string.natural_acou)
						+ " C g d l", true));
		guitarSamplesLong.add(new MusicSamples(R.raw.natural_acou_c_long,
				++sampleTag, 2, c.getString(R.string.natural_acou) + " C l",
				true));
		guitarSamplesLong.add(new MusicSamples(R.raw.natural_acou_g_long,
				++sampleTag, 2, c.getString(R.string.natural_acou) + " G l",
				true));
		guitarSamplesLong.add(new MusicSamples(R.raw.natural_class_a_e_c_long,
				++sampleTag, 2, c.getString(R.string.natural_class)
						+ " A e c l", true));
		guitarSamplesLong.add(new MusicSamples(R.raw.natural_class_c_c_long,
				++sampleTag, 2, c.getString(R.string.natural_class) + " C c l",
				true));
		guitarSamplesLong.add(new MusicSamples(R.raw.natural_class_c_e_b_long,
				++sampleTag, 2, c.getString(R.string.natural_class)
						+ " C e b l", true));
		guitarSamplesLong.add(new MusicSamples(R.raw.natural_class_c_g_c_long,
				++sampleTag, 2, c.getString(R.string.natural_class)
						+ " C g c l", true));
		guitarSamplesLong.add(new MusicSamples(R.raw.natural_class_g_d_b_long,
				++sampleTag, 2, c.getString(R.string.natural_class)
						+ " G d b l", true));

		// Group 2, short list, tags 18 to 27; names end in " s" and the order mirrors the long
		// list.
		guitarSamplesShort.add(new MusicSamples(
				R.raw.natural_acou_c_e_b_g_short, ++sampleTag, 2,
				c.getString(R.string.natural_acou) + " C e b g s", false));
		guitarSamplesShort.add(new MusicSamples(
				R.raw.natural_acou_c_f_g_short, ++sampleTag, 2,
				c.getString(R.string.natural_acou) + " C f g s", false));
		guitarSamplesShort.add(new MusicSamples(
				R.raw.natural_acou_c_g_d_short, ++sampleTag, 2,
				c.getString(R.string.natural_acou) + " C g d s", false));
		guitarSamplesShort.add(new MusicSamples(R.raw.natural_acou_c_short,
				++sampleTag, 2, c.getString(R.string.natural_acou) + " C s",
				false));
		guitarSamplesShort.add(new MusicSamples(R.raw.natural_acou_g_short,
				++sampleTag, 2, c.getString(R.string.natural_acou) + " G s",
				false));
		guitarSamplesShort.add(new MusicSamples(
				R.raw.natural_class_a_e_c_short, ++sampleTag, 2,
				c.getString(R.string.natural_class) + " A e c s", false));
		guitarSamplesShort.add(new MusicSamples(
				R.raw.natural_class_c_c_short, ++sampleTag, 2,
				c.getString(R.string.natural_class) + " C c s", false));
		guitarSamplesShort.add(new MusicSamples(
				R.raw.natural_class_c_e_b_short, ++sampleTag, 2,
				c.getString(R.string.natural_class) + " C e b s", false));
		guitarSamplesShort.add(new MusicSamples(
				R.raw.natural_class_c_g_c_short, ++sampleTag, 2,
				c.getString(R.string.natural_class) + " C g c s", false));
		guitarSamplesShort.add(new MusicSamples(
				R.raw.natural_class_g_d_b_short, ++sampleTag, 2,
				c.getString(R.string.natural_class) + " G d b s", false));

		// Group 3, long list, twelve entries with tags 28 to 39.
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_bass_a_long,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " A l", true));
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_bass_a2_long,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " A2 l", true));
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_bass_b_long,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " B l", true));
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_bass_c_long,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " C l", true));
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_bass_dis_long,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " Dis l", true));
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_bass_e_long,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " E l", true));
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_bass_g_long,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " G l", true));

		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_dist_c_g_e_long,
				++sampleTag, 3, c.getString(R.string.wzm_dist) + " C g e l",
				true));
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_dist_f_long,
				++sampleTag, 3, c.getString(R.string.wzm_dist) + " F l", true));
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_dist_g_d_f_long,
				++sampleTag, 3, c.getString(R.string.wzm_dist) + " G d f l",
				true));
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_drive_dis_a_long,
				++sampleTag, 3, c.getString(R.string.wzm_drive) + " Dis a l",
				true));
		guitar2SamplesLong.add(new MusicSamples(R.raw.wzm_drive_e_b_long,
				++sampleTag, 3, c.getString(R.string.wzm_drive) + " E b l", true));

		// Group 3, short list, tags 40 to 52; thirteen entries because the muting clip at tag 50
		// has no long counterpart.
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_bass_a_short,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " A s", false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_bass_a2_short,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " A2 s", false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_bass_b_short,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " B s", false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_bass_c_short,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " C s", false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_bass_dis_short,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " Dis s",
				false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_bass_e_short,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " E s", false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_bass_g_short,
				++sampleTag, 3, c.getString(R.string.wzm_bass) + " G s", false));

		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_dist_c_g_e_short,
				++sampleTag, 3, c.getString(R.string.wzm_dist) + " C g e s",
				false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_dist_f_short,
				++sampleTag, 3, c.getString(R.string.wzm_dist) + " F s", false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_dist_g_d_f_short,
				++sampleTag, 3, c.getString(R.string.wzm_dist) + " G d f s",
				false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_dist_muting_short,
				++sampleTag, 3, c.getString(R.string.wzm_dist_muting) + " s",
				false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_drive_dis_a_short,
				++sampleTag, 3, c.getString(R.string.wzm_drive) + " Dis a s",
				false));
		guitar2SamplesShort.add(new MusicSamples(R.raw.wzm_drive_e_b_short,
				++sampleTag, 3, c.getString(R.string.wzm_drive) + " E b s",
				false));

		// Group 4, drums: ten acoustic then eleven synth entries, tags 53 to 73, one list used for
		// both adapters.
		drumsSamples.add(new MusicSamples(R.raw.acou_closed_hihat,
				++sampleTag, 4, c.getString(R.string.acou_closed_hihat), true));
		drumsSamples.add(new MusicSamples(R.raw.acou_crash, ++sampleTag, 4, c
				.getString(R.string.acou_crash), true));
		drumsSamples.add(new MusicSamples(R.raw.acou_handclap, ++sampleTag, 4,
				c.getString(R.string.acou_handclap), true));
		drumsSamples.add(new MusicSamples(R.raw.acou_kick, ++sampleTag, 4, c
				.getString(R.string.acou_kick), true));
		drumsSamples.add(new MusicSamples(R.raw.acou_open_hihat, ++sampleTag,
				4, c.getString(R.string.acou_open_hihat), true));
		drumsSamples.add(new MusicSamples(R.raw.acou_ride, ++sampleTag, 4, c
				.getString(R.string.acou_ride), true));
		drumsSamples.add(new MusicSamples(R.raw.acou_snare, ++sampleTag, 4, c
				.getString(R.string.acou_snare), true));
		drumsSamples.add(new MusicSamples(R.raw.acou_tom1, ++sampleTag, 4, c
				.getString(R.string.acou_tom) + " 1", true));
		drumsSamples.add(new MusicSamples(R.raw.acou_tom2, ++sampleTag, 4, c
				.getString(R.string.acou_tom) + " 2", true));
		drumsSamples.add(new MusicSamples(R.raw.acou_tom3, ++sampleTag, 4, c
				.getString(R.string.acou_tom) + " 3", true));

		drumsSamples.add(new MusicSamples(R.raw.synth_claves, ++sampleTag, 4,
				c.getString(R.string.synth_claves), true));
		drumsSamples.add(new MusicSamples(R.raw.synth_closed_hihat,
				++sampleTag, 4, c.getString(R.string.synth_closed_hihat), true));
		drumsSamples.add(new MusicSamples(R.raw.synth_crash, ++sampleTag, 4, c
				.getString(R.string.synth_crash), true));
		drumsSamples.add(new MusicSamples(R.raw.synth_handclap, ++sampleTag, 4,
				c.getString(R.string.synth_handclap), true));
		drumsSamples.add(new MusicSamples(R.raw.synth_kick1, ++sampleTag, 4, c
				.getString(R.string.synth_kick) + " 1", true));
		drumsSamples.add(new MusicSamples(R.raw.synth_kick2, ++sampleTag, 4, c
				.getString(R.string.synth_kick) + " 2", true));
		drumsSamples.add(new MusicSamples(R.raw.synth_open_hihat, ++sampleTag,
				4, c.getString(R.string.synth_open_hihat), true));
		drumsSamples.add(new MusicSamples(R.raw.synth_snare1, ++sampleTag, 4, c
				.getString(R.string.synth_snare) + " 1", true));
		drumsSamples.add(new MusicSamples(R.raw.synth_snare2, ++sampleTag, 4, c
				.getString(R.string.synth_snare) + " 2", true));
		drumsSamples.add(new MusicSamples(R.raw.synth_tom1, ++sampleTag, 4, c
				.getString(R.string.synth_tom) + " 1", true));
		drumsSamples.add(new MusicSamples(R.raw.synth_tom2, ++sampleTag, 4, c
				.getString(R.string.synth_tom) + " 2", true));

		// Group 5: sax long list has tags 74 to 80, short list tags 81 to 87.
		saxSamplesLong.add(new MusicSamples(R.raw.sax_a_long, ++sampleTag, 5,
				c.getString(R.string.sax) + " A l", true));
		saxSamplesLong.add(new MusicSamples(R.raw.sax_b_long, ++sampleTag, 5,
				c.getString(R.string.sax) + " B l", true));
		saxSamplesLong.add(new MusicSamples(R.raw.sax_c_long, ++sampleTag, 5,
				c.getString(R.string.sax) + " C l", true));
		saxSamplesLong.add(new MusicSamples(R.raw.sax_cis_long, ++sampleTag, 5,
				c.getString(R.string.sax) + " Cis l", true));
		saxSamplesLong.add(new MusicSamples(R.raw.sax_e_long, ++sampleTag, 5,
				c.getString(R.string.sax) + " E l", true));
		saxSamplesLong.add(new MusicSamples(R.raw.sax_f_long, ++sampleTag, 5,
				c.getString(R.string.sax) + " F l", true));
		saxSamplesLong.add(new MusicSamples(R.raw.sax_g_long, ++sampleTag, 5,
				c.getString(R.string.sax) + " G l", true));
		saxSamplesShort.add(new MusicSamples(R.raw.sax_a_short, ++sampleTag, 5,
				c.getString(R.string.sax) + " A s", false));
		saxSamplesShort.add(new MusicSamples(R.raw.sax_b_short, ++sampleTag, 5,
				c.getString(R.string.sax) + " B s", false));
		saxSamplesShort.add(new MusicSamples(R.raw.sax_c_short, ++sampleTag, 5,
				c.getString(R.string.sax) + " C s", false));
		saxSamplesShort.add(new MusicSamples(R.raw.sax_cis_short, ++sampleTag,
				5, c.getString(R.string.sax) + " Cis s", false));
		saxSamplesShort.add(new MusicSamples(R.raw.sax_e_short, ++sampleTag, 5,
				c.getString(R.string.sax) + " E s", false));
		saxSamplesShort.add(new MusicSamples(R.raw.sax_f_short, ++sampleTag, 5,
				c.getString(R.string.sax) + " F s", false));
		saxSamplesShort.add(new MusicSamples(R.raw.sax_g_short, ++sampleTag, 5,
				c.getString(R.string.sax) + " G s", false));

		// Group 6: strings long list has tags 88 to 95, short list tags 96 to 103.
		stringsSamplesLong.add(new MusicSamples(R.raw.strings_a_f_long,
				++sampleTag, 6, c.getString(R.string.strings) + " A f l", true));
		stringsSamplesLong.add(new MusicSamples(R.raw.strings_a_g_c_long,
				++sampleTag, 6, c.getString(R.string.strings) + " A g c l", true));
		stringsSamplesLong.add(new MusicSamples(R.raw.strings_b_f_c_long,
				++sampleTag, 6, c.getString(R.string.strings) + " B f c l", true));
		stringsSamplesLong.add(new MusicSamples(R.raw.strings_c_c_long,
				++sampleTag, 6, c.getString(R.string.strings) + " C c l", true));
		stringsSamplesLong.add(new MusicSamples(R.raw.strings_c_g_f_long,
				++sampleTag, 6, c.getString(R.string.strings) + " C g f l", true));
		stringsSamplesLong.add(new MusicSamples(R.raw.strings_d_a_f_long,
				++sampleTag, 6, c.getString(R.string.strings) + " D a f l", true));
		stringsSamplesLong.add(new MusicSamples(R.raw.strings_f_d_a_long,
				++sampleTag, 6, c.getString(R.string.strings) + " F d a l", true));
		stringsSamplesLong.add(new MusicSamples(R.raw.strings_g_c_f_long,
				++sampleTag, 6, c.getString(R.string.strings) + " G c f l", true));
		stringsSamplesShort.add(new MusicSamples(R.raw.strings_a_f_short,
				++sampleTag, 6, c.getString(R.string.strings) + " A f s", false));
		stringsSamplesShort.add(new MusicSamples(R.raw.strings_a_g_c_short,
				++sampleTag, 6, c.getString(R.string.strings) + " A g c s", false));
		stringsSamplesShort.add(new MusicSamples(R.raw.strings_b_f_c_short,
				++sampleTag, 6, c.getString(R.string.strings) + " B f c s", false));
		stringsSamplesShort.add(new MusicSamples(R.raw.strings_c_c_short,
				++sampleTag, 6, c.getString(R.string.strings) + " C c s", false));
		stringsSamplesShort.add(new MusicSamples(R.raw.strings_c_g_f_short,
				++sampleTag, 6, c.getString(R.string.strings) + " C g f s", false));
		stringsSamplesShort.add(new MusicSamples(R.raw.strings_d_a_f_short,
				++sampleTag, 6, c.getString(R.string.strings) + " D a f s", false));
		stringsSamplesShort.add(new MusicSamples(R.raw.strings_f_d_a_short,
				++sampleTag, 6, c.getString(R.string.strings) + " F d a s", false));
		stringsSamplesShort.add(new MusicSamples(R.raw.strings_g_c_f_short,
				++sampleTag, 6, c.getString(R.string.strings) + " G c f s", false));

		// Group 7: fourteen funny entries with tags 104 to 117.
		funnySamples.add(new MusicSamples(R.raw.funny1, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 1", false));
		funnySamples.add(new MusicSamples(R.raw.funny2, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 2", false));
		funnySamples.add(new MusicSamples(R.raw.funny3, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 3", false));
		funnySamples.add(new MusicSamples(R.raw.funny4, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 4", false));
		funnySamples.add(new MusicSamples(R.raw.funny5, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 5", false));
		funnySamples.add(new MusicSamples(R.raw.funny6, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 6", false));
		funnySamples.add(new MusicSamples(R.raw.funny7, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 7", false));
		funnySamples.add(new MusicSamples(R.raw.funny8, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 8", false));
		funnySamples.add(new MusicSamples(R.raw.funny9, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 9", false));
		funnySamples.add(new MusicSamples(R.raw.funny10, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 10", false));
		funnySamples.add(new MusicSamples(R.raw.funny11, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 11", false));
		funnySamples.add(new MusicSamples(R.raw.funny12, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 12", false));
		funnySamples.add(new MusicSamples(R.raw.funny13, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 13", false));
		funnySamples.add(new MusicSamples(R.raw.funny14, ++sampleTag, 7, c
				.getString(R.string.funny_sound) + " 14", false));

		// The combined list keeps the fill order, so position i holds the entry with tag i + 1.
		allSamples.addAll(dubstepSamples);
		allSamples.addAll(guitarSamplesLong);
		allSamples.addAll(guitarSamplesShort);
		allSamples.addAll(guitar2SamplesLong);
		allSamples.addAll(guitar2SamplesShort);
		allSamples.addAll(drumsSamples);
		allSamples.addAll(saxSamplesLong);
		allSamples.addAll(saxSamplesShort);
		allSamples.addAll(stringsSamplesLong);
		allSamples.addAll(stringsSamplesShort);
		allSamples.addAll(funnySamples);

		return sampleTag;

	}


	/**
	 * Reads the group, sets the title and toggle state for it, builds lists and adapters, and
	 * shows the short adapter first. getExtras is used without a null check, so the starting
	 * intent has to carry the "key" extra. loadSamples runs before any setChecked call that could
	 * fire a listener, because loadList hands the adapters to the ListView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		/**
		 * Dodanie stylu XML
		 */
		setContentView(R.layout.change_samples);
		// Kept in a static so the click handler can still show toasts after finish.
		context = getApplicationContext();
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Bundle extras = getIntent().getExtras();
		// The group number passed by the caller; every branch below and the switch in loadSamples
		// depend on it.
		value = extras.getInt("key");

		// Opened in private mode; the editor is created once here and reused by the save path.
		appPrefs = getSharedPreferences("apprater", MODE_PRIVATE);
		editor = appPrefs.edit();

		// Ustawienie tytułów zakładek
		if (value == 1) {
			// Values 1 to 8 pick the title suffix; any other value keeps the default title while
			// loadSamples falls back to the guitar lists.
			setTitle(getString(R.string.app_name) + " - "
					+ getString(R.string.dubstep));
		} else if (value == 2) {
			setTitle(getString(R.string.app_name) + " - "
					+ getString(R.string.guitars));
		} else if (value == 3) {
			setTitle(getString(R.string.app_name) + " - "
					+ getString(R.string.electric));
		} else if (value == 4) {
			setTitle(getString(R.string.app_name) + " - "
					+ getString(R.string.drums));
		} else if (value == 5) {
			setTitle(getString(R.string.app_name) + " - "
					+ getString(R.string.saxophone));
		} else if (value == 6) {
			setTitle(getString(R.string.app_name) + " - "
					+ getString(R.string.fiddle));
		} else if (value == 7) {
			setTitle(getString(R.string.app_name) + " - "
					+ getString(R.string.funies));
		} else if (value == 8) {
			setTitle(getString(R.string.app_name) + " - "
					+ getString(R.string.mysamples));
		}

		buttonShort = findViewById(R.id.toggleButtonShort);
		buttonLong = findViewById(R.id.toggleButtonLong);
		// Groups 1, 4 and 7 have a single list, so the short/long choice is hidden for them.
		if (value == 1 || value == 4 || value == 7) {
			buttonShort.setVisibility(View.INVISIBLE);
			buttonLong.setVisibility(View.INVISIBLE);
		}

		samplesList = findViewById(R.id.list);

		// A missing list view is only logged here.
		if (samplesList == null) {
			Log.d("error", "ListView nie zainicjalizowane");
		}

		/**
		 * Tworzenie list sampli
		 */

		loadSamples();

		// Groups with one list, and group 8, get no toggle listeners here; for the others the
		// listeners are attached before setChecked so that it fires listenerShort.
		if (value == 1 || value == 4 || value == 7 || value == 8) {
			buttonShort.setEnabled(false);
			buttonLong.setEnabled(false);
		} else {
			buttonShort.setOnCheckedChangeListener(listenerShort);
			buttonLong.setOnCheckedChangeListener(listenerLong);
			// Fires listenerShort, which unchecks long, shows adapterShort and sets isLong to
			// false.
			buttonShort.setChecked(true);
		}
		// Group 8 turns the short toggle into an add-sample button and hides the long one.
		// setChecked(false) runs before the new listener is attached, so it triggers nothing.
		if (value == 8) {
			buttonLong.setVisibility(View.GONE);
			buttonLong.setEnabled(false);
			buttonShort.setEnabled(true);
			buttonShort.setChecked(false);
			buttonShort.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.add_sample));
			// Each tap flips the checked state, and both directions call the same code, so every
			// tap is an add request.
			buttonShort
					.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        addedSamples = appPrefs.getInt(getString(R.string.add_sample), 0);
                        // The picker opens while fewer than two saves are recorded or while saving
                        // is unblocked; otherwise a toast refuses.
                        if ((addedSamples < 2) || samplesNotBlocked) {

                            retrievesound();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    R.string.cannot_save_sample, Toast.LENGTH_LONG).show();
                        }
                    });
		}
		/**
		 * Zaladowanie listy krotkich sampli
		 */
		loadList(1);

	}

	/**
	 * Android calls this instead of recreating the activity only for changes the activity declares
	 * it handles itself; the layout is inflated again here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setContentView(R.layout.change_samples);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void OnPlaykMusic(View v) {
		int index = (Integer) v.getTag();

		// The position comes from the rendered row, and getItemAtPosition reads from the adapter
		// the list shows now.
		MusicSamples item = (MusicSamples) samplesList.getItemAtPosition(index);
		if (!item.isFile) {

			MediaPlayer mediaPlayer = MediaPlayer.create(this, item.getSample());
			// MediaPlayer.create returns null when the source cannot be prepared; the tap is then
			// ignored without a message.
			if (mediaPlayer == null)
				return;
			mediaPlayer.setVolume(1, 1);
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(mp -> {
                mediaPlayer.stop();
                mediaPlayer.release();
            });
		} else {
			MediaPlayer mediaPlayer2 = MediaPlayer.create(this,
					Uri.parse("file://" + item.filePath));

			if (mediaPlayer2 == null)
				return;
			Log.v("sxc", "mediapalyesd:  >>>   file://" + item.filePath
                    + "  uri " + Uri.parse(item.filePath));
			mediaPlayer2.setVolume(1, 1);
			mediaPlayer2.setLooping(false);
			mediaPlayer2.start();
			mediaPlayer2.setOnCompletionListener(mp -> {
                mediaPlayer2.stop();
                mediaPlayer2.release();
            });
		}

	}

	/**
	 * Calls setupSamples first and passes its last tag plus one to loadMySamples, so own samples
	 * get tags from 118 and are appended after the built-in ones in allSamples. The argument is
	 * evaluated before loadMySamples runs, which is what makes allSamples exist in time. Then both
	 * adapters are built for the current group.
	 */
	private void loadSamples() {
		// Stworzenie list sampli:
		loadMySamples(setupSamples(getApplicationContext()) + 1);

		switch (value) {
		case 1:
			adapterLong = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, dubstepSamples);
			adapterShort = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, dubstepSamples);
			break;
		case 2:
			adapterLong = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, guitarSamplesLong);
			adapterShort = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, guitarSamplesShort);
			break;
		case 3:
			adapterLong = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, guitar2SamplesLong);
			adapterShort = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, guitar2SamplesShort);
			break;
		case 4:
			adapterLong = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, drumsSamples);
			adapterShort = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, drumsSamples);
			break;
		case 5:
			adapterLong = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, saxSamplesLong);
			adapterShort = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, saxSamplesShort);
			break;
		case 6:
			adapterLong = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, stringsSamplesLong);
			adapterShort = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, stringsSamplesShort);
			break;
		case 7:
			adapterLong = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, funnySamples);
			adapterShort = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, funnySamples);
			break;
		// Own samples use ownerSamples for both adapters.
		case 8:
			adapterLong = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, ownerSamples);
			adapterShort = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, ownerSamples);
			break;
		// Unknown keys show the guitar lists.
		default:
			adapterLong = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, guitarSamplesLong);
			adapterShort = new SamplesAdapter(this,
					android.R.layout.simple_list_item_1, guitarSamplesShort);
			break;
		}

	}

	// listener dla "Short"
	CompoundButton.OnCheckedChangeListener listenerShort = new CompoundButton.OnCheckedChangeListener() {
		// Keeps the pair exclusive. Unchecking short checks long, which fires listenerLong's
		// checked branch; that branch's setChecked(false) on short changes nothing, so no
		// callback, and it loads the long list, after which this branch loads it again. Either way
		// isLong ends matching the shown adapter.
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				buttonLong.setChecked(false);
				loadList(1);
				isLong = false;

			} else {
				buttonShort.setChecked(false);
				buttonLong.setChecked(true);
				isLong = true;
				loadList(2);

			}
		}
	};

	// listener dla "Long"
	CompoundButton.OnCheckedChangeListener listenerLong = new CompoundButton.OnCheckedChangeListener() {
		// Mirror of listenerShort: checking long shows adapterLong, and unchecking it rechecks
		// short and shows adapterShort.
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				buttonShort.setChecked(false);
				loadList(2);
				isLong = true;
			} else {
				buttonLong.setChecked(false);
				buttonShort.setChecked(true);
				isLong = false;
				loadList(1);
			}
		}
	};

	/**
	 * Shows the short (1) or long (2) adapter and installs the item-click handler; any other type
	 * keeps the current adapter but still replaces the handler.
	 */
	private void loadList(int type) {

		switch (type) {
		case 1: // krotkie sample
			samplesList.setAdapter(adapterShort);
			break;
		case 2: // dlugie

			samplesList.setAdapter(adapterLong);
			break;
		default:
			break;
		}

		samplesList
				.setOnItemClickListener((parent, view, position, id) -> {
                    // finish only schedules closing, so the rest of this handler still runs and
                    // reports the choice.
                    finish();
                    String n = null;
                    int t = 0;
                    int s = 0;
                    String file = null;
                    // Reads from the adapter that isLong marks as shown, so the position matches
                    // the row that was tapped.
                    if (!isLong) {
                        n = adapterShort.getItem(position).getName();
                        t = adapterShort.getItem(position).getTag();
                        s = adapterShort.getItem(position).getSample();
                        file = adapterShort.getItem(position).filePath;
                    }
                    if (isLong) {
                        n = adapterLong.getItem(position).getName();
                        t = adapterLong.getItem(position).getTag();
                        s = adapterLong.getItem(position).getSample();
                        file = adapterLong.getItem(position).filePath;
                    }
                    // Fall back to the first dubstep sample if the item is incomplete
                    if (t == 0 || s == 0 || n == null) {
                        // Example: an item with tag 0 is replaced by tag 1, sample 1 and the name
                        // "Dubstep B", with an error toast; an own sample has sample -1, not 0, so
                        // it passes the check.
                        n = "Dubstep B";
                        t = 1;
                        s = 1;
                        Toast.makeText(context, getString(R.string.loaderror),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Passes tag, sample id, name, a fixed 0 and the file path to
                    // MainActivity.setSound; file keeps the value read above even in the fallback
                    // case.
                    MainActivity.setSound(t, s, n, 0, file);
                });
	}

	/**
	 * Renders each sample as a row of list_item_layout holding its name and a play icon; it keeps
	 * its own reference to the list so getView reads the same entries the base class counts.
	 */
	private class SamplesAdapter extends ArrayAdapter<MusicSamples> {
		private List<MusicSamples> items;

		public SamplesAdapter(Context context, int textViewResourceId,
				List<MusicSamples> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Reuses convertView when the list passes one and inflates a fresh row only otherwise, so
		 * scrolling recycles rows instead of inflating one per item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			/* ‘convertView’ is basically the view that has to be ‘populated’ and returned. */
			View v = convertView;
			if (v == null) { // if it’s not recycled, initialize some attributes 
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item_layout, null);
			}
			/* the method’s parameter, int position, is the current position in the loop of the ListView 
			* we are creating, so we get data from itemList at the current position. */
			MusicSamples i = items.get(position);
			if (i != null) {
				/* Our layout has 2 views to populate, a textview and a play image : */
				TextView tv = v.findViewById(R.id.textItem);

				ImageView cb = v.findViewById(R.id.check_sound);
				cb.setTag(position); // used by OnPlaykMusic to find the item

				Log.d("composer", "tt" + i.filePath);
				// Concatenating with "" turns a null name into the text "null" instead of
				// throwing.
				tv.setText("" +   i.getName());
			}
			return v;
		}

	}

	/**
	 * Back goes to the group screen explicitly and closes this one.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, SamplesGroup.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	/**
	 * Display name of a picked URI: the last path segment for file URIs, the "title" column of the
	 * first row for content URIs, and null for other schemes or an empty result. The cursor is
	 * closed on every path where one was returned.
	 */
	private String getFileName(Uri uri, ContentResolver cr) {
		String result = null;
		String scheme = uri.getScheme();
		if (scheme.equals("file")) {
			result = uri.getLastPathSegment();
		} else if (scheme.equals("content")) {
			Cursor cursor = cr.query(uri, new String[] { "title" }, null,
					null, null);
			if (cursor != null && cursor.getCount() != 0) {
				int columnIndex = cursor.getColumnIndexOrThrow("title");
				cursor.moveToFirst();
				result = cursor.getString(columnIndex);
			}
			if (cursor != null) cursor.close();
		}
		return result;
	}

	/**
	 * Same lookup as getFileName, but reads the "mime_type" column for content URIs; for file URIs
	 * it returns the last path segment.
	 */
	private String getFileType(Uri uri, ContentResolver cr) {
		String result = null;
		String scheme = uri.getScheme();
		if (scheme.equals("file")) {
			result = uri.getLastPathSegment();
		} else if (scheme.equals("content")) {
			Cursor cursor = cr.query(uri, new String[] { "mime_type" },
					null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				int columnIndex = cursor.getColumnIndexOrThrow("mime_type");
				cursor.moveToFirst();
				result = cursor.getString(columnIndex);
			}
			if (cursor != null) cursor.close();
		}
		return result;
	}

	/**
	 * Asks the system for any openable audio item; request code 2 is what onActivityResult matches
	 * before copying the pick.
	 */
	private void retrievesound() {

		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		
		startActivityForResult(intent, 2);

	}

	/**
	 * Copies a picked audio file into files/mysamples and keeps it only if SoundChecker accepts it
	 * and MediaPlayer reports a duration above 0 and below 5000 ms, counting the save when saving
	 * is blocked. Apart from the early refusals, every outcome, cancel included, ends with the
	 * activity restarting itself with the same key so the list is rebuilt from the directory.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == RESULT_OK) {

			InputStream is;
			try {
				String fName = getFileName(data.getData(),
						getContentResolver());
				String temp = getFileType(data.getData(), getContentResolver());
				// A null type yields an empty array, so the length check below refuses it.
				String[] exts = (temp != null) ? temp.split("/") : new String[0];
				// No type, or a type with no subtype, cannot give an extension, so the pick is
				// refused before any file is created.
				if (exts.length < 2) {
					// This early return skips the restart at the end, so the activity stays open
					// behind the refusal toast.
					Toast.makeText(getApplicationContext(), R.string.wrongfile,
							Toast.LENGTH_LONG).show();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				// Extension from the MIME subtype: "audio/mpeg" gives "mpeg", and "audio/x-wav"
				// gives "x-wav", which the dash rule cuts to "wav". Only the part after the first
				// dash is kept, so "a-b-c" gives "b".
				String ext = exts[1];
				if (ext.contains("-")) {
					ext = ext.split("-")[1];
				}
				File samplesDir = new File(getFilesDir() + "/mysamples");
				// The name is the picked title plus the current file count plus the extension,
				// e.g. "beat" with 3 files gives "beat3.wav".
				File retFile2 = new File(samplesDir, fName + mySamplesCount + "." + ext);
				// The canonical parent has to be the samples directory itself; a title whose path
				// segments would place the copy elsewhere is refused before anything is written.
				if (!samplesDir.getCanonicalFile().equals(
						retFile2.getCanonicalFile().getParentFile())) {
					Toast.makeText(getApplicationContext(), R.string.wrongfile,
							Toast.LENGTH_LONG).show();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				// stream of the picked file
				is = this.getContentResolver().openInputStream(data.getData());
				// Copies in 1024-byte chunks until read returns -1; the finally block closes both
				// streams whether the copy finishes or fails.
				FileOutputStream fos = new FileOutputStream(
						retFile2);
				byte[] buf = new byte[1024];
				int len;
				try {
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
				} catch (IOException e) {
					// A copy cut short is not kept, so it is never listed as a sample.
					retFile2.delete();
					throw e;
				} finally {
					fos.close();
					is.close();
				}
                // The check runs after both streams are closed, so the checker sees the complete
                // copy.
                SoundChecker mSoundChecker = new SoundChecker(ext, retFile2);
                boolean isSoundOK = mSoundChecker.checkSound();

				// Opens the copy by the same path as retFile2 to read its duration; getDuration is
				// in milliseconds, so the rule keeps clips shorter than five seconds.
				MediaPlayer mediaPlayer = MediaPlayer.create(this,
						Uri.parse("file://" + getFilesDir() + "/mysamples"
								+ "/" + fName + mySamplesCount + "." + ext));

				// A null player means the copy cannot be played, so it is deleted like a rejected
				// one.
				if (mediaPlayer != null) {
					if (mediaPlayer.getDuration() > 0
							&& mediaPlayer.getDuration() < 5000 && isSoundOK) {
						// Only a blocked save is counted: addedSamples is raised and committed
						// under "added_samples" before the remaining count is read, so the toast
						// already includes this save.
						if (samplesNotBlocked == false) {
							addedSamples++;
							ChangeSample.editor.putInt("added_samples",
									addedSamples);
							ChangeSample.editor.commit();
						}
						String l = getString(R.string.filesuccess);
						// Example: with one recorded save the text shows 2 - 1 = 1 save left.
						String leftToSave = "" + (2 - appPrefs.getInt("added_samples", 0));
						String s1 = " ("+getString(R.string.saves_left)+leftToSave+")";
						
						if (samplesNotBlocked == true) {
							Toast.makeText(getApplicationContext(),
								l, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
								getApplicationContext(), l + s1,
								Toast.LENGTH_LONG).show();
						}	

					} else {
						// Rejected copies are deleted so they never appear in the list.
						retFile2.delete();
						Toast.makeText(getApplicationContext(), R.string.wrongfile,
								Toast.LENGTH_LONG).show();
					}
					// Released in both branches once the duration has been read.
					mediaPlayer.release();
				} else {
					retFile2.delete();
					Toast.makeText(getApplicationContext(), R.string.wrongfile,
							Toast.LENGTH_LONG).show();
				}
			} catch (FileNotFoundException e) {
				// A missing source is only logged, with no toast; the restart below still happens.
				e.printStackTrace();
				Log.v("sxc", "ex file not found...");
			} catch (IOException e) {

				// Any other I/O failure, including a copy rethrown after its partial file was
				// deleted, shows the wrong-file toast.
				e.printStackTrace();
				Log.v("sxc", "ex IO...");
				Toast.makeText(getApplicationContext(), R.string.wrongfile,
						Toast.LENGTH_LONG).show();
			}

		}
		// Restarting with the same key rebuilds the lists through onCreate, which lists the
		// directory again and so shows a newly kept sample.
		Intent intent2 = new Intent(this, ChangeSample.class);
		Bundle extras = new Bundle();
		extras.putInt("key", value);
		intent2.putExtras(extras);
		startActivity(intent2);
		finish();

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Alternative copy path: saves the pick as "sample" plus the count, with no extension and no
	 * SoundChecker test, keeps it only under the same duration rule (above 0 and below 5000 ms),
	 * and restarts the activity with the same key.
	 */
	protected void onActivityResult2(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == RESULT_OK) {
			InputStream is;
			try {
				// stream of the picked file
				is = this.getContentResolver().openInputStream(data.getData());
				File retFile2 = new File(getFilesDir() + "/mysamples",
						"sample" + mySamplesCount);
				FileOutputStream fos = new FileOutputStream(
						retFile2);
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				fos.close();
				is.close();

				MediaPlayer mediaPlayer = MediaPlayer.create(this,
						Uri.parse("file://" + getFilesDir() + "/mysamples"
								+ "/" + "sample" + mySamplesCount));

				if (mediaPlayer != null) {
					if (mediaPlayer.getDuration() > 0
							&& mediaPlayer.getDuration() < 5000) {

						if (samplesNotBlocked == false) {
							addedSamples++;
							ChangeSample.editor.putInt("added_samples",
									addedSamples);
							ChangeSample.editor.commit();
						}
						

						String l = getString(R.string.filesuccess);
						String leftToSave = "" + (2 - appPrefs.getInt("added_samples", 0));
						String s1 = " ("+getString(R.string.saves_left)+leftToSave+")";
						
						if (samplesNotBlocked == true) {
							Toast.makeText(getApplicationContext(),
								l, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
								getApplicationContext(), l + s1,
								Toast.LENGTH_LONG).show();
						}	
						
					} else {
						retFile2.delete();
						Toast.makeText(getApplicationContext(), R.string.wrongfile,
								Toast.LENGTH_LONG).show();
						Log.v("sxcv", "cos poszlo nie tak...");
					}
					mediaPlayer.release();
				} else {
					Toast.makeText(getApplicationContext(), R.string.wrongfile,
							Toast.LENGTH_LONG).show();
					retFile2.delete();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		Intent intent2 = new Intent(this, ChangeSample.class);
		Bundle extras = new Bundle();
		extras.putInt("key", value);
		intent2.putExtras(extras);
		startActivity(intent2);
		finish();

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns each directory entry into a group-8 sample with raw id -1, the entry name as its
	 * display name, isFile set and an absolute path. Tags run from firstTag upward in the order
	 * File.list returns, which is not sorted; e.g. three files from tag 118 get tags 118 to 120
	 * and a count of 3. Returns null when dir is not a directory or cannot be listed.
	 */
	private List<MusicSamples> loadMySamplesFiles(File dir, int firstTag) {
		Log.v("sxc", "loading start");
		// Reset first, so the count is 0 when the directory is missing or empty.
		mySamplesCount = 0;
		int tag = firstTag;
		if (dir.isDirectory()) {

			String[] files = dir.list();

			if (files != null) {
				List<MusicSamples> filesList = new Vector<MusicSamples>();
				for (String f : files) {
					MusicSamples newSample = new MusicSamples(-1, tag, 8, f,
							false);
					newSample.isFile = true;
					newSample.filePath = getFilesDir() + "/mysamples/" + f;
					filesList.add(newSample);
					mySamplesCount++;
					tag++;
				}

				return filesList;
			}

		}
		return null;

	}

	/**
	 * Creates files/mysamples when absent and returns it, or null when it is still not a directory
	 * afterwards; mkdirs also returns false for an existing directory, which is why isDirectory
	 * decides.
	 */
	private File makeSamplesDir() {

		File root;
		root = null;
		try {
			root = new File(getApplicationContext().getFilesDir(), "/mysamples");
			root.mkdirs();
			if (!root.isDirectory())
				throw new IOException(getApplicationContext().getString(
						R.string.msg_directoryerror));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return root;

	}

	/**
	 * Has to run after setupSamples, since it appends to allSamples, which setupSamples creates;
	 * ownerSamples ends up as the list read from the directory, replacing the empty list made
	 * first.
	 */
	public void loadMySamples(int firstTag) {
		ownerSamples = new ArrayList<MusicSamples>();
		File musicDir = makeSamplesDir();
		ownerSamples = loadMySamplesFiles(musicDir, firstTag);
		allSamples.addAll(ownerSamples);

	}

}
