/*
 * Asks for a subtitle's text. newInstance stores the text in the fragment arguments under
 * "content", and onCreateDialog reads it back into an editor with the cursor at the end. OK passes
 * the edited text to the listener, and Cancel only closes the dialog. The listener is a plain
 * field, not an argument, so it has to be set after newInstance. On a recreated fragment it is
 * null and OK does nothing.
 */
package com.renvozo.airvid.edit.subtitle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.renvozo.airvid.R;
import com.renvozo.airvid.base.BaseDialogFragment;

/** The subtitle screen's text input: the subtitle's text in an editor; OK hands the new text on. */
public class TextEditDialog extends BaseDialogFragment {

    public interface OnTextConfirmListener {
        void onTextConfirmed(String content);
    }

    private OnTextConfirmListener listener;

    public static TextEditDialog newInstance(String content) {
        TextEditDialog dialog = new TextEditDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnTextConfirmListener(OnTextConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editor = new EditText(getActivity());
        editor.setId(R.id.et_subtitle);
        editor.setText(getArguments().getString("content"));
        // Places the cursor after the last character so typing appends. For "Hello" the cursor
        // goes to 5.
        editor.setSelection(editor.getText().length());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.subtitle_editor_title)
                .setView(editor)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener the text is dropped silently when the dialog closes.
                        if (listener != null) {
                            listener.onTextConfirmed(editor.getText().toString());
                        }
                    }
                })
                .create();
    }
}
