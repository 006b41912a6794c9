/*
 * Lists the device's image buckets. Each row shows a cover, a name and a count, and any tap starts
 * AlbumActivity with the image type given at construction. The bucket list comes from the shared
 * AlbumHelper and is set once in the constructor, and getView binds each row from it.
 */
package nearby.ddzuqin.com.nearby_course.photoselector;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.adapter.BaseListAdapter;
import nearby.ddzuqin.com.nearby_course.app.util.ImageChooserUtil;
import nearby.ddzuqin.com.nearby_course.app.util.ImageLoaderOptionUtil;

/**
 * Album folders: cover image (the newest), name and image count. Tapping one opens the photo grid
 * (AlbumActivity) for the same image type.
 */
public class FolderAdapter extends BaseListAdapter<ImageBucket> {
    private ImageChooserUtil.IMG_TYPE type;

    public FolderAdapter(Context context, ImageChooserUtil.IMG_TYPE type) {
        super(context);
        this.type = type;
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(context.getApplicationContext());
        // mList is filled only here, and the adapter has no other place that reloads it.
        mList = helper.getImagesBucketList(false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Its three child views are looked up again on every call
        // because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.file_image);
        TextView name = (TextView) convertView.findViewById(R.id.file_name);
        TextView count = (TextView) convertView.findViewById(R.id.file_num);
        ImageBucket bucket = mList.get(position);
        name.setText(bucket.bucketName);
        count.setText(String.valueOf(bucket.count));
        // A bucket with no images gets an empty URI, so an index-0 read is never made on the empty
        // list.
        String uri = bucket.imageList.isEmpty() ? "" : "file://" + bucket.imageList.get(0).getImagePath();
        ImageLoader.getInstance().displayImage(uri, cover, ImageLoaderOptionUtil.getDefaultOption());
        // The listener is set again on every bind. It reads only type, which is the same for all
        // rows, so every row opens the same screen whichever bucket it shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AlbumActivity.class);
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
