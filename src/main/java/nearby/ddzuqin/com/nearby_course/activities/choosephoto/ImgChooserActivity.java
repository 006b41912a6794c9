/*
 * Shows a grid of image paths handed in through the launching intent's "data" extra and tracks
 * which ones the user ticks. The activity passes its own mSelectedList to AlbumGridAdapter, and
 * onItemClick keeps that list current as items are checked or unchecked. When an unchecked path is
 * not stored exactly, findInSelectedDataList matches it by file name, and removeOneData drops the
 * matched entry, which is also recorded in mDeletedList. The image loader's memory cache is
 * cleared on pause and on destroy.
 */
package nearby.ddzuqin.com.nearby_course.activities.choosephoto;

import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.adapter.AlbumGridAdapter;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;

/**
 * 图片选择界面
 *
 */
@VLayoutTag(R.layout.activity_img_chooser)
public class ImgChooserActivity extends BaseActivity implements AlbumGridAdapter.OnItemClickListener {
	//用于记录已经选中的图片
	private ArrayList<String> mSelectedList = new ArrayList<String>();
	//被删除的选中的图片
	private ArrayList<String> mDeletedList=new ArrayList<String>();
	//采用list实现的图片数据源
	private ArrayList<String> mDataList;
	//采用grid实现的相册界面
	@VViewTag(R.id.chooser_grid)
	GridView mGrid;
	//相册适配器
	private AlbumGridAdapter mAdapter;
	
	@Override
	public void onLoadView() {//对布局进行相关操作
		//设置标题显示
		setmTitleView(getResources().getString(R.string.picture_chooser));
		//设置导航栏右侧显示文字
		setNavRightBtnText(getResources().getString(R.string.nav_right_complete));
		//获取Intent中传递过来的数据
		mDataList = getIntent().getStringArrayListExtra("data");
		// The extra is absent when the caller sends no list, so an empty list keeps the adapter
		// from getting null.
		if (null == mDataList) {
			mDataList = new ArrayList<String>();
		}
		
		//使用mSelectedList记录选中图片，也就是已经打钩的
		mAdapter = new AlbumGridAdapter(this, mSelectedList);
		mAdapter.setList(mDataList);
		mGrid.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(this);//设置Item点击监听
		// With both flags true, image loading is paused while the grid is being dragged and while
		// it flings.
		mGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}
	/**
	 * 选择某张图片后回调函数
	 */
	@Override
	public void onItemClick(ToggleButton view, int position, String path,
			boolean isChecked) {
		// Ticking a path adds it at most once, so a second tick does not duplicate it; a path
		// earlier recorded as deleted is taken back out of mDeletedList.
		if (isChecked) {
			if (!mSelectedList.contains(path)) {
				mSelectedList.add(path);
			}
			if(mDeletedList.contains(path)){
				mDeletedList.remove(path);
			}
		} else {
			if(mSelectedList.contains(path)){
				mSelectedList.remove(path);
			}else{
				// Unchecking a path not held as-is falls back to a file-name match, so
				// "/x/y/a.jpg" finds a stored entry ending in "a.jpg"; the stored form is recorded
				// and removed.
				String tmp =findInSelectedDataList(path);
				// A null result means no selected entry matched, and nothing changes.
				if(!TextUtils.isEmpty(tmp)){
					mDeletedList.add(tmp);
					this.removeOneData(mSelectedList, tmp);
				}
			}
		}
	}
	/**
	 * 是否在已选择的图片中，按文件名匹配
	 * @param selectedString 图片路径
	 * @return 已选择列表中匹配的路径，没有则为null
	 */
	private String findInSelectedDataList(String selectedString){
		if(!TextUtils.isEmpty(selectedString)){
			// Only the last path segment is kept, so "/x/y/a.jpg" becomes "a.jpg"; a string with
			// no slash is used whole.
			if(selectedString.contains("/")){
				String[] tmps= selectedString.split("/");
				if(tmps.length>0){
					selectedString=tmps[tmps.length-1];
				}
			}
		}
		
		// Entries are checked in list order and the first one ending with the name is returned.
		for(int i=0;i<mSelectedList.size();i++){
			if(mSelectedList.get(i).endsWith(selectedString)){
				return mSelectedList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * remove(Object) drops only the first equal entry.
	 */
	private void removeOneData(ArrayList<String> list,String item){
		if(list.contains(item)){
			list.remove(item);
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Bitmaps cached in memory are released whenever the screen leaves the foreground.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
	}
}
