/*
 * Checks three choice dialogs hosted by a plain Activity. Each dialog is shown, one option or the
 * cancel view is clicked, and the dialog must be closed afterwards. The listener is chosen::add,
 * so the list collects exactly the texts the dialogs pass on.
 */
package nearby.ddzuqin.com.nearby_course;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.app.dialog.DegreeDialog;
import nearby.ddzuqin.com.nearby_course.app.dialog.IdTypeDialog;
import nearby.ddzuqin.com.nearby_course.app.dialog.TeachSubjectDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The choosers no screen opens yet hand the tapped option's text on; cancel only closes. */
public class DialogsTest extends AppTest {

    @Test
    public void tappedOptionReachesTheListenerAndCancelOnlyCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> chosen = new ArrayList<String>();
        // Each tap uses a fresh dialog, since tap leaves every dialog closed. The cancel taps add
        // nothing, so the list ends with just the three option texts, in order.
        tap(new DegreeDialog(activity, R.style.Dialog, chosen::add), R.id.select_info2);
        tap(new DegreeDialog(activity, R.style.Dialog, chosen::add), R.id.select_cencel);
        tap(new IdTypeDialog(activity, R.style.Dialog, chosen::add), R.id.tv_passport);
        tap(new IdTypeDialog(activity, R.style.Dialog, chosen::add), R.id.select_cencel);
        tap(new TeachSubjectDialog(activity, R.style.Dialog, chosen::add), R.id.tv_piano);
        tap(new TeachSubjectDialog(activity, R.style.Dialog, chosen::add), R.id.select_cencel);
        assertEquals(Arrays.asList("本科", "护照", "钢琴"), chosen);
    }

    /**
     * Clicking an option or the cancel view must both dismiss the dialog.
     */
    private static void tap(Dialog dialog, int option) {
        dialog.show();
        dialog.findViewById(option).performClick();
        assertFalse(dialog.isShowing());
    }
}
