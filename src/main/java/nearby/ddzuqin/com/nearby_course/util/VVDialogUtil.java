/*
 * Shows a CancelAlertFragmentDialog on the activity's support fragment manager under one fixed
 * tag, and the listener hears which button was tapped.
 */
package nearby.ddzuqin.com.nearby_course.util;

import android.support.v4.app.FragmentActivity;

/**
 * Shows the app's fragment dialogs.
 */
public class VVDialogUtil {

    public static void showCancelAlertDialog(FragmentActivity activity, String title, String message, String sure,
                                             String cancel, CancelAlertFragmentDialog.DialogListener listener) {
        CancelAlertFragmentDialog.newInstance(title, message, sure, cancel, listener)
                .show(activity.getSupportFragmentManager(), "CancelAlertFragmentDialog");
    }
}
