/*
 * Backs a grid of picked photos that ends in an "add" cell while fewer than PublicWay.num photos
 * are held. getView binds each ImageItem at a position inside the list and maps every position at
 * or past the list end to the add cell. A photo loads from its server URL when it has a server
 * path, and from its local file otherwise. In edit mode each photo shows a delete icon that
 * removes the item, redraws the grid and notifies the hosting BaseActivity; otherwise a tap on a
 * photo opens ImageScaleActivity over the photos that have server paths.
 */
package nearby.ddzuqin.com.nearby_course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.ImageScaleActivity;
import nearby.ddzuqin.com.nearby_course.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.photoselector.ImageItem;
import nearby.ddzuqin.com.nearby_course.photoselector.PublicWay;

/**
 * 图片选择的Adapter
 */
public class PhotoSelectorAdapter extends BaseListAdapter<ImageItem> {
	/**
	 * When true, each photo cell shows its delete icon and the photo is made unclickable, so a tap
	 * deletes rather than previews; the change shows on the next redraw.
	 */
	private boolean isCanEdit = false;
	private Activity activity;
	/**
	 * Only stored and returned here; getView does not read it.
	 */
	private boolean isSave = false;

	public PhotoSelectorAdapter(Context mContext, Activity activity) {
		super(mContext);
		this.activity = activity;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setIsSave(boolean isSave) {
		this.isSave = isSave;
	}

	public void setCanEdit(boolean isCanEdit) {
		this.isCanEdit = isCanEdit;
	}

	/**
	 * Adds one trailing add cell unless the list is full. With no items the grid has 1 cell; with
	 * 3 items under the limit it has 4 (positions 0-2 are photos, 3 is the add cell); once the
	 * size reaches PublicWay.num no add cell remains.
	 */
	public int getCount() {
		return this.mList.size() == 0 ? 1 : this.mList.size() < PublicWay.num
				? this.mList.size() + 1 : this.mList.size();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.photo_item, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.delete_icon = (ImageView) convertView
					.findViewById(R.id.delete_icon);
			holder.addIcon = (ImageView) convertView.findViewById(R.id.add_icon);
			convertView.setTag(holder);
			// New cells start with the delete icon hidden, but every bind below sets it again
			// because cells are recycled.
			holder.delete_icon.setVisibility(View.GONE);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if ((this.mList != null) && (this.mList.size() > 0)) {
			if (position < this.mList.size()) {
				holder.addIcon.setVisibility(View.GONE);
				holder.photo.setVisibility(View.VISIBLE);
				final ImageItem item = mList.get(position);
				String url = "";
				if (!TextUtils.isEmpty(item.getServerimagePath())) {
					url = RequestConstant.getImgUrl(item.getServerimagePath());
				} else {
					url = "file://" + this.mList.get(position).getImagePath();
				}
				ImageLoader.getInstance().displayImage(url, holder.photo,
						ImageLoaderOptionUtil.getDefaultOption());
				holder.delete_icon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The position was captured when the cell was bound, so this check stops a
						// stale tap from removing past the end after the list has shrunk. mContext
						// must be a BaseActivity for the cast below to succeed.
						if (position < mList.size()) {
							PhotoSelectorAdapter.this.mList.remove(position);
							PhotoSelectorAdapter.this.notifyDataSetChanged();
							((BaseActivity) mContext).notifyListener("0x100",
									null);
						}
					}
				});
				holder.photo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only items with a server path go to the preview. "currentItem" is the
						// tapped item's place among them.
						ArrayList<String> serverimagePathList = new ArrayList<String>();
						int current = 0;
						for (ImageItem imageItem : mList) {
							if (imageItem == item) {
								current = serverimagePathList.size();
							}
							if (!TextUtils.isEmpty(imageItem
									.getServerimagePath())) {
								serverimagePathList
										.add(imageItem.getServerimagePath());
							}
						}
						Intent intent = new Intent(PhotoSelectorAdapter.this.activity,
								ImageScaleActivity.class);
						intent.putStringArrayListExtra("urlList", serverimagePathList);
						intent.putExtra("currentItem", current);
						PhotoSelectorAdapter.this.activity.startActivity(intent);
					}
				});
				// setClickable runs after setOnClickListener, which itself marks the view
				// clickable, so this order is what keeps photo taps from opening the preview in
				// edit mode.
				if (!this.isCanEdit) {
					holder.delete_icon.setVisibility(View.GONE);
					holder.photo.setClickable(true);
				} else {
					holder.delete_icon.setVisibility(View.VISIBLE);
					holder.photo.setClickable(false);
				}
			} else {
				// Positions at or past the list end are the add cell; the photo is INVISIBLE
				// rather than GONE, so it still takes up its layout space.
				holder.addIcon.setVisibility(View.VISIBLE);
				holder.photo.setVisibility(View.INVISIBLE);
				holder.delete_icon.setVisibility(View.GONE);
			}
		} else {
			holder.addIcon.setVisibility(View.VISIBLE);
			holder.photo.setVisibility(View.INVISIBLE);
			holder.delete_icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView photo;
		ImageView delete_icon;
		ImageView addIcon;

	}
}
