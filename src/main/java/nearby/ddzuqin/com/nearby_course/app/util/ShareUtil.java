/*
 * Builds a plain-text send intent and always wraps it in a chooser, so the user picks the target
 * app each time even if one is set as default.
 */
package nearby.ddzuqin.com.nearby_course.app.util;

import android.content.Context;
import android.content.Intent;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.model.User;

/**
 * Shares text through the system chooser.
 */
public class ShareUtil {

    /**
     * A null text shares the user's invite code.
     */
    public static void share(Context context, String text) {
        if (text == null) {
            // The message is the app name followed by the current user's invite code.
            text = context.getResources().getString(R.string.app_name) + " 邀请码：" + User.shareInstance().getInviteCode();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
