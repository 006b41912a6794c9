/*
 * Shows the signed-in user's invite code with a share button and a copy control. onLoadView clears
 * the top bar's background and fills in the code from the User singleton. onClick either starts a
 * share through ShareUtil or copies the code text currently on screen.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.util.ShareUtil;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.util.AppUtil;

@VLayoutTag(R.layout.invite_share_layout)
public class InviteTeacherActivity extends BaseActivity implements IVClickDelegate{

    @VViewTag(R.id.invate_share_btn)
    private Button shareBtn;
    @VViewTag(R.id.invate_numbers)
    private TextView number;
    @VViewTag(R.id.invate_copy)
    private TextView copy;
    @VViewTag(R.id.rl_title)
    private View topNav;

    /**
     * View.setBackground needs API 16, which this annotation declares; passing null removes the
     * top bar's background.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onLoadView() {
        topNav.setBackground(null);
        number.setText(User.shareInstance().getInviteCode());
    }

    @Override
    public void onClick(View view) {
        if(view == shareBtn){
            ShareUtil.share(this,null);
        }else if(view == copy){
            AppUtil.copy(this,number.getText().toString());
        }
    }
}
