/*
 * Shows each path from the inherited list as a thumbnail loaded from local storage, with its
 * toggle set from whether the shared selected list contains that path. The adapter never changes
 * the selected list itself. A toggle click passes the toggle's new checked state, the position and
 * the path to the listener, which can change the list and the toggle it is handed.
 */
package nearby.ddzuqin.com.nearby_course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.util.ImageLoaderOptionUtil;

/**
 * Grid of local image paths, each with a toggle that shows whether the path is in the selected
 * list. The listener decides what a toggle changes.
 */
public class AlbumGridAdapter extends BaseListAdapter<String> {

    /**
     * Held by reference, not copied, so changes the caller makes show up on the next getView.
     */
    private List<String> mSelectedList;
    private OnItemClickListener mListener;

    public AlbumGridAdapter(Context context, List<String> selectedList) {
        super(context);
        mSelectedList = selectedList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_album_grid, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_album_image);
        final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.tb_album_check);
        final String path = mList.get(position);
        ImageLoader.getInstance().displayImage("file://" + path, image, ImageLoaderOptionUtil.getDefaultOption());
        // Set on every bind because a recycled view still shows the state of the path it held
        // before.
        toggle.setChecked(mSelectedList.contains(path));
        // A new listener replaces the old one on each bind, so a recycled toggle reports its
        // current position and path.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(toggle, position, path, toggle.isChecked());
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int position, String path, boolean isChecked);
    }
}
