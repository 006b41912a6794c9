/*
 * Shows a grid of image folders through a FolderAdapter built with the IMG_TYPE from the launching
 * intent. onCreate adds the activity to PublicWay.activityList, so the cancel button's
 * PublicWay.finishAll can close it together with the other activities in that list. All setup
 * happens in onCreate; onLoadView does nothing.
 */
package nearby.ddzuqin.com.nearby_course.photoselector;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.util.ImageChooserUtil;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;

@VLayoutTag(R.layout.plugin_camera_image_file)
public class ImageFile extends BaseActivity {

    @VViewTag(R.id.fileGridView)
    private GridView gridView;
    @VViewTag(R.id.headerTitle)
    private TextView textView;
    @VViewTag(R.id.cancel)
    private Button bt_cancel;
    private FolderAdapter folderAdapter;
    private Context mContext;
    private ImageChooserUtil.IMG_TYPE type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The annotated views are used straight after this call, so it must already have bound
        // them.
        super.onCreate(savedInstanceState);

        PublicWay.activityList.add(this);
        mContext = this;
        type = (ImageChooserUtil.IMG_TYPE) getIntent().getSerializableExtra("type");
        bt_cancel.setOnClickListener(new CancelListener());
        textView.setText(R.string.photo);
        // The type is passed on so the adapter can carry it into whatever it opens.
        folderAdapter = new FolderAdapter(this,type);
        gridView.setAdapter(folderAdapter);
    }

    private class CancelListener implements View.OnClickListener {
        public void onClick(View v) {
            PublicWay.finishAll();
        }
    }


    /**
     * Left empty because the views are wired in onCreate instead.
     */
    @Override
    public void onLoadView() {

    }
}
