/*
 * Asks for a name in one dialog shared by new file, new folder and rename. OK passes the trimmed
 * text to the listener and does not close the dialog, so the listener decides when to dismiss.
 * Cancel goes to the listener if there is one and otherwise just closes.
 */
package com.ralvania.picmanager.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solverio.search.R;

/** Asks for a name (new file, new folder, rename): OK hands the typed text on, cancel closes. */
public class CreateDialog extends Dialog {

    /**
     * Public so that callers can prefill it, for example with the current name before a rename.
     */
    public EditText editText_title;
    private final TextView mTitle;
    private OnReceiveDataListener mListener;

    public interface OnReceiveDataListener {
        void onClickOk(String content);

        void onClickCancel();
    }

    public CreateDialog(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_item, null);
        setContentView(view);
        mTitle = view.findViewById(R.id.folder_create_title);
        editText_title = view.findViewById(R.id.folder_create_edit);
        view.findViewById(R.id.folder_create_ok).setOnClickListener(v -> {
            if (mListener != null) {
                // Leading and trailing spaces are removed; an empty name is passed on as it is,
                // and with no listener a tap does nothing.
                mListener.onClickOk(editText_title.getText().toString().trim());
            }
        });
        View.OnClickListener cancel = v -> {
            if (mListener != null) {
                mListener.onClickCancel();
            } else {
                dismiss();
            }
        };
        view.findViewById(R.id.folder_create_cancel).setOnClickListener(cancel);
        // The close icon shares the cancel handler; its id comes from another module's R class.
        view.findViewById(com.tang.project.R.id.img_cancel).setOnClickListener(cancel);
    }

    /**
     * Callers set the title text through this per use, since the layout's title is shared.
     */
    public TextView getTitle() {
        return mTitle;
    }

    public void setOnReceiveDataListener(OnReceiveDataListener listener) {
        mListener = listener;
    }
}
