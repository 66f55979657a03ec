/*
 * Full-width menu with rename and delete buttons for a record entry. Each button calls the
 * matching RecordItemMenuListener method, if a listener is set, and then the dialog closes itself.
 */
package com.melvomex.game.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selvonia.mota50g.R;

public class RecordItemMenuDialog extends BaseDialogFragment implements View.OnClickListener {

    private RecordItemMenuListener listener;

    @Override
    public void setDialogListener(BaseDialogFragment.DialogListener listener) {
        // The listener must implement RecordItemMenuListener, or this cast throws
        // ClassCastException.
        this.listener = (RecordItemMenuListener) listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),
                R.style.common_dialog_style);
        dialog.setContentView(R.layout.dialog_record_menu);
        dialog.findViewById(R.id.rename).setOnClickListener(this);
        dialog.findViewById(R.id.delete).setOnClickListener(this);

        // Stretches the dialog window to the full screen width by writing MATCH_PARENT into its
        // layout attributes and applying them back.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rename: {
                if(listener != null) {
                    listener.onRename();
                }
                break;
            }
            case R.id.delete: {
                if(listener != null) {
                    listener.onDelete();
                }
                break;
            }
        }
        // Runs after every click, so the listener is called before dismiss().
        dismiss();
    }

    /**
     * Both callbacks run while the dialog is still showing; dismiss() follows right after.
     */
    public interface RecordItemMenuListener extends BaseDialogFragment.DialogListener {
        void onRename();
        void onDelete();
    }
}
