/*
 * Opens the phone dialer prefilled with a fixed service number; with a null activity nothing is
 * started.
 */
package nearby.ddzuqin.com.nearby_course.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CustomServiceUtil {

    public static void callService(Activity activity) {
        Uri uri = Uri.parse("tel:4000000000");
        Intent call = new Intent(Intent.ACTION_DIAL, uri);
        if (activity != null)
            activity.startActivity(call);
    }

}
