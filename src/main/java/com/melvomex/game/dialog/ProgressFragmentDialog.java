package com.melvomex.game.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.selvonia.mota50g.R;

/**
 * Progress dialog that holds an arbitrary payload for whoever shows it.
 */
public class ProgressFragmentDialog extends BaseDialogFragment {

    private Object payload;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        c(true);
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(j(),
                R.style.common_dialog_style);
        dialog.setContentView(R.layout.dialog_progress);
        // Together with the key listener below, leaves the user no way to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key and passes every other key on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }
}
