package nearby.ddzuqin.com.nearby_course.app.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading cover shown while a request runs: a spinner in the middle of a see-through layer
 * laid over the activity's content, which takes the touches meant for the screen below.
 */
public class DynamicLoadingView {
    private FrameLayout cover;

    public static DynamicLoadingView newInstance() {
        return new DynamicLoadingView();
    }

    public void showLoading(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        cover = new FrameLayout(activity);
        cover.setBackgroundColor(Color.parseColor("#33000000"));
        cover.setClickable(true);
        ProgressBar progressBar = new ProgressBar(activity);
        cover.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeLoading() {
        if (cover != null && cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
        cover = null;
    }
}
