/*
 * Runs a six-row, sixteen-step drum sequencer screen: a grid of check boxes in tab, one sound per
 * row held in a SoundPool, and a tempo bar whose progress plus 60 gives the BPM. onResume builds
 * the pool and loadSound fills soundsMap from the "apprater" preferences, and onPause releases
 * both, so sounds only play between those two calls. Play starts goPlay's loop thread, which every
 * half beat starts a short thread that plays each checked row of the current column and moves
 * column on from 1 to 16 and back. Choosing a row's sound opens another screen after
 * onClickSampleN stores the row in wiersz, and setSound writes the choice to preferences for the
 * next loadSound. Save, open and export hand the grid to CompositionTool, start the load screen,
 * or copy the grid into preferences before the export screen starts.
 */
package pl.weldevo.freecompositor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import pl.weldevo.filemanager.CompositionTool;
import pl.weldevo.loadlist.LoadComposition;
import pl.weldevo.netigenapi.BaseBannerActivity;
import pl.weldevo.rewardads.RewardedVideo;
import pl.weldevo.soundsamples.SamplesGroup;

@SuppressWarnings("ResultOfMethodCallIgnored")
@SuppressLint("DefaultLocale")
public class MainActivity extends BaseBannerActivity
{

    /**
     * Created at the end of onCreate and paused, resumed and destroyed alongside the activity;
     * onClickSave uses it to decide whether to offer an ad before the save dialog.
     */
    private RewardedVideo rewardedVideo;

    /**
     * Preference keys for the purchase flags, all read from the "apprater" file in onCreate with
     * false as default.
     */
    public static final String ADS_BLOCKED = "adds_disabled";
    private static final String COMPOSITION_NOT_BLOCKED = "composition_enabled";
    private static final String SAMPLES_NOT_BLOCKED = "samples_enabled";
    protected static boolean adsBlocked = false;
    protected static boolean samplesNotBlocked;
    /**
     * When true, onClickSave goes straight to the save dialog without any ad prompt.
     */
    protected static boolean compositionIsBought = false;
    /**
     * Set only after a rewarded ad is earned. It lives in a static field and is never written to
     * preferences, so later saves skip the ad only while this class stays loaded.
     */
    public static boolean unlockedWithAd = false;

    /**
     * Item ids passed to menu.add in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    public final static int MENU_MARKET = 1;
    public final static int MENU_INFO = 2;
    public final static int MENU_FB = 3;
    public final static int MENU_RATE = 4;
    public final static int MENU_INS = 5;
    public final static int MENU_BUY = 6;
    private String strMenuAbout, strMenuMarket, strMenuFb, strMenuIns, strMenuRate, strMenuBuy;
    /**
     * Row (1 to 6) whose sound is being replaced; each onClickSampleN sets it, and setSound falls
     * back to it when given row 0.
     */
    static int wiersz;
    @SuppressWarnings("WeakerAccess")
    public static int SAMPLE1 = 28, SAMPLE2 = 19, SAMPLE3 = 3, SAMPLE4 = 57, SAMPLE5 = 7, SAMPLE6 = 11;
    /**
     * Static so the static setTempo can move it; onCreate must run before setTempo is called.
     */
    static SeekBar seekBar;
    /**
     * Shared "apprater" preferences holding sample choices, purchase flags, the first-run flag and
     * exported track data.
     */
    public static SharedPreferences appPrefs;
    public static SharedPreferences.Editor editor;
    /**
     * Both are null from onPause until the next onResume creates them again.
     */
    private static SoundPool soundPool;
    private static HashMap<Integer, Integer> soundsMap;
    /**
     * Application context kept so the static loadSound, loadResource and setSound can reach
     * resources and preferences.
     */
    private static Context context;
    static TextView txtSound1, txtSound2, txtSound3, txtSound4, txtSound5, txtSound6, bpm;
    /**
     * Sized 7 by 17 in setupCheckboxes; row 0 and column 0 are never filled, so rows run 1 to 6
     * and columns 1 to 16.
     */
    static CheckBox tab[][];
    /**
     * When true, the next loadSound call reloads all six rows from preferences instead of loading
     * one resource; onResume, onDestroy and initVars set it.
     */
    static boolean firstLunch = true;
    boolean showedExit = false;
    int koniec = 17;
    /**
     * playing is the player loop's run condition; while clickedPause is true the loop keeps
     * sleeping each tick without playing a step.
     */
    boolean clickedPause = false, playing = false;
    AnimationDrawable dbAnimation;
    ImageView db;
    SeekBar progressSeekBar;
    Button bPlay, bOpen, bPause, bSave;
    /**
     * Volatile so the loop thread sees at once when goPlay on the UI thread replaces it with a
     * newer thread.
     */
    volatile Thread player;
    CompositionTool zapis;
    /**
     * Tells onBackPressed whether the exit popup is showing; the popup's buttons reset it when
     * they dismiss it.
     */
    boolean poptUp = false;
    PopupWindow pw = null;
    PopupWindow apw = null, ipw = null, pwc = null;
    //komora odpalająca poszczególne dźwięki
    private int column = 0;
    /**
     * Current BPM, kept equal to the tempo bar's progress plus 60; the player loop reads it again
     * on every tick.
     */
    private int tempo = 60;

    /**
     * Shared stop routine used by pause, stop, play-toggle and back; clearing clickedPause
     * afterwards means the next goPlay loop plays steps right away.
     */
    View.OnClickListener mStopListener = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            goStop();
            clickedPause = false;
        }
    };

    private AudioManager audio;



    @Override
    public RelativeLayout getBannerRelativeLayout()
    {
        return findViewById(R.id.adsLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Static fields outlive a destroyed activity within the same process, so they are reset
        // before the new views are looked up.
        initVars();


        zapis = new CompositionTool(getApplicationContext());
        strMenuAbout = getString(R.string.about);
        strMenuFb = getString(R.string.fb_str);
        strMenuMarket = getString(R.string.market);
        strMenuBuy = getString(R.string.buy_str);
        strMenuRate = getString(R.string.rate);
        strMenuIns = getString(R.string.icAbout);
        // The application context outlives this activity, which the static sound methods rely on.
        context = getApplicationContext();
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        appPrefs = getSharedPreferences("apprater", MODE_PRIVATE);
        editor = appPrefs.edit();

        // Purchase flags come from the same preference file the sound choices use.
        adsBlocked = appPrefs.getBoolean(ADS_BLOCKED, false);
        samplesNotBlocked = appPrefs.getBoolean(SAMPLES_NOT_BLOCKED, false);
        compositionIsBought = appPrefs.getBoolean(COMPOSITION_NOT_BLOCKED, false);

        ViewGroup.LayoutParams layoutParams = findViewById(R.id.adsBackground).getLayoutParams();
        // Gives the banner background the smart-banner height; setupCheckboxes subtracts the same
        // height when sizing the grid.
        layoutParams.height = AdSize.SMART_BANNER.getHeightInPixels(this);
        findViewById(R.id.adsBackground).setLayoutParams(layoutParams);
        db = findViewById(R.id.imageView3);
        db.setBackgroundResource(R.drawable.db_anim);
        // The background set on the line before is read back to start, stop and rewind its frames.
        dbAnimation = (AnimationDrawable) db.getBackground();
        bpm = findViewById(R.id.textViewBPM);
        bPlay = findViewById(R.id.bPlay);
        seekBar = findViewById(R.id.seekBar1);
        progressSeekBar = findViewById(R.id.seekBar2);
        bPlay.setText(R.string.bPlay);
        txtSound1 = findViewById(R.id.txtSound1);
        txtSound2 = findViewById(R.id.txtSound2);
        txtSound3 = findViewById(R.id.txtSound3);
        txtSound4 = findViewById(R.id.txtSound4);
        txtSound5 = findViewById(R.id.txtSound5);
        txtSound6 = findViewById(R.id.txtSound6);


        // setupCheckboxes needs the six name views found above, and onInit needs both seek bars,
        // so both calls must follow the lookups.
        setupCheckboxes();
        onInit();

        rewardedVideo = new RewardedVideo(this);
    }

    /**
     * Puts every field back to its starting value, including the statics that would otherwise keep
     * the last activity's state.
     */
    private void initVars()
    {
        showedExit = false;
        firstLunch = true;
        koniec = 17;
        wiersz = 0;
        clickedPause = false;
        SAMPLE1 = 28;
        SAMPLE2 = 19;
        SAMPLE3 = 3;
        SAMPLE4 = 57;
        SAMPLE5 = 7;
        SAMPLE6 = 11;
        column = 0;
        tempo = 60;
    }

    /**
     * Walks the view tree depth-first, dropping each background's callback, and empties every
     * ViewGroup only after its children have been visited.
     */
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    //clear activity

    @Override
    protected void onDestroy()
    {
        // Sets firstLunch so a new instance reloads all six sounds; rewardedVideo is destroyed
        // after the base class has cleaned up.
        firstLunch = true;
        unbindDrawables(findViewById(R.id.lay_root));
        System.gc();
        super.onDestroy();
        rewardedVideo.destroy();
    }

    @Override
    public int getContentViewID()
    {
        return R.layout.activity_main;
    }

    @Override
    public String getAdmobAppID()
    {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    @Override
    public String getBannerId()
    {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    @Override
    public boolean isMultiFullScreenApp()
    {
        return true;
    }

    @Override
    public String getFullScreenId()
    {
        return "ca-app-pub-0000000000000000/1111111111";
    }

    @Override
    protected void onPause()
    {
        // Playback is stopped first, so the player stops calling into the pool before it is
        // released.
        pause();
        soundPool.release();
        soundsMap.clear();
        // Clearing both references makes playSound and the sample buttons do nothing until
        // onResume builds new ones.
        soundPool = null;
        soundsMap = null;
        super.onPause();
        rewardedVideo.pause();
    }

    /**
     * Acts only when the play button's text equals "Pause": it flips the button back to Play,
     * stops the animation and runs the stop routine; otherwise it does nothing.
     */
    private void pause()
    {
        if ("Pause".contentEquals(bPlay.getText()))
        {
            bPlay.setText("Play");
            clickedPause = true;
            dbAnimation.stop();
            bPlay.setBackgroundResource(R.drawable.play_click);
            mStopListener.onClick(bPause);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume()
    {
        super.onResume();
        // prepare the sound pool and load the samples
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        soundsMap = new HashMap<>();
        // Forcing firstLunch makes loadSound take its full reload path, where both arguments are
        // ignored.
        firstLunch = true;
        loadSound(1, 1);
        rewardedVideo.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // "helper1" defaults to true, so this branch runs on the first focus change after install
        // and then the stored false keeps it from running again.
        if (appPrefs.getBoolean("helper1", true))
        {
            MenuInstr();
            editor = appPrefs.edit();
            editor.putBoolean("helper1", false);
            editor.apply();

            setExampleBoxes();
            // Example files are written only when the folder exists or could be created.
            if (makeDirecory())
            {
                makeExamples();
            }
        }

    }

    /**
     * Writes three example compositions into the "kompozytor" folder under internal storage,
     * replacing earlier copies; a failed write is skipped silently and the next file is still
     * tried.
     */
    public void makeExamples()
    {
        File file1 = new File(getFilesDir() + "/kompozytor", "example1.txt");
        try
        {
            final BufferedWriter writer1 = new BufferedWriter(new FileWriter(file1, false));
            writer1.write("example 1");
            writer1.write("\n");
            // Sixteen values per row, row by row; this first example holds the same grid
            // setExampleBoxes fills, with tempo 160 and the default sample ids loadSound uses.
            writer1.write("1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 0 0 0 1 1 0 0 1 0 0 0 1 1 0 0 0 0 1 0 0 0 1 0 0 0 1 0 0 0 1 0 1 0 0 0 0 0 0 0 1 0 0 0 0 0 0 0 0 0 0 1 0 0 0 1 0 1 0 1 1 0 0 0 0 1 0 0 0 0 0 0 0 1 0 0 0 0 0 0 ");
            writer1.write("" + file1);
            writer1.write("\n");
            writer1.write("160");
            // Writer.write(int) writes one char taken from the low 16 bits of its argument.
            writer1.write(-1);
            writer1.write("\n");
            writer1.write("53;56;59;83;84;63");
            writer1.close();
        }
        catch (IOException ignored)
        {

        }
        File file2 = new File(getFilesDir() + "/kompozytor", "example2.txt");
        try
        {
            final BufferedWriter writer2 = new BufferedWriter(new FileWriter(file2, false));
            writer2.write("example 2");
            writer2.write("\n");
            writer2.write("1 0 1 0 1 0 1 0 1 0 1 0 1 0 1 0 1 0 0 0 0 0 0 0 1 0 1 0 0 0 0 0 0 0 0 0 1 0 0 0 0 0 0 0 0 0 1 0 1 1 0 0 0 0 0 0 1 1 0 0 0 0 0 0 0 0 1 0 0 1 0 1 0 0 1 0 0 1 0 0 0 0 1 0 0 0 1 0 0 0 1 0 0 0 1 0 ");
            writer2.write("" + file2);
            writer2.write("\n");
            writer2.write("121");
            writer2.write(-1);
            writer2.write("\n");
            writer2.write("53;56;59;83;87;26");
            writer2.close();
        }
        catch (IOException ignored)
        {

        }
        File file3 = new File(getFilesDir() + "/kompozytor", "example3.txt");
        try
        {
            final BufferedWriter writer3 = new BufferedWriter(new FileWriter(file3, false));
            writer3.write("example 3");
            writer3.write("\n");
            writer3.write("1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 0 1 0 0 1 0 1 0 1 1 0 0 1 1 1 0 0 0 0 1 0 0 0 1 0 0 0 1 0 0 0 1 0 1 0 0 1 0 0 1 0 0 1 0 0 1 1 1 1 0 1 0 0 1 0 0 1 0 0 1 0 0 0 0 0 1 0 1 1 0 1 1 0 1 1 0 1 1 1 1 ");
            writer3.write("" + file3);
            writer3.write("\n");
            writer3.write("118");
            writer3.write(-1);
            writer3.write("\n");
            writer3.write("64;68;70;47;43;46");
            writer3.close();
        }
        catch (IOException ignored)
        {

        }
    }

    /**
     * mkdirs' result is ignored; the isDirectory check afterwards returns true both when the
     * folder was created and when it already existed.
     */
    public boolean makeDirecory()
    {
        try
        {
            final File location = new File(getFilesDir(), "/kompozytor");
            location.mkdirs();
            if (!location.isDirectory())
            {
                throw new IOException(getString(R.string.msg_directoryerror));
            }
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Fills the grid with the first-run example and sets 160 BPM, which puts the tempo bar at
     * progress 100.
     */
    public void setExampleBoxes()
    {
        setTempo(160);
        for (int i = 1; i < 17; i++)
        {
            tab[1][i].setChecked(true);
        }
        tab[2][1].setChecked(true);
        tab[2][5].setChecked(true);
        tab[2][6].setChecked(true);
        tab[2][9].setChecked(true);
        tab[2][13].setChecked(true);
        tab[2][14].setChecked(true);

        tab[3][3].setChecked(true);
        tab[3][7].setChecked(true);
        tab[3][11].setChecked(true);
        tab[3][15].setChecked(true);

        tab[4][1].setChecked(true);
        tab[4][9].setChecked(true);

        tab[5][4].setChecked(true);
        tab[5][8].setChecked(true);
        tab[5][10].setChecked(true);
        tab[5][12].setChecked(true);
        tab[5][13].setChecked(true);

        tab[6][2].setChecked(true);
        tab[6][10].setChecked(true);

    }

    @SuppressLint("SetTextI18n")
    public static void setTempo(int progress)
    {
        // The bar stores BPM minus 60, so 160 becomes progress 100. If that changes the bar's
        // value, the listener from onInit also updates tempo.
        seekBar.setProgress(progress - 60);
        bpm.setText(String.format(Locale.US, "BPM: \n%d", progress));
    }

    public void onInit()
    {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser)
            {

                // Progress 0 gives 60 BPM and progress 100 gives 160; the new tempo takes effect
                // on the player's next tick.
                bpm.setText(String.format(Locale.US, "BPM: \n%d", progress + 60));
                tempo = (progress + 60);
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });


        // Nothing reads this bar's value, so dragging it does not move playback; only the step
        // threads move it.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser)
            {
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

    }

    @SuppressLint("SetTextI18n")
    private static void loadSound(int sampleSound, int sampleSource_res)
    {
        if (firstLunch)
        {
            SAMPLE1 = appPrefs.getInt("sample1sound", 53);
            SAMPLE2 = appPrefs.getInt("sample2sound", 56);
            SAMPLE3 = appPrefs.getInt("sample3sound", 59);
            SAMPLE4 = appPrefs.getInt("sample4sound", 83);
            SAMPLE5 = appPrefs.getInt("sample5sound", 84);
            SAMPLE6 = appPrefs.getInt("sample6sound", 63);

            String path1 = appPrefs.getString("sample1path", "");
            String path2 = appPrefs.getString("sample2path", "");
            String path3 = appPrefs.getString("sample3path", "");
            String path4 = appPrefs.getString("sample4path", "");
            String path5 = appPrefs.getString("sample5path", "");
            String path6 = appPrefs.getString("sample6path", "");

            // An empty stored path, the default, selects the bundled resource; any other path is
            // loaded from the file system.
            if (path1.compareTo("") == 0)
            {
                loadResource(SAMPLE1, "sample1source", R.raw.acou_closed_hihat);
            }
            else
            {
                soundsMap.put(SAMPLE1, soundPool.load(path1, 1));
            }
            if (path2.compareTo("") == 0)
            {
                loadResource(SAMPLE2, "sample2source", R.raw.acou_kick);
            }
            else
            {
                soundsMap.put(SAMPLE2, soundPool.load(path2, 1));
            }
            if (path3.compareTo("") == 0)
            {
                loadResource(SAMPLE3, "sample3source", R.raw.acou_snare);
            }
            else
            {
                soundsMap.put(SAMPLE3, soundPool.load(path3, 1));
            }
            if (path4.compareTo("") == 0)
            {
                loadResource(SAMPLE4, "sample4source", R.raw.sax_c_short);
            }
            else
            {
                soundsMap.put(SAMPLE4, soundPool.load(path4, 1));
            }
            if (path5.compareTo("") == 0)
            {
                loadResource(SAMPLE5, "sample5source", R.raw.sax_cis_short);
            }
            else
            {
                soundsMap.put(SAMPLE5, soundPool.load(path5, 1));
            }
            if (path6.compareTo("") == 0)
            {
                loadResource(SAMPLE6, "sample6source", R.raw.synth_claves);
            }
            else
            {
                soundsMap.put(SAMPLE6, soundPool.load(path6, 1));
            }

            txtSound1.setText(String.format("%s",
                    appPrefs.getString("sample1name", "Acou Closed Hi-Hat")));
            txtSound2.setText(String.format("%s", appPrefs.getString("sample2name", "Acou Kick")));
            txtSound3.setText(String.format("%s", appPrefs.getString("sample3name", "Acou Snare")));
            txtSound4.setText(String.format("%s", appPrefs.getString("sample4name", "Sax C s")));
            txtSound5.setText(String.format("%s", appPrefs.getString("sample5name", "Sax Cis s")));
            txtSound6.setText(String.format("%s",
                    appPrefs.getString("sample6name", "Synth Claves")));


            // Cleared only after all six rows and names are set, so later calls take the
            // single-resource branch until something sets the flag again.
            firstLunch = false;
        }
        else
        {
            soundsMap.put(sampleSound, soundPool.load(context, sampleSource_res, 1));
        }
    }

    /**
     * Loads the resource id stored under name, falling back to sample_default when the stored id
     * does not resolve to a resource in this app.
     */
    private static void loadResource(int sample, String name, int sample_default)
    {
        int sampleSource_res = appPrefs.getInt(name, sample_default);
        try
        {
            // Used only as a check: getResourceName throws NotFoundException for an unknown id.
            context.getResources().getResourceName(sampleSource_res);
        }
        catch (Resources.NotFoundException e)
        {
            sampleSource_res = sample_default;
        }
        soundsMap.put(sample, soundPool.load(context, sampleSource_res, 1));
    }

    /**
     * Stores a new sound for one row: sets the row's id and label and writes id, resource, name
     * and path to preferences. The pool is not touched here; the choice is loaded by the next full
     * loadSound, such as the one in onResume.
     */
    public static void setSound(int sample, int sampleSource_res, String sampleName,
                                int wierszz, String path)
    {

        appPrefs = context.getSharedPreferences("apprater", MODE_PRIVATE);
        editor = appPrefs.edit();
        // Row 0 means use the row saved in wiersz by the last onClickSampleN; a row outside 1 to 6
        // matches no case and writes nothing.
        if (wierszz == 0) wierszz = wiersz;
        switch (wierszz)
        {
            case 1:
                SAMPLE1 = sample;
                txtSound1.setText(sampleName);
                editor.putInt("sample1sound", sample);
                editor.putInt("sample1source", sampleSource_res);
                editor.putString("sample1name", sampleName);
                editor.putString("sample1path", path);
                break;
            case 2:
                SAMPLE2 = sample;
                txtSound2.setText(sampleName);
                editor.putInt("sample2sound", sample);
                editor.putInt("sample2source", sampleSource_res);
                editor.putString("sample2name", sampleName);
                editor.putString("sample2path", path);
                break;
            case 3:
                SAMPLE3 = sample;
                txtSound3.setText(sampleName);
                editor.putInt("sample3sound", sample);
                editor.putInt("sample3source", sampleSource_res);
                editor.putString("sample3name", sampleName);
                editor.putString("sample3path", path);
                break;
            case 4:
                SAMPLE4 = sample;
                txtSound4.setText(sampleName);
                editor.putInt("sample4sound", sample);
                editor.putInt("sample4source", sampleSource_res);
                editor.putString("sample4name", sampleName);
                editor.putString("sample4path", path);
                break;
            case 5:
                SAMPLE5 = sample;
                txtSound5.setText(sampleName);
                editor.putInt("sample5sound", sample);
                editor.putInt("sample5source", sampleSource_res);
                editor.putString("sample5name", sampleName);
                editor.putString("sample5path", path);
                break;
            case 6:
                SAMPLE6 = sample;
                txtSound6.setText(sampleName);
                editor.putInt("sample6sound", sample);
                editor.putInt("sample6source", sampleSource_res);
                editor.putString("sample6name", sampleName);
                editor.putString("sample6path", path);
                break;
        }
        // apply writes asynchronously, but the in-memory preferences already hold the new values
        // for the next loadSound.
        editor.apply();
    }

    @SuppressWarnings("WeakerAccess")
    public static void setCheckBoxes(int row, int column, int file)
    {
        if (file == '1')
        {
            tab[row][column].setChecked(true);
        }
        else if (file == '0')
        {
            tab[row][column].setChecked(false);
        }
    }

    public void playSound(int sound, float value)
    {
        // The pool and the map are set to null in onPause, and player threads started earlier may
        // still call in afterwards, so each is read once here. A key that was never loaded also
        // plays nothing.
        SoundPool pool = soundPool;
        HashMap<Integer, Integer> map = soundsMap;
        Integer soundId = (map != null) ? map.get(sound) : null;
        if (pool != null && soundId != null)
        {
            pool.play(soundId, 1, 1, 1000, 0, 1f); // Play the sound
        }
    }

    //główny wątek gdy przycisk play wciśnięty
    private void goPlay()
    {
        playing = true;
        if (soundPool != null) { soundPool.autoResume(); }
        player = new Thread(() -> {
            int tempo2;
            // A loop that a newer goPlay has replaced ends too, so pausing and playing again
            // within one step never leaves two loops ticking.
            while (playing && player == Thread.currentThread())
            {
                // Half a beat in milliseconds with integer division: 60 BPM gives 1000 / 2 = 500
                // ms, 160 BPM gives 375 / 2 = 187 ms.
                tempo2 = (60000 / tempo) / 2;
                if (!clickedPause)
                {
                    // Each step runs on its own short thread at urgent-audio priority, so the
                    // loop's sleep timing does not wait on sound playback.
                    new Thread(() -> {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                        // column runs 0 to 15 and grid columns are 1 to 16: at column 15, step 16
                        // plays, the bar shows 15, and column goes to 16 and then back to 0.
                        int columnTmp = (column % 16);
                        Play(columnTmp + 1);
                        progressSeekBar.setProgress(columnTmp);
                        column++;
                        if (column % 16 == 0)
                        {
                            column = 0;
                        }
                    }).start();
                }
                try
                {
                    Thread.sleep(tempo2);
                }
                catch (InterruptedException e)
                {
                }
            }
        });

        player.start();
    }

    //wykonywane gdy stop wciśnięty

    private void goStop()
    {
        // Clearing playing ends the loop on its next check; frame 0 rewinds the animation, and
        // autoPause pauses every active stream, which autoResume in goPlay continues.
        playing = false;
        dbAnimation.selectDrawable(0);

        soundPool.autoPause();

    }

    //wykonywane w każdej komorze, przygotowuje się do wysłania komendy odgrania pojedynczej komórki
    void Play(int column)
    {
        if (tab[1][column].isChecked()) { playSound(SAMPLE1, 1f); }
        if (tab[2][column].isChecked()) { playSound(SAMPLE2, 1f); }
        if (tab[3][column].isChecked()) { playSound(SAMPLE3, 1f); }
        if (tab[4][column].isChecked()) { playSound(SAMPLE4, 1f); }
        if (tab[5][column].isChecked()) { playSound(SAMPLE5, 1f); }
        if (tab[6][column].isChecked()) { playSound(SAMPLE6, 1f); }
    }

    //obramowanie kolumny
    public void setBorder(int column, boolean isFill)
    {
        tab[1][column].setButtonDrawable(isFill ? R.drawable.checkbox_selector2 : R.drawable.checkbox_selector);
        tab[2][column].setButtonDrawable(isFill ? R.drawable.checkbox_selector2 : R.drawable.checkbox_selector);
        tab[3][column].setButtonDrawable(isFill ? R.drawable.checkbox_selector2 : R.drawable.checkbox_selector);
        tab[4][column].setButtonDrawable(isFill ? R.drawable.checkbox_selector2 : R.drawable.checkbox_selector);
        tab[5][column].setButtonDrawable(isFill ? R.drawable.checkbox_selector2 : R.drawable.checkbox_selector);
        tab[6][column].setButtonDrawable(isFill ? R.drawable.checkbox_selector2 : R.drawable.checkbox_selector);

    }


    //menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // MENU_BUY is added like the rest, but onOptionsItemSelected has no case for it.
        menu.add(0, MENU_INFO, 0, strMenuAbout).setIcon(R.drawable.ic_menu_info);
        menu.add(0, MENU_MARKET, 0, strMenuMarket).setIcon(R.drawable.ic_menu_goto);
        menu.add(0, MENU_RATE, 0, strMenuRate).setIcon(R.drawable.ic_star);
        menu.add(0, MENU_BUY, 0, strMenuBuy).setIcon(R.drawable.ic_buy);
        menu.add(0, MENU_INS, 0, strMenuIns).setIcon(R.drawable.ic_ins);
        menu.add(0, MENU_FB, 0, strMenuFb).setIcon(R.drawable.ic_fb);
        return true;
    }

    //obsługa przycisku wstecz

    @Override
    public void onBackPressed()
    {
        // Back first stops playback and closes any about, instructions or clear popup; then one
        // press shows the exit popup and the next press closes it.
        mStopListener.onClick(bPause);
        if (apw != null)
        {
            apw.dismiss();
            apw = null;
        }
        if (ipw != null)
        {
            ipw.dismiss();
            ipw = null;
        }
        if (pwc != null)
        {
            pwc.dismiss();
            pwc = null;
        }
        if (!poptUp)
        {
            menuExit();
            poptUp = true;
            // Also returns the play button and animation to their stopped look when back is
            // pressed during playback.
            if ("Pause".contentEquals(bPlay.getText()))
            {
                bPlay.setText("Play");
                clickedPause = true;
                dbAnimation.stop();
                dbAnimation.selectDrawable(0);
                bPlay.setBackgroundResource(R.drawable.play_click);
                mStopListener.onClick(bPause);
            }
        }
        else
        {
            pw.dismiss();
            pw = null;
            poptUp = false;
        }
    }

    /**
     * Lets the exit popup's OK button reach the default back handling; calling onBackPressed there
     * would hit this class's override and toggle the popup again.
     */
    public void doBackPress()
    {
        super.onBackPressed();
    }

    /**
     * Shows the exit popup centred on the root layout: OK dismisses it and finishes the activity,
     * rate opens the store page, cancel only dismisses it.
     */
    private void menuExit()
    {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.exit, null);
        pw = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(new BitmapDrawable());
        layout.findViewById(R.id.button_ok).setOnClickListener(view -> {
            pw.dismiss();
            pw = null;
            poptUp = false;
            doBackPress();
            finish();

        });
        layout.findViewById(R.id.button_rate).setOnClickListener(view -> openPage(getString(R.string.market_url)+getString(R.string.rate_package)));//przeniesienie na marketAndroida
        layout.findViewById(R.id.button_cancel)
                .setOnClickListener(view -> {
                    pw.dismiss();
                    pw = null;
                    poptUp = false;
                });
        pw.showAtLocation((View) findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
    }

    /**
     * Opens uri with an ACTION_VIEW intent; any exception from startActivity, such as no app able
     * to handle it, shows a short toast.
     */
    private void openPage(String uri)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(uri));
        try
        {
            startActivity(i);
        }
        catch (Exception e)
        {
            Toast toast2 = Toast.makeText(getBaseContext(),
                    getString(R.string.msg_browsernotfound),
                    Toast.LENGTH_SHORT);
            toast2.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // MENU_BUY stays unhandled: this build offers no payment.
        switch (item.getItemId())
        {
            case MENU_INFO:
                MenuAbout();
                return true;
            case MENU_INS:
                MenuInstr();
                return true;
            case MENU_RATE:
            case MENU_MARKET:
                openPage(getString(R.string.market_url) + getString(R.string.rate_package));
                return true;
            case MENU_FB:
                openPage(getString(R.string.fb_url));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the instructions popup full-width over the root layout; its OK button dismisses it and
     * clears ipw so onBackPressed skips it.
     */
    private void MenuInstr()
    {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.instr, null);
        ipw = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ipw.setBackgroundDrawable(new BitmapDrawable());
        Button close = layout.findViewById(R.id.buttonOK);
        close.setOnClickListener(view -> {
            ipw.dismiss();
            ipw = null;
        });

        ipw.setFocusable(true);
        ipw.showAtLocation((View) findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
    }

    /**
     * Same pattern as MenuInstr with the about layout and the apw field.
     */
    private void MenuAbout()
    {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.about, null);
        apw = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        apw.setBackgroundDrawable(new BitmapDrawable());
        Button close = layout.findViewById(R.id.buttonOK);
        close.setOnClickListener(view -> {
            apw.dismiss();
            apw = null;
        });
        apw.setFocusable(true);
        apw.showAtLocation((View) findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
    }

    /**
     * Previews a row's current sound once; it plays nothing while the pool is released.
     */
    public void onClickPlaySample1(@SuppressWarnings("UnusedParameters") View view)
    {

        playSound(SAMPLE1, 1f);
    }

    public void onClickPlaySample2(@SuppressWarnings("UnusedParameters") View view)
    {
        playSound(SAMPLE2, 1f);
    }

    public void onClickPlaySample3(@SuppressWarnings("UnusedParameters") View view)
    {
        playSound(SAMPLE3, 1f);
    }

    public void onClickPlaySample4(@SuppressWarnings("UnusedParameters") View view)
    {
        playSound(SAMPLE4, 1f);
    }

    public void onClickPlaySample5(@SuppressWarnings("UnusedParameters") View view)
    {
        playSound(SAMPLE5, 1f);
    }

    public void onClickPlaySample6(@SuppressWarnings("UnusedParameters") View view)
    {
        playSound(SAMPLE6, 1f);
    }

    /**
     * wiersz must be set before the sample screen opens so setSound with row 0 updates this row;
     * playback is paused when the screen is left.
     */
    public void onClickSample1(@SuppressWarnings("UnusedParameters") View view)
    {
        wiersz = 1;
        startActivity(new Intent(this, SamplesGroup.class));
        pause();
    }

    public void onClickSample2(@SuppressWarnings("UnusedParameters") View view)
    {
        wiersz = 2;
        startActivity(new Intent(this, SamplesGroup.class));
        pause();

    }

    public void onClickSample3(@SuppressWarnings("UnusedParameters") View view)
    {
        wiersz = 3;
        startActivity(new Intent(this, SamplesGroup.class));
        pause();
    }

    public void onClickSample4(@SuppressWarnings("UnusedParameters") View view)
    {
        wiersz = 4;
        startActivity(new Intent(this, SamplesGroup.class));
        pause();

    }

    public void onClickSample5(@SuppressWarnings("UnusedParameters") View view)
    {
        wiersz = 5;
        startActivity(new Intent(this, SamplesGroup.class));
        pause();

    }

    public void onClickSample6(@SuppressWarnings("UnusedParameters") View view)
    {
        wiersz = 6;
        startActivity(new Intent(this, SamplesGroup.class));
        pause();
    }

    /**
     * The button text decides the action: when it shows the Play string, playback starts and the
     * animation runs; otherwise playback stops but column is kept, so the next start goes on from
     * the same step.
     */
    public void onClickPlay(@SuppressWarnings("unused") View view)
    {

        String s = bPlay.getText().toString();
        if (s.equals(getString(R.string.bPlay)))
        {
            bPlay.setText(R.string.bPause);
            goPlay();

            bPlay.setBackgroundResource(R.drawable.pause_click);
            dbAnimation.start();

        }
        else
        {
            clickedPause = true;
            bPlay.setText(R.string.bPlay);
            bPlay.setBackgroundResource(R.drawable.play_click);

            mStopListener.onClick(bPause);

            dbAnimation.stop();
            db.setBackgroundResource(R.drawable.db_anim);

        }

    }

    /**
     * Unlike the pause branch of onClickPlay, this resets column and the progress bar to 0, so the
     * next start begins at step 1.
     */
    public void onClickStop(@SuppressWarnings("UnusedParameters") View view)
    {
        mStopListener.onClick(bPause);
        column = 0;
        progressSeekBar.setProgress(0);
        bPlay.setText("Play");
        dbAnimation.stop();
        db.setBackgroundResource(R.drawable.db_anim);
        bPlay.setBackgroundResource(R.drawable.play_click);
    }

    /**
     * A second tap while the confirmation is open just closes it; OK unchecks every box before
     * closing.
     */
    public void onClickClear(@SuppressWarnings("UnusedParameters") View view)
    {
        if (pwc != null)
        {
            pwc.dismiss();
            pwc = null;
        }
        else
        {
            @SuppressLint("InflateParams") View layout = ((LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.clear, null);
            pwc = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            pwc.setBackgroundDrawable(new BitmapDrawable());

            layout.findViewById(R.id.button_ok).setOnClickListener(view2 -> {
                clearChecked();
                pwc.dismiss();
                pwc = null;

            });
            layout.findViewById(R.id.button_cancel).setOnClickListener(view2 -> {
                pwc.dismiss();
                pwc = null;

            });
            pwc.showAtLocation((View) findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);

        }

    }

    public void onClickSave(@SuppressWarnings("UnusedParameters") View view)
    {
        // The ad prompt appears only when nothing is bought, an ad is ready and no ad was earned
        // yet; if no ad is loaded the save dialog opens directly.
        if (!compositionIsBought && rewardedVideo.isLoaded() && !unlockedWithAd)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.watch_ad_to_unlock);
            builder.setPositiveButton(getString(R.string.ok), (dialog, which) ->
            {
                rewardedVideo.showRewardedVideo(rewardEarned ->
                {
                    // Closing the ad without earning the reward leaves the save dialog unopened.
                    if (rewardEarned)
                    {
                        unlockedWithAd = true;
                        saveDialog();
                    }

                });

            });

            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        }
        else
        {
            saveDialog();
        }
    }

    /**
     * Asks for a name prefilled with GetCurrentTime and limited to 25 characters, then passes it,
     * the grid and the tempo to CompositionTool and shows its boolean result as a toast.
     */
    private void saveDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.saveAs);
        final EditText input = new EditText(this);
        input.setText(GetCurrentTime());
        input.setFilters(new InputFilter[]
                {
                        new InputFilter.LengthFilter(25)
                });
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.save), (dialog, which) ->
        {
            String value = input.getText().toString();
            String s = (zapis.SaveTrackToFile(value, tab, tempo)) ? getString(R.string.msg_successsave) : getString(R.string.msg_errorsave);
            Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
            toast.show();

        });

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    public void onClickOpen(@SuppressWarnings("UnusedParameters") View view)
    {
        // Rewinds the animation by resetting the background before the load screen opens.
        dbAnimation.stop();
        db.setBackgroundResource(R.drawable.db_anim);
        startActivity(new Intent(this, LoadComposition.class));
    }

    public void onClickExport(@SuppressWarnings("UnusedParameters") View view)
    {
        // Without write permission the request is made, and export continues in
        // onRequestPermissionsResult only if it is granted.
        if (checkWritePermission())
        {
            launchExport();
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[]
                            {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                    Const.PERMISSION_CODE);
        }
    }

    /**
     * The grid, tempo and sample paths are committed to preferences before the export screen
     * starts.
     */
    private void launchExport()
    {
        preExportTrack();
        dbAnimation.stop();
        db.setBackgroundResource(R.drawable.db_anim);
        startActivity(new Intent(this, pl.weldevo.bestanimalworld.MainActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code must match the one used in onClickExport. Export only starts if the
        // first requested permission was granted. A denial leaves the screen unchanged.
        if (requestCode == Const.PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            launchExport();
        }
    }

    private boolean checkWritePermission()
    {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Visits rows 1 to 6 and columns 1 to 16, the only filled cells of tab.
     */
    private void clearChecked()
    {
        for (int i = 1; i < 7; i++)
        {
            for (int j = 1; j < 17; j++)
            {
                tab[i][j].setChecked(false);
            }
        }
    }

    /**
     * Builds "dd-MM-yyyy hh:mm". Calendar.MONTH starts at 0, hence the +1 and the check against 9:
     * index 0 gives "01". Calendar.HOUR is the 12-hour field (0 to 11), so a value of 2 prints
     * "02".
     */
    private String GetCurrentTime()
    {
        Calendar calendar = Calendar.getInstance();
        String time = "";
        time += (calendar.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)) : Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        time += "-";
        time += (calendar.get(Calendar.MONTH) < 9) ? "0" + Integer.toString(calendar.get(Calendar.MONTH) + 1) : Integer.toString(calendar.get(Calendar.MONTH) + 1);
        time += "-";
        time += Integer.toString(calendar.get(Calendar.YEAR));
        time += " ";
        time += (calendar.get(Calendar.HOUR) < 10) ? "0" + Integer.toString(calendar.get(Calendar.HOUR)) : Integer.toString(calendar.get(Calendar.HOUR));
        time += ":";
        time += (calendar.get(Calendar.MINUTE) < 10) ? "0" + Integer.toString(calendar.get(Calendar.MINUTE)) : Integer.toString(calendar.get(Calendar.MINUTE));
        return time;
    }

    private void setupCheckboxes()
    {
        tab = new CheckBox[7][17];
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // Height left for the layout after the smart banner and 3 more pixels.
        int availableHeight = metrics.heightPixels - AdSize.SMART_BANNER.getHeightInPixels(this) - 3;

        // Box side is 4% of screen width, e.g. 1080 px gives 43 px after truncation.
        int padding2 = (int) (screenWidth * 0.04f);
        // Text size in pixels scales with available height, e.g. 2000 px gives about 61.3 px.
        float textSize = (availableHeight * 0.030674847f);

        txtSound1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtSound2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtSound3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtSound4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtSound5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtSound6.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Same view as the static bpm field set in onCreate.
        TextView bpm = findViewById(R.id.textViewBPM);
        bpm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        tab[1][1] = findViewById(R.id.checkBox1_1);
        tab[1][2] = findViewById(R.id.checkBox1_2);
        tab[1][3] = findViewById(R.id.checkBox1_3);
        tab[1][4] = findViewById(R.id.checkBox1_4);
        tab[1][5] = findViewById(R.id.checkBox1_5);
        tab[1][6] = findViewById(R.id.checkBox1_6);
        tab[1][7] = findViewById(R.id.checkBox1_7);
        tab[1][8] = findViewById(R.id.checkBox1_8);
        tab[1][9] = findViewById(R.id.checkBox1_9);
        tab[1][10] = findViewById(R.id.checkBox1_10);
        tab[1][11] = findViewById(R.id.checkBox1_11);
        tab[1][12] = findViewById(R.id.checkBox1_12);
        tab[1][13] = findViewById(R.id.checkBox1_13);
        tab[1][14] = findViewById(R.id.checkBox1_14);
        tab[1][15] = findViewById(R.id.checkBox1_15);
        tab[1][16] = findViewById(R.id.checkBox1_16);

        tab[2][1] = findViewById(R.id.checkBox2_1);
        tab[2][2] = findViewById(R.id.checkBox2_2);
        tab[2][3] = findViewById(R.id.checkBox2_3);
        tab[2][4] = findViewById(R.id.checkBox2_4);
        tab[2][5] = findViewById(R.id.checkBox2_5);
        tab[2][6] = findViewById(R.id.checkBox2_6);
        tab[2][7] = findViewById(R.id.checkBox2_7);
        tab[2][8] = findViewById(R.id.checkBox2_8);
        tab[2][9] = findViewById(R.id.checkBox2_9);
        tab[2][10] = findViewById(R.id.checkBox2_10);
        tab[2][11] = findViewById(R.id.checkBox2_11);
        tab[2][12] = findViewById(R.id.checkBox2_12);
        tab[2][13] = findViewById(R.id.checkBox2_13);
        tab[2][14] = findViewById(R.id.checkBox2_14);
        tab[2][15] = findViewById(R.id.checkBox2_15);
        tab[2][16] = findViewById(R.id.checkBox2_16);

        tab[3][1] = findViewById(R.id.checkBox3_1);
        tab[3][2] = findViewById(R.id.checkBox3_2);
        tab[3][3] = findViewById(R.id.checkBox3_3);
        tab[3][4] = findViewById(R.id.checkBox3_4);
        tab[3][5] = findViewById(R.id.checkBox3_5);
        tab[3][6] = findViewById(R.id.checkBox3_6);
        tab[3][7] = findViewById(R.id.checkBox3_7);
        tab[3][8] = findViewById(R.id.checkBox3_8);
        tab[3][9] = findViewById(R.id.checkBox3_9);
        tab[3][10] = findViewById(R.id.checkBox3_10);
        tab[3][11] = findViewById(R.id.checkBox3_11);
        tab[3][12] = findViewById(R.id.checkBox3_12);
        tab[3][13] = findViewById(R.id.checkBox3_13);
        tab[3][14] = findViewById(R.id.checkBox3_14);
        tab[3][15] = findViewById(R.id.checkBox3_15);
        tab[3][16] = findViewById(R.id.checkBox3_16);

        tab[4][1] = findViewById(R.id.checkBox4_1);
        tab[4][2] = findViewById(R.id.checkBox4_2);
        tab[4][3] = findViewById(R.id.checkBox4_3);
        tab[4][4] = findViewById(R.id.checkBox4_4);
        tab[4][5] = findViewById(R.id.checkBox4_5);
        tab[4][6] = findViewById(R.id.checkBox4_6);
        tab[4][7] = findViewById(R.id.checkBox4_7);
        tab[4][8] = findViewById(R.id.checkBox4_8);
        tab[4][9] = findViewById(R.id.checkBox4_9);
        tab[4][10] = findViewById(R.id.checkBox4_10);
        tab[4][11] = findViewById(R.id.checkBox4_11);
        tab[4][12] = findViewById(R.id.checkBox4_12);
        tab[4][13] = findViewById(R.id.checkBox4_13);
        tab[4][14] = findViewById(R.id.checkBox4_14);
        tab[4][15] = findViewById(R.id.checkBox4_15);
        tab[4][16] = findViewById(R.id.checkBox4_16);

        tab[5][1] = findViewById(R.id.checkBox5_1);
        tab[5][2] = findViewById(R.id.checkBox5_2);
        tab[5][3] = findViewById(R.id.checkBox5_3);
        tab[5][4] = findViewById(R.id.checkBox5_4);
        tab[5][5] = findViewById(R.id.checkBox5_5);
        tab[5][6] = findViewById(R.id.checkBox5_6);
        tab[5][7] = findViewById(R.id.checkBox5_7);
        tab[5][8] = findViewById(R.id.checkBox5_8);
        tab[5][9] = findViewById(R.id.checkBox5_9);
        tab[5][10] = findViewById(R.id.checkBox5_10);
        tab[5][11] = findViewById(R.id.checkBox5_11);
        tab[5][12] = findViewById(R.id.checkBox5_12);
        tab[5][13] = findViewById(R.id.checkBox5_13);
        tab[5][14] = findViewById(R.id.checkBox5_14);
        tab[5][15] = findViewById(R.id.checkBox5_15);
        tab[5][16] = findViewById(R.id.checkBox5_16);

        tab[6][1] = findViewById(R.id.checkBox6_1);
        tab[6][2] = findViewById(R.id.checkBox6_2);
        tab[6][3] = findViewById(R.id.checkBox6_3);
        tab[6][4] = findViewById(R.id.checkBox6_4);
        tab[6][5] = findViewById(R.id.checkBox6_5);
        tab[6][6] = findViewById(R.id.checkBox6_6);
        tab[6][7] = findViewById(R.id.checkBox6_7);
        tab[6][8] = findViewById(R.id.checkBox6_8);
        tab[6][9] = findViewById(R.id.checkBox6_9);
        tab[6][10] = findViewById(R.id.checkBox6_10);
        tab[6][11] = findViewById(R.id.checkBox6_11);
        tab[6][12] = findViewById(R.id.checkBox6_12);
        tab[6][13] = findViewById(R.id.checkBox6_13);
        tab[6][14] = findViewById(R.id.checkBox6_14);
        tab[6][15] = findViewById(R.id.checkBox6_15);
        tab[6][16] = findViewById(R.id.checkBox6_16);

        for (int i = 1; i < 7; i++)
        {
            for (int j = 1; j < 17; j++)
            {
                // Every box gets its own off and on bitmaps scaled to a padding2 square.
                Bitmap b = BitmapFactory.decodeResource(getResources(),
                        R.drawable.b2_off);
                Bitmap bc = BitmapFactory.decodeResource(getResources(),
                        R.drawable.b2_on);
                Bitmap bScaled = Bitmap.createScaledBitmap(b, padding2, padding2, true);
                Bitmap bcScaled = Bitmap.createScaledBitmap(bc, padding2, padding2, true);
                BitmapDrawable uncheckedImage = new BitmapDrawable(getResources(), bScaled);
                BitmapDrawable checkedImage = new BitmapDrawable(getResources(), bcScaled);

                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]
                        {
                                android.R.attr.state_checked
                        }, checkedImage);
                // A StateListDrawable uses the first state that matches, so the checked image has
                // to be added before this empty fallback state.
                drawable.addState(new int[]{}, uncheckedImage);
                tab[i][j].setButtonDrawable(drawable);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume keys change the music stream, the one the SoundPool plays on, and show the system
        // volume panel; the event is consumed so the base class never sees it.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the grid column by column, six ';'-terminated values per column, so column 1 rows 1
     * to 6 come first and 16 columns give 96 values. Tempo and the six sample paths are copied
     * under "ex" keys, and commit writes them synchronously.
     */
    public void preExportTrack()
    {
        StringBuilder buffer = new StringBuilder();

        for (int i = 1; i < 17; i++)
        {
            for (int line = 1; line < 7; line++)
            {
                buffer.append(getStateVal(tab[line][i].isChecked()));
                buffer.append(";");
            }
        }
        editor.putString("trackstate", buffer.toString());
        editor.putInt("tracktempo", tempo);
        String s1 = appPrefs.getString("sample1path", "");
        String s2 = appPrefs.getString("sample2path", "");
        String s3 = appPrefs.getString("sample3path", "");
        String s4 = appPrefs.getString("sample4path", "");
        String s5 = appPrefs.getString("sample5path", "");
        String s6 = appPrefs.getString("sample6path", "");
        editor.putString("exsample1path", s1);
        editor.putString("exsample2path", s2);
        editor.putString("exsample3path", s3);
        editor.putString("exsample4path", s4);
        editor.putString("exsample5path", s5);
        editor.putString("exsample6path", s6);
        editor.commit();
    }

    /**
     * Maps a box state to "1" or "0" for preExportTrack.
     */
    public String getStateVal(boolean state)
    {
        return state ? "1" : "0";
    }
}
