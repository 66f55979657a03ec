/*
 * Loads the list of save records off the main thread and hands it to a listener. doInBackground
 * builds and sorts the list, and onPostExecute stores it and marks it loaded. setListener delivers
 * the list at once if loading has finished, so the listener may be set before or after the task
 * completes.
 */
package com.melvomex.game.record;

import android.os.AsyncTask;

import com.melvomex.game.data.GameData;

import java.util.ArrayList;
import java.util.Collections;

public class RecordLoadTask extends AsyncTask<Integer, Void, ArrayList<SaveRecord>> {
    private ArrayList<SaveRecord> records;
    private boolean loaded = false;
    private RecordsListener listener;

    private void notifyListener() {
        if (loaded && listener != null) {
            listener.onRecordsLoaded(records);
        }
    }

    /**
     * Type 1 appends a blank record for the next free numbered slot, and type 0 appends the
     * auto-save if one exists. A missing or longer parameter list gives -1 and adds nothing.
     * listRecords must run first because it sets the next record index read here.
     */
    protected ArrayList<SaveRecord> loadRecords(Integer... params) {
        int type = -1;
        if (params != null && params.length == 1) {
            type = params[0];
        }

        ArrayList<SaveRecord> records = new ArrayList<>();

        records.addAll(SaveManager.listRecords());
        if (type == 1) {
            SaveRecord extra = new SaveRecord();
            extra.index = GameData.getNextRecordIndex();
            extra.slot = SaveFiles.RECORD_PATH_PRE + GameData.getNextRecordIndex();
            records.add(extra);
        } else if (type == 0) {
            SaveRecord auto = SaveManager.getAutoSaveRecord();
            if (auto != null) {
                records.add(auto);
            }
        }

        // Sorting by index puts the auto-save, whose index is Integer.MAX_VALUE, last.
        Collections.sort(records);

        return records;
    }

    public void setListener(RecordsListener l) {
        listener = l;
        notifyListener();
    }

    @Override
    protected ArrayList<SaveRecord> doInBackground(Integer... params) {
        return loadRecords(params);
    }

    @Override
    protected void onPostExecute(ArrayList<SaveRecord> loadedRecords) {
        super.onPostExecute(loadedRecords);

        records = loadedRecords;
        loaded = true;

        notifyListener();
    }

    public interface RecordsListener {
        void onRecordsLoaded(ArrayList<SaveRecord> list);
    }
}
