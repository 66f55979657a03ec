/*
 * Shows a tool's image, name and tips, taken from the "tool_property" argument. For an active
 * tool, the cancel button is shown and OK reports tool.value to ToolTipListener. Otherwise cancel
 * is hidden and OK only closes the dialog.
 */
package com.melvomex.game.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvomex.game.bean.GameInformation;
import com.melvomex.game.context.GameContext;
import com.selvonia.mota50g.R;

public class ToolTipDialog extends BaseDialogFragment implements View.OnClickListener{

    private GameInformation.ToolProperty tool;

    private ToolTipListener listener;

    @Override
    public void setDialogListener(BaseDialogFragment.DialogListener listener) {
        // The listener must implement ToolTipListener, or this cast throws ClassCastException.
        this.listener = (ToolTipListener) listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),
                R.style.common_dialog_style);
        // The image is looked up by tool.image in the shared image resource manager held by
        // GameContext.
        dialog.setContentView(R.layout.dialog_tool_tip);

        ((ImageView)dialog.findViewById(R.id.tool_image)).setImageBitmap(
                GameContext.getImageResourceManager().getBitmap(tool.image));
        ((TextView)dialog.findViewById(R.id.tool_name)).setText(tool.name);
        ((TextView)dialog.findViewById(R.id.content)).setText(tool.tips);
        dialog.findViewById(R.id.ok).setOnClickListener(this);
        View cancel = dialog.findViewById(R.id.cancel);
        // Cancel is wired up only for an active tool. For any other state it is set to GONE, so it
        // takes no space in the layout and OK is the only way out.
        if(tool.state == GameInformation.UseState.active) {
            cancel.setOnClickListener(this);
        } else {
            cancel.setVisibility(View.GONE);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // tool must be non-null, because onCreateDialog() and onClick read its fields.
        tool = (GameInformation.ToolProperty) args.getSerializable("tool_property");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok: {
                // Only an active tool is used, and tool.value is passed as the id. dismiss() follows
                // either way.
                if (tool.state == GameInformation.UseState.active) {
                    if(listener != null) {
                        listener.onUse(tool.value);
                    }
                }
                dismiss();
                break;
            }
            case R.id.cancel: {
                dismiss();
                break;
            }
        }
    }

    /**
     * The id received is the tool's value string, and it is sent only for an active tool.
     */
    public interface ToolTipListener extends BaseDialogFragment.DialogListener {
        void onUse(String id);
    }
}
