package com.melvomex.game.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the game's dialogs. Whoever shows a dialog hands it its listener.
 */
public class BaseDialogFragment extends DialogFragment {

    public interface DialogListener {
    }

    public void setDialogListener(DialogListener listener) {
    }
}
