/*
 * Activity that lists saved compositions and loads the chosen one into MainActivity. onCreate
 * builds the list from CompositionTool.LoadTracksList through LoadCompositionArray. A tap pushes
 * the item's grid cells, tempo and six samples through MainActivity's static setters, then
 * finishes. Samples are looked up by 1-based number in ChangeSample.allSamples; when that list is
 * still null it is built first, with files from the app's mysamples directory appended after the
 * entries setupSamples creates.
 */
package pl.weldevo.loadlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import pl.weldevo.filemanager.CompositionItem;
import pl.weldevo.filemanager.CompositionTool;
import pl.weldevo.freecompositor.MainActivity;
import pl.weldevo.freecompositor.R;
import pl.weldevo.soundsamples.ChangeSample;
import pl.weldevo.soundsamples.MusicSamples;

public class LoadComposition extends Activity implements AdapterView.OnItemClickListener{
    Context m_Context;
    Vector <CompositionItem> m_Tracks;
    ListView m_ListView;
    boolean listClicked=true;
    boolean buttonClicked=false;

    /**
     * Set to true each time a composition is chosen; nothing in this class clears it.
     */
    public static boolean bFileLoading=false;
    /**
     * Number of files found by the latest scan of mysamples.
     */
    public static int mySamplesCount=0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Context = this;
        SetListView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void SetListView() {
        setContentView(R.layout.load_listview);

        //fill array with track data
        CompositionTool track = new CompositionTool(m_Context);
        m_Tracks = track.LoadTracksList();

        //set up array and listview
        CompositionItem[] items = new CompositionItem[m_Tracks.size()];
        // The adapter takes an array, so the Vector is copied in its load order.
        int i=0;
        for (CompositionItem trac : m_Tracks){
            items[i++]=trac;
        }

        TextView header = findViewById(R.id.listview_header); 
        header.setText(R.string.load);
        LoadCompositionArray array = new LoadCompositionArray(m_Context, R.layout.list_item, items);
        m_ListView = findViewById(R.id.listview_list);
        m_ListView.setOnItemClickListener(this);
        m_ListView.setAdapter(array);
    }

    
    @Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
    	bFileLoading = true;
    	CompositionItem composition = (CompositionItem)adapterview.getItemAtPosition(i);
    	for (int nCheckBoxX = 1; nCheckBoxX < 7; nCheckBoxX++) {
            for (int nCheckBoxY = 1; nCheckBoxY < 17; nCheckBoxY++) {
            	// Cells 1 to 6 by 1 to 16 are pushed one by one; index 0 of both axes is unused.
            	MainActivity.setCheckBoxes(nCheckBoxX,nCheckBoxY,composition.tab[nCheckBoxX][nCheckBoxY]);
            }
        }
    	
    	MainActivity.setTempo(composition.tempo);
    	
    	List<MusicSamples> samplesList = ChangeSample.allSamples;

    	// The shared sample list is built only once; later taps reuse it.
    	if (samplesList == null){
    		int allSamplesSize = ChangeSample.setupSamples(this.getApplicationContext());
    		// User samples are numbered from one past the returned size, continuing after the
    		// entries setupSamples made.
    		loadMySamples(allSamplesSize+1);
    	}
    	
    	for(int j=0; j < 6; j++){	
    		// Sample numbers are 1-based: samps[0] = 3 selects allSamples.get(2) for slot 1. The
    		// item needs at least six numbers, each within the list.
    		MusicSamples sample = ChangeSample.allSamples.get(composition.samps[j]-1);
    		
	        int nAssignedSound = sample.getTag();
	        int new_pos =  sample.getSample();
	        String new_filter = sample.getName();
	        MainActivity.setSound(nAssignedSound, new_pos, new_filter, j+1, sample.filePath);     		
    	}

        ((Activity) m_Context).finish();
        // finish does not end this method, so these flags are still reset.
        listClicked = true;
        buttonClicked=false;

	}
    
    /**
     * Each file in rootDirectory becomes a sample with consecutive positions: nSampleIndex 41 and
     * two files give positions 41 and 42 and a count of 2. Returns null when the path is not a
     * directory or listing fails.
     */
    private List<MusicSamples> loadMySamplesFiles(File rootDirectory, int nSampleIndex){

    	mySamplesCount = 0;
        String[] allSamples = null;
        List<MusicSamples> mySamples = null;
        int filePosition= nSampleIndex;

        	if (rootDirectory.isDirectory()) {
        		allSamples = rootDirectory.list();
        		if (allSamples == null) {
        			return null;
        		}

        		mySamples = new Vector<MusicSamples>();
        		for (String samplestring : allSamples) {
        			MusicSamples sampletmp = new MusicSamples(-1, filePosition, 8, samplestring, false);
        			sampletmp.isFile = true;
        			sampletmp.filePath = getFilesDir() + "/mysamples/" +samplestring;
        			mySamples.add(sampletmp);
        			mySamplesCount+=1;
        			filePosition++;
        		}
        	}
        	return mySamples;
    }

	private File makeSamplesDir() {
    	File rootDirectory = null;
		try {
            rootDirectory = new File(getApplicationContext().getFilesDir(), "/mysamples");

            rootDirectory.mkdirs();

            if (!rootDirectory.isDirectory())
                throw new IOException(this.getApplicationContext().getString(R.string.msg_directoryerror));
        } catch (IOException e) {
        	rootDirectory = null;
            e.printStackTrace();
        }
		return rootDirectory;
	}
        
    public void loadMySamples(int allSamplesSize){
        ChangeSample.ownerSamples = new ArrayList<MusicSamples>();
    	File rootDirectory = makeSamplesDir();
        ChangeSample.ownerSamples = loadMySamplesFiles(rootDirectory, allSamplesSize);
        // Appending keeps the user samples after the existing entries, matching the numbering
        // passed in.
        ChangeSample.allSamples.addAll(ChangeSample.ownerSamples);
    }

    
}
