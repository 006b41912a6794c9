/*
 * Builds a two-button AlertDialog inside a support DialogFragment. newInstance puts the four texts
 * into the fragment's arguments and keeps the listener in a plain field, and onCreateDialog reads
 * the texts back when the dialog is made. Each button then forwards to onSure or onCancel.
 */
package nearby.ddzuqin.com.nearby_course.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A confirm dialog with a title, a message, a sure and a cancel button; the listener hears which
 * one was tapped.
 */
public class CancelAlertFragmentDialog extends DialogFragment {

    /**
     * Not part of the arguments Bundle, so this is null in a fragment that the framework
     * re-creates through the no-argument constructor.
     */
    private DialogListener listener;

    public static CancelAlertFragmentDialog newInstance(String title, String message, String sure, String cancel,
                                                        DialogListener listener) {
        CancelAlertFragmentDialog dialog = new CancelAlertFragmentDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("sure", sure);
        args.putString("cancel", cancel);
        // The texts go into the arguments so they are still there when onCreateDialog runs,
        // including after re-creation.
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With the null checks, the buttons still close the dialog when there is
                        // no listener, because AlertDialog dismisses itself after either button.
                        if (listener != null) {
                            listener.onSure();
                        }
                    }
                })
                .setNegativeButton(args.getString("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }

    public interface DialogListener {
        void onSure();

        void onCancel();
    }
}
