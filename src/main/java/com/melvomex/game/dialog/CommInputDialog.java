/*
 * Shows a titled text-input dialog, prefilled from the arguments, that hands the typed text to
 * CommInputListener. onCreate reads "title" and "default_content" before onCreateDialog builds the
 * layout. OK passes the fragment and the current text to the listener; cancel dismisses.
 */
package com.melvomex.game.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvonia.mota50g.R;

public class CommInputDialog extends BaseDialogFragment implements View.OnClickListener {

    private String title;
    private String defaultContent;
    private CommInputListener listener;

    private EditText editText;

    @Override
    public void setDialogListener(BaseDialogFragment.DialogListener listener) {
        // The listener must implement CommInputListener, or this cast throws ClassCastException.
        this.listener = (CommInputListener) listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),
                R.style.common_dialog_style);
        dialog.setContentView(R.layout.dialog_comm_input);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        dialog.findViewById(R.id.ok).setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
        // Kept in a field because onClick reads the text from it when OK is pressed.
        editText = dialog.findViewById(R.id.edit_text);

        // A null or empty default leaves the field blank. For "abc", the text is set and the
        // cursor is placed at index 3, after the last character.
        if (!TextUtils.isEmpty(defaultContent)) {
            editText.setText(defaultContent);
            editText.setSelection(defaultContent.length());
        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        title = args.getString("title");
        // Both values must be set before onCreateDialog() builds the views.
        defaultContent = args.getString("default_content");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only cancel calls dismiss(). OK hands the text and this dialog to the listener, and does
            // nothing when no listener is set.
            case R.id.ok: {
                if (listener != null) {
                    String inputText = editText.getText().toString();
                    listener.onConfirm(this, inputText);
                }
                break;
            }
            case R.id.cancel: {
                dismiss();
                break;
            }
        }
    }

    public interface CommInputListener extends BaseDialogFragment.DialogListener {
        /**
         * Receives the dialog itself, because OK does not dismiss it, so closing is left to the
         * listener.
         */
        void onConfirm(DialogFragment dialog, String name);
    }
}
