/*
 * Adapter that shows each CompositionItem as a row with its name and two icons, one to rename and
 * one to delete. Both actions find the stored file by scanning the kompozytor directory for the
 * entry whose full path is contained in the item's path. They act on it through CompositionTool or
 * File.delete, show a toast, then restart LoadComposition so the list is parsed again from disk.
 * Rows are recycled through a LoadTrackContainer kept in the view tag.
 */
package pl.weldevo.loadlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import pl.weldevo.filemanager.CompositionItem;
import pl.weldevo.filemanager.CompositionTool;
import pl.weldevo.freecompositor.R;

public class LoadCompositionArray extends ArrayAdapter<CompositionItem> {
    private int m_nLayoutID;
    /**
     * The same array given to super; getView indexes it by position.
     */
    private CompositionItem[] m_Data;
    /**
     * Must be an Activity: it is cast for the inflater, the transition override and finish.
     */
    private Context m_Context;

    LoadCompositionArray(Context context, int nID, CompositionItem[] Data) {
        super(context, nID, Data);
        m_Context = context;
        m_nLayoutID = nID;
        m_Data = Data;
    }

    @NonNull
    @Override
    public View getView(int nPosition, View convertView, ViewGroup parent) {
        View listItem = convertView;
        final LoadTrackContainer trackContainer;

        // A new row is inflated and its views cached in the tag; a recycled row reuses them
        // without findViewById.
        if (listItem == null) {
            LayoutInflater inflater = ((Activity) m_Context).getLayoutInflater();
            listItem = inflater.inflate(m_nLayoutID, parent, false);

            trackContainer = new LoadTrackContainer();
            trackContainer.primary = listItem.findViewById(R.id.loadtrack_item_primary);
            trackContainer.secondary = listItem.findViewById(R.id.loadtrack_item_secondary);
            trackContainer.removeBar = listItem.findViewById(R.id.loadtrack_item_removebar);
            trackContainer.changeBar = listItem.findViewById(R.id.loadtrack_item_changebar);

            listItem.setTag(trackContainer);
        } else {
            trackContainer = (LoadTrackContainer) listItem.getTag();
        }

        CompositionItem tcObject = m_Data[nPosition];
        trackContainer.primary.setTextColor(Color.BLACK);
        trackContainer.primary.setText(tcObject.name);
        trackContainer.secondary.setText(R.string.load);

        // Listeners are replaced on every bind so a recycled row acts on the item it now shows.
        trackContainer.changeBar.setOnClickListener(new OnChangeTrackName(tcObject));
        trackContainer.removeBar.setOnClickListener(new OnRemoveTrack(tcObject));

        return listItem;
    }
    /* Class for removing tracks */
    private class OnRemoveTrack implements View.OnClickListener {
        private CompositionItem m_Track;

        OnRemoveTrack(CompositionItem trackObject) {
            m_Track = trackObject;
        }

        @Override
        public void onClick(View v) {
            RemoveTrack(m_Track);
        }
    }

    /* Class for changing track name */
    private class OnChangeTrackName implements View.OnClickListener {
        private CompositionItem m_Track;

        OnChangeTrackName(CompositionItem trackObject) {
            m_Track = trackObject;
        }

        @Override
        public void onClick(View v) {
            ChangeName(m_Track);
        }
    }

	/**
	 * Checks only the direct children of file: returns the first whose full path string is
	 * contained in sTrackPath, or null if none matches or file is not a directory. A child whose
	 * path equals the stored one, such as kompozytor/T.txt against kompozytor/T.txt, matches.
	 */
	private File findFileRecursive(File file, String sTrackPath) {
		File track = null;

		String fileName;
		
		if (file.isDirectory()) {
			for (File file2: file.listFiles()) {
				fileName=file2.toString();
				if (sTrackPath.contains(fileName)) {
					track=file2;
					break;
				}
			}
		}
		return track;
	}
    
    /* Function for renaming track */
    private void ChangeName(final CompositionItem oTrackObject) {
        // Prefilled with the loaded name, which ends with the space the save wrote.
        final EditText name = new EditText(m_Context);
    	AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);

        dialog.setTitle(m_Context.getString(R.string.edit_title));
        dialog.setMessage(m_Context.getString(R.string.change_for));
        name.setText(oTrackObject.name);
        dialog.setView(name);
        // Order matters: the renamed copy is written under a new file name first, then the old
        // file is deleted only if that copy was written, then the list reloads from disk.
        dialog.setPositiveButton(m_Context.getString(R.string.rename), (dialog1, whichButton) -> {
            File file = null;
            File file2 = null;
            String msg = "";
            // The item's name changes in memory whatever the outcome; the restart below reloads
            // names from disk.
            oTrackObject.name = name.getText().toString();

        	file = new File(oTrackObject.path);
        	
			// Finds the stored file on disk, or null when no child matches its path.
			file2 = findFileRecursive(new File(m_Context.getFilesDir() + "/kompozytor"), file.toString());
			
        	CompositionTool track = new CompositionTool(m_Context);
        	if (track.changeCompositionName(file2, oTrackObject.name)) {
        		msg = m_Context.getString(R.string.change);
        		// The copy has a different file name, so the old file can go.
        		DeleteRecursive(new File(m_Context.getFilesDir() + "/kompozytor"), file.toString());
        	} else {
        		msg = m_Context.getString(R.string.msg_errorsave);
        	}
            Toast.makeText(m_Context, msg, Toast.LENGTH_SHORT).show();

            RestartActivity();
        });
        dialog.setNegativeButton(m_Context.getString(pl.weldevo.netigenapi.R.string.cancel), null);
        dialog.create().show();
    }

    /**
     * Same scan as findFileRecursive, deleting the first match. true means a match was found and
     * delete was called on it; false means none matched or file is not a directory.
     */
    private boolean DeleteRecursive(File file, final String sTrackPath) {
    	String fileName;

    	if (file.isDirectory()) {
            for (File file2: file.listFiles()) {
            	fileName = file2.toString();
                if (sTrackPath.contains(fileName)) {
                    file2.delete();

                    return true;
                }                
            }
        }
		return false;
	}

	private void RemoveTrack(final CompositionItem oTrackObject)
    {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);

        dialog.setTitle(m_Context.getString(R.string.msg_deletetitle));
        dialog.setMessage(m_Context.getString(R.string.msg_delete));
        dialog.setPositiveButton(m_Context.getString(R.string.remove), (dialog12, whichButton) -> {
            // The item's path comes from its file's second line, so it names the stored file.
            File file2 = new File(oTrackObject.path);
            File file = new File(m_Context.getFilesDir() + "/kompozytor");
            String msg = "";
            if(DeleteRecursive(file, file2.toString())) {
            	msg =  m_Context.getString(R.string.removed);
            } else {
            	msg =  m_Context.getString(R.string.msg_errorsave);
            }
            Toast.makeText(m_Context, msg, Toast.LENGTH_SHORT).show();
            RestartActivity();
        });
        dialog.setNegativeButton(m_Context.getString(pl.weldevo.netigenapi.R.string.cancel), null);
        dialog.create().show();
    }

    /**
     * Opens a fresh LoadComposition without animation and finishes this one, so its onCreate
     * rebuilds the list from disk.
     */
    private void RestartActivity() {
        Intent i = new Intent(m_Context, LoadComposition.class);
        m_Context.startActivity(i);
        ((Activity) m_Context).overridePendingTransition(0,0);
        ((Activity) m_Context).finish();
    }

    /* Class for holding view references */
    private static class LoadTrackContainer {
        /**
         * Row view holder kept in the row's tag.
         */
        TextView primary;
        public TextView secondary;
        ImageView removeBar;
        ImageView changeBar;

    }
}
