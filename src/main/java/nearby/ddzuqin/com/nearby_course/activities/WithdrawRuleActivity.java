/*
 * Static screen that shows the withdrawal rules under the title 提现规则. Its layout and the phone
 * text view are bound through VLayoutTag and VViewTag, and a click listener is attached to the
 * phone view.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.view.View;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;

@VLayoutTag(R.layout.activity_withdrawrule)
public class WithdrawRuleActivity extends BaseActivity {


    @VViewTag(R.id.tv_phone)
    private TextView phone;


    @Override
    public void onLoadView() {
        setmTitleView("提现规则");

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
