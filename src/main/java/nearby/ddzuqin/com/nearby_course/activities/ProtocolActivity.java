/*
 * Shows the user agreement: onLoadView sets the page title and renders the protocol_content string
 * resource as HTML in the content TextView.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.text.Html;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;

/**
 * 协议界面
 */
@VLayoutTag(R.layout.activity_protocol)
public class ProtocolActivity extends BaseActivity {

    @VViewTag(R.id.content)
    private TextView content;

    @Override
    public void onLoadView() {
        setmTitleView(getResources().getString(R.string.title_protocol));
        content.setText(Html.fromHtml(getResources().getString(R.string.protocol_content)));
    }
}
