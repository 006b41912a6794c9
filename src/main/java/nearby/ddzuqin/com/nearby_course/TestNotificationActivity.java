/*
 * A screen with one bound button; pressing it posts notification "100" with no arguments, which is
 * the tag MainActivity declares.
 */
package nearby.ddzuqin.com.nearby_course;

import android.view.View;
import android.widget.Button;

import nearby.ddzuqin.com.nearby_course.core.InnerBaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;

@VLayoutTag(R.layout.activity_test_notification)
public class TestNotificationActivity extends InnerBaseActivity implements IVClickDelegate {
    @VViewTag(R.id.click)
    Button click;
    @Override
    public void onClick(View v) {
        if (v==click){

            // The args are null because the handler in MainActivity never reads them.
            notifyListener("100",null);
        }
    }
}
