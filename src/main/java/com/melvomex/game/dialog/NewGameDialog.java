/*
 * Confirmation dialog that shows the "content_string" argument with OK and cancel buttons. OK
 * calls NewGameListener.onConfirm when a listener is set, and cancel dismisses.
 */
package com.melvomex.game.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvonia.mota50g.R;

public class NewGameDialog extends BaseDialogFragment implements View.OnClickListener {

    private String content;

    private NewGameListener listener;

    @Override
    public void setDialogListener(BaseDialogFragment.DialogListener listener) {
        // The listener must implement NewGameListener, or this cast throws ClassCastException.
        this.listener = (NewGameListener) listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),
                R.style.common_dialog_style);
        // content must already be read from the arguments by onCreate().
        dialog.setContentView(R.layout.dialog_comm);
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        dialog.findViewById(R.id.ok).setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments must have been set on the fragment, since getArguments() is dereferenced
        // directly here.
        content = args.getString("content_string");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike cancel, OK does not call dismiss(). It only notifies the listener, if one is set.
            case R.id.ok: {
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            }
            case R.id.cancel: {
                dismiss();
                break;
            }
        }
    }

    /**
     * Gets no data. Because OK leaves the dialog open, the implementer decides whether to close
     * it.
     */
    public interface NewGameListener extends BaseDialogFragment.DialogListener {
        void onConfirm();
    }
}
