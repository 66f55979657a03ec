/*
 * Blocking progress dialog that the back key and outside touches cannot close. It is retained
 * across configuration changes and carries an arbitrary payload object that the caller stores and
 * reads back.
 */
package com.melvomex.game.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.selvonia.mota50g.R;

public class ProgressFragmentDialog extends BaseDialogFragment {

    /**
     * Lives on the retained instance, so it is still there after activity recreation.
     */
    private Object payload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it the payload, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // The instance is retained over a rotation, so the old dialog's dismiss must not remove it.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),
                R.style.common_dialog_style);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so together with setCancelable(false) the
                // dialog can only be closed from code.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }
}
