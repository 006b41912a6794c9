/*
 * A screen whose layout and views are bound through annotations. Its notification tag "100" is the
 * same name TestNotificationActivity passes to notifyListener. When onNotifyListener is called it
 * shows a short toast, and clicks do nothing.
 */
package nearby.ddzuqin.com.nearby_course;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import nearby.ddzuqin.com.nearby_course.core.InnerBaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VNotificationTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.delegate.IVNotificationDelegate;

@VLayoutTag(R.layout.activity_main)
@VNotificationTag("100")
public class MainActivity extends InnerBaseActivity implements IVClickDelegate,IVNotificationDelegate {

    @VViewTag(R.id.click)
    private Button btn;
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onNotifyListener(String notification, Object args) {
        Toast.makeText(this,"sdasdasdasd",Toast.LENGTH_SHORT).show();
    }
}
