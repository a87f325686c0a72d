/*
 * Exports the current sound mix as an audio file, with the name, repeat count (1 to 9) and format
 * taken from the screen. Each export click reads a persisted export counter: after two exports
 * further exports are gated by a watch-an-ad prompt, unless the stored preference flag or the
 * shared ad-unlock flag lifts the limit. An export first shows a spinner dialog, then runs
 * ExportFileTask, which mixes on a background thread and reports back through toasts. The dialog
 * field is shared between the Stop button, the cancel listener and the task, and nulling it
 * suppresses the final toast.
 */
package pl.weldevo.bestanimalworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import pl.weldevo.freecompositor.R;
import pl.weldevo.rewardads.RewardedVideo;

public class MainActivity extends Activity {
    private static final String COMPOSITION_NOT_BLOCKED = "composition_enabled";
    /**
     * Static preferences and editor, assigned in onCreate; they also hold the persisted export
     * counter.
     */
    public static SharedPreferences appPrefs;
    public static SharedPreferences.Editor editor;
    /**
     * Read once in onCreate; when true the export counter is never incremented and no ad prompt
     * appears.
     */
    protected static boolean compositionNotBlocked;
    Button exportButton;
    ProgressDialog mProgressDialog;
    Mixing mixing;
    EditText nameField;
    final Context mContext = this;
    ImageView encButton;
    ImageView decButton;
    EditText tactsField;
    RadioButton wavRadio;
    RadioButton oggRadio;
    RadioButton mp3Radio;
    private RewardedVideo rewardedVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        rewardedVideo = new RewardedVideo(this);

        appPrefs = getSharedPreferences("apprater", MODE_PRIVATE);
        editor = appPrefs.edit();
        compositionNotBlocked = appPrefs.getBoolean(COMPOSITION_NOT_BLOCKED, false);
        mixing = new Mixing(this);
        exportButton = findViewById(R.id.mybut);
        nameField = findViewById(R.id.expname);
        wavRadio = findViewById(R.id.rwav);
        oggRadio = findViewById(R.id.rogg);
        mp3Radio = findViewById(R.id.rmp3);
        exportButton.setOnClickListener(view -> {
            int counter = appPrefs.getInt("export_composition", 0);
            // Counter values 0 and 1 allow an export, so two free exports are possible; at 2 the
            // click is blocked unless the flag below overrides it.
            boolean canClick = counter < 2;
            canClick = compositionNotBlocked || canClick;

            // Only a blocked click with a loaded ad and no earlier unlock asks for the ad; every
            // other case, including a blocked click with no ad loaded, exports directly.
            if (!canClick && rewardedVideo.isLoaded() && !pl.weldevo.freecompositor.MainActivity.unlockedWithAd) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.watch_ad_to_unlock);
                alertDialog.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    rewardedVideo.showRewardedVideo(rewarded -> {
                        if (rewarded) {
                            // Sets the shared unlock flag so later blocked clicks skip the prompt
                            // and export at once.
                            pl.weldevo.freecompositor.MainActivity.unlockedWithAd = true;
                            export(counter);
                        }
                    });
                });
                alertDialog.setNegativeButton(getString(pl.weldevo.netigenapi.R.string.cancel), null);
                alertDialog.show();
            } else {
                export(counter);
            }
        });
        decButton = findViewById(R.id.dec_ntackts);
        encButton = findViewById(R.id.enc_ntackts);
        tactsField = findViewById(R.id.ntackts);
        // Cycles through 1..9, so 9 wraps to 1.
        encButton.setOnClickListener(view -> {
          // Example: 9 becomes 10, which wraps to 1.
          int val = getTactsCount();
          val++;
          if (val == 10)
            val = 1;
          tactsField.setText("" + val);

          tactsField.invalidate();
        });
        decButton.setOnClickListener(view -> {
          int val = getTactsCount();
          val--;
          // Example: 1 becomes 0, which wraps to 9.
          if (val == 0)
            val = 9;
          tactsField.setText("" + val);

          tactsField.invalidate();
        });
    }

    private void export(int counter) {
        // The dialog is created before the task starts, so the task normally finds it non-null
        // when it finishes.
        exportAudio();
        new ExportFileTask().execute((short) 0);
        if (!compositionNotBlocked) {
            // Stores the count read at click time plus one, e.g. 1 becomes 2, which blocks the
            // next click.
            editor.putInt("export_composition", counter + 1);
            editor.apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rewardedVideo.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        rewardedVideo.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rewardedVideo.pause();
    }

    /** The repeats field as a number; a cleared field counts as its starting 1. */
    private int getTactsCount() {
        String tacts = tactsField.getText().toString();
        return tacts.isEmpty() ? 1 : Integer.parseInt(tacts);
    }

    /** False when the export failed and wrote no file. */
    public boolean doExporting() throws MemoryLowExceprion {
        // The sounds are prepared before multimix2 reads them.
        mixing.prepareSounds(mixing.getSounds());
        // Each run of non-word characters becomes one underscore, e.g. "my song!" gives
        // "my_song_"; only an empty field falls back to "noname".
        String name = nameField.getText().toString().replaceAll("\\W+", "_");
        if (name.compareTo("") == 0)
            name = "noname";
        int ntackts;

        ntackts = getTactsCount();
        // Mode 0 is WAV, 1 is OGG, and 2 covers MP3 and the case where no radio button is checked.
        int mode = 0;
        if (wavRadio.isChecked()) mode = 0;
        else {
            if (oggRadio.isChecked()) mode = 1;
            else mode = 2;
        }
        return mixing.multimix2(name, ntackts, mode);
    }

    public void exportAudio() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(R.string.export_dlg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Stop and cancel both null the field, which later makes onPostExecute skip its result
        // toast.
        mProgressDialog.setButton("Stop", (dialog, which) -> {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        });
        mProgressDialog.setOnCancelListener(arg0 -> {
            mProgressDialog.dismiss();
            mProgressDialog = null;

        });
        mProgressDialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs doExporting off the UI thread and returns 0 for success or 1 for failure.
     */
    class ExportFileTask extends AsyncTask<Short, Integer, Long> {

        @Override
        protected Long doInBackground(Short... params) {
            try {
                return doExporting() ? 0L : 1L;
            } catch (MemoryLowExceprion e) {
                System.gc();
                // Triggers the low-memory toast on the UI thread through onProgressUpdate.
                publishProgress(1);
                // Read once: the Stop button may clear the field on the UI thread meanwhile.
                ProgressDialog dialog = mProgressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    mProgressDialog = null;
                }
            }
            // Returned after a memory error; the dialog is already cleared by then, so no "done"
            // toast follows.
            return 0L;
        }

        protected void onProgressUpdate(Integer... progress) {
            Toast.makeText(mContext, R.string.not_enaugh_memory, Toast.LENGTH_LONG).show();
        }

        /**
         * The "done" or "failed" toast (result 0 or 1) shows only if the dialog was neither
         * stopped, cancelled nor dismissed after a memory error.
         */
        protected void onPostExecute(Long result) {
            // Requests garbage collection once the mix is finished.
            System.gc();
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                Toast.makeText(mContext, result == 0 ? R.string.export_done : R.string.export_error, Toast.LENGTH_LONG).show();
            }

        }

    }

}
