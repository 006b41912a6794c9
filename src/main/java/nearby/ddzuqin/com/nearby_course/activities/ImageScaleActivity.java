/*
 * Reads a list of image paths and a starting index from the launching intent and shows one
 * full-size image per page of a ViewPager. Each page's ImageView is made when the pager asks for
 * it, loaded through the shared image loader with the path passed through
 * RequestConstant.getImgUrl, and removed when the pager drops it.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;

/**
 * Full-screen preview that pages through the server image paths of the "urlList" extra, opening
 * at "currentItem".
 */
@VLayoutTag(R.layout.activity_image_scale)
public class ImageScaleActivity extends BaseActivity {

    @VViewTag(R.id.vp_image_scale)
    private ViewPager viewPager;

    private ArrayList<String> urlList;

    @Override
    public void onLoadView() {
        urlList = getIntent().getStringArrayListExtra("urlList");
        // A missing extra becomes an empty list, so getCount returns zero instead of throwing.
        if (urlList == null) {
            urlList = new ArrayList<String>();
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        // ViewPager clamps an out-of-range index, so a bad currentItem lands on the nearest page
        // rather than failing.
        viewPager.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object instantiateItem returns is the page view itself, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageScaleActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(urlList.get(position)), imageView,
                    ImageLoaderOptionUtil.getDefaultOption());
            // The view must be added to the container here; the pager only keeps the returned
            // object.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
