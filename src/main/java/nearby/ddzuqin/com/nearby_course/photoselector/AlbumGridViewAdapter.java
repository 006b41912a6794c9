/*
 * Binds each ImageItem to a recycled grid cell and loads its local file through the image loader.
 * Whether a cell is picked is read from the shared selectedList by position each time the cell
 * binds; the adapter never changes that list. A click hands the toggle, position, new checked
 * state and mark button to the listener, which must update the list and mark itself.
 */
package nearby.ddzuqin.com.nearby_course.photoselector;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.adapter.BaseListAdapter;
import nearby.ddzuqin.com.nearby_course.app.util.ImageLoaderOptionUtil;

/**
 * Album grid: each cell shows an image under a toggle; the choose mark shows on picked cells.
 * Picks are the positions in selectedList, which the listener keeps.
 */
public class AlbumGridViewAdapter extends BaseListAdapter<ImageItem> {
    /**
     * The caller's list object, not a copy, so changes the caller makes show at the next bind.
     */
    private ArrayList<Integer> selectedList;
    private OnItemClickListener mOnItemClickListener;

    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<Integer> selectedList) {
        super(context);
        mList = dataList;
        this.selectedList = selectedList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = mList.get(position).getImagePath();
        ImageLoader.getInstance().displayImage(TextUtils.isEmpty(path) ? "" : "file://" + path,
                holder.imageView, ImageLoaderOptionUtil.getDefaultOption());
        // position is boxed to an Integer here, so contains matches by value.
        boolean selected = selectedList.contains(position);
        // setChecked fires no callback here, because the adapter listens for clicks, not checked
        // changes.
        holder.toggleButton.setChecked(selected);
        holder.chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, since a recycled cell may now stand for a different
        // position.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle has already flipped when the click arrives.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.toggleButton, position,
                            holder.toggleButton.isChecked(), holder.chooseBt);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
    }

    private static class ViewHolder {
        ImageView imageView;
        ToggleButton toggleButton;
        Button chooseBt;
    }
}
