/*
 * Stores compositions as four-line text files in the app's kompozytor directory and parses them
 * back. The lines are the name plus a space; 96 grid cells as 0 or 1, each followed by a space,
 * then the file's absolute path; the tempo plus one extra character; and six sample values joined
 * by semicolons. LoadTracksList turns each file into a CompositionItem, and changeCompositionName
 * rebuilds a file through the string overload of SaveTrackToFile. Both overloads name files from
 * the current time in milliseconds and add a numeric suffix while that name is taken.
 */
package pl.weldevo.filemanager;

import android.content.Context;
import android.widget.CheckBox;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import pl.weldevo.freecompositor.MainActivity;
import pl.weldevo.freecompositor.R;

public class CompositionTool {

    Context m_Context;
    /**
     * The file written by the latest save of either overload; each save reassigns it.
     */
    File outputFile;
    /**
     * Grid of the file parsed last by LoadTracksList; a fresh array is made per file, so loaded
     * items never share one.
     */
    public int[][] tmp;

    public CompositionTool(Context context) {
        m_Context = context;
    }

    /**
     * Reads aCheckBox at rows 1 to 6 and columns 1 to 16, so it needs at least 7 by 17 entries.
     * Returns false when the directory cannot be made or the write throws.
     */
    public boolean SaveTrackToFile(String name, CheckBox[][] aCheckBox, int tempo) {

        String title = "";
        String path = "";
        String sCurrentTime = String.valueOf(System.currentTimeMillis());

        File file = null;
        BufferedWriter out = null;
        boolean bSuccess = true;
        boolean bRename = true;
        int nIncrement = 0;

        //create nessessary dirs 
        try {
            file = new File(m_Context.getFilesDir(), "/kompozytor");
            file.mkdirs();

            if (!file.isDirectory())
                throw new IOException(m_Context.getString(R.string.msg_directoryerror));
        } catch (IOException e) {
            bSuccess = false;
            e.printStackTrace();
        }

        //check to see if file exists, if it does change the name of the sequence to make it a new file
        title = sCurrentTime + ".txt";
        file = new File(m_Context.getFilesDir() + "/kompozytor", title);

        // Example with time T: if T.txt and T1.txt exist, the loop tries T1.txt, then T2.txt, and
        // stops there. Past 50 suffixes the prefix becomes noname and counting restarts.
        while (bRename) {
            if (file.isFile()) {
                nIncrement++;
                if (nIncrement > 50) {
                    sCurrentTime = "noname";
                    nIncrement = 0;
                }
                title = sCurrentTime + nIncrement + ".txt";
                file = new File(m_Context.getFilesDir() + "/kompozytor", title);
            } else {
                bRename = false;
                if (nIncrement != 0)
                    title = sCurrentTime + nIncrement + ".txt";
                else
                    title = sCurrentTime + ".txt";
            }
        }

        //write to the file
        if (bSuccess == true) {
            // The space before the newline survives readLine, so loaded names end with a space.
            String stream = name + " \n";

            try {
                outputFile = new File(m_Context.getFilesDir() + "/kompozytor", title);
                out = new BufferedWriter(new FileWriter(outputFile, false));
                out.write(stream);
                // Writes 96 cells row by row with no line break, so the path below lands on the
                // same line as the grid.
                for (int nCheckBoxX = 1; nCheckBoxX < 7; nCheckBoxX++) {
                    for (int nCheckBoxY = 1; nCheckBoxY < 17; nCheckBoxY++) {
                        if (aCheckBox[nCheckBoxX][nCheckBoxY].isChecked()) {
                            out.write("1" + " ");
                        } else {
                            out.write("0" + " ");
                        }
                    }
                }
                // path is empty, so this appends just the absolute file path;
                // changeCompositionName later cuts this line at its first slash to get the grid
                // back.
                out.write(path + outputFile);
                out.write("\n");
                out.write(tempo + "");
                // Writer.write(int) adds one character after the tempo digits; the loader cuts the
                // last character of this line before parsing.
                out.write(-1);
                out.write("\n");
                // Fourth line: six sample values separated by semicolons, parsed back into
                // CompositionItem.samps.
                out.write(MainActivity.SAMPLE1 + ";" + MainActivity.SAMPLE2 + ";" + MainActivity.SAMPLE3 + ";"
                        + MainActivity.SAMPLE4 + ";" + MainActivity.SAMPLE5 + ";" + MainActivity.SAMPLE6 + "\n");


                out.close();
            } catch (IOException e) {
                bSuccess = false;
                e.printStackTrace();
            }
        }

        return bSuccess;
    }

    /**
     * Copies the bytes of in into out in 1 KB chunks until read reports the end; out is created or
     * overwritten.
     */
    public void copy(File in, File out) throws IOException {
        int length;
        InputStream inputStream = new FileInputStream(in);
        OutputStream outputStream = new FileOutputStream(out);

        byte[] buffer = new byte[1024];

        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        inputStream.close();
        outputStream.close();
    }

    /**
     * Parses every file in kompozytor into a CompositionItem. Returns null if the listing fails or
     * the path is not a directory. A file that cannot be read or parsed, such as one cut short, is
     * skipped.
     */
    public Vector<CompositionItem> LoadTracksList() {
        Vector<CompositionItem> track = null;
        File file = new File(m_Context.getFilesDir(), "/kompozytor");
        file.mkdirs();
        String[] allTracks = null;
        String[] sounds = null;
        int[] samps = null;
        String tmp1 = null;
        String tmp2 = null;
        int temp = 0;

        if (file.isDirectory()) {
            allTracks = file.list();
            if (allTracks == null) {
                return null;
            }

            track = new Vector<CompositionItem>();
            for (String trackstring : allTracks) {
                try {
                    File readFile = new File(file, trackstring);
                    BufferedReader br = new BufferedReader(new FileReader(readFile));
                    tmp = new int[7][17];
                    CompositionItem tracktmp = new CompositionItem();
                    tracktmp.name = br.readLine();
                    for (int nCheckBoxX = 1; nCheckBoxX < 7; nCheckBoxX++) {
                        for (int nCheckBoxY = 1; nCheckBoxY < 17; nCheckBoxY++) {
                            // read returns a character code, so a cell holds the code of '0' or
                            // '1' (48 or 49), not the digit; the second read skips the space after
                            // it.
                            tmp[nCheckBoxX][nCheckBoxY] = br.read();
                            br.read();
                        }
                    }
                    tracktmp.path = br.readLine();
                    tmp1 = br.readLine();
                    tmp2 = br.readLine();
                    // Drops the extra character written after the tempo, so a line holding 120 and
                    // that character becomes 120. An empty or missing line throws here and the
                    // file is skipped.
                    tmp1=tmp1.substring(0,tmp1.length()-1);
                    temp=Integer.valueOf(tmp1);
                    // For example "3;1;5;2;4;6" becomes {3, 1, 5, 2, 4, 6}; a part that is not a
                    // number throws NumberFormatException and the file is skipped.
                    sounds=tmp2.split(";");
                    samps= new int[sounds.length];
                    for(int i=0;i<sounds.length;i++){
                        samps[i]=Integer.parseInt(sounds[i]);
                    }
                    tracktmp.tab = tmp;
                    tracktmp.tempo = temp;
                    tracktmp.samps=samps;
                    track.add(tracktmp);
                    br.close();
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return track;
    }

    /**
     * Writes the composition again under a new file name with the given name and does not delete
     * item. The result is false when item could not be read or the copy was not written.
     */
    public boolean changeCompositionName(File item, String string) {
        BufferedReader tracktmp;
        String tmp1;
        String tmp2;
        String tmp3;
        boolean succes = true;

        try {

            tracktmp = new BufferedReader(new FileReader(item));
            tracktmp.readLine();
            tmp1 = tracktmp.readLine();
            tmp2 = tracktmp.readLine();
            tmp3 = tracktmp.readLine();
            tracktmp.close();
            // The stored path is absolute, so part 0 of the split is just the 96 cell pairs; tempo
            // and sample lines pass through unchanged, keeping the extra tempo character.
            succes = SaveTrackToFile(string, tmp1.split("/")[0], tmp2, tmp3);
        } catch (IOException e) {
            e.printStackTrace();
            succes = false;
        }
        return succes;
    }

    /**
     * Writes the same format from already serialized text: partpath is the grid part of line two,
     * and tempo still ends in its extra character.
     */
    public boolean SaveTrackToFile(String name, String partpath, String tempo, String samps) {
        String title = "";
        String stream = "";
        String sCurrentTime = String.valueOf(System.currentTimeMillis());
        // Removes line breaks from the name, since one would push every later line down and break
        // parsing.
        name = name.replaceAll("\\n", "");

        File file = null;
        BufferedWriter out = null;
        boolean bSuccess = true;
        boolean bRename = true;
        int nIncrement = 0;

        //create nessessary dirs
        try {
            file = new File(m_Context.getFilesDir(), "/kompozytor");
            file.mkdirs();

            if (!file.isDirectory())
                throw new IOException(m_Context.getString(R.string.msg_directoryerror));
        } catch (IOException e) {
            bSuccess = false;
            e.printStackTrace();
        }

        //check to see if file exists, if it does change the name of the sequence to make it a new file
        title = sCurrentTime + ".txt";
        file = new File(m_Context.getFilesDir() + "/kompozytor", title);

        while (bRename) {
            if (file.isFile()) {
                nIncrement++;
                if (nIncrement > 50) {
                    sCurrentTime = "noname";
                    nIncrement = 0;
                }
                title = sCurrentTime + nIncrement + ".txt";
                file = new File(m_Context.getFilesDir() + "/kompozytor", title);
            } else {
                bRename = false;
                if (nIncrement != 0)
                    title = sCurrentTime + nIncrement + ".txt";
                else
                    title = sCurrentTime + ".txt";
            }
        }

        //write to the file
        if (bSuccess == true) {
            stream = name + " \n";

            try {
                outputFile = new File(m_Context.getFilesDir() + "/kompozytor", title);
                out = new BufferedWriter(new FileWriter(outputFile, false));
                out.write(stream);

                out.write(partpath + outputFile);
                out.write("\n");
                out.write(tempo);
                out.write("\n");
                out.write(samps + "\n");
                out.close();
            } catch (IOException e) {
                bSuccess = false;
                e.printStackTrace();
            }
        }
        return bSuccess;
    }
}
