/*
 * How far the header is open is the height in its container's layout params, and how far the
 * footer is pulled is its content's bottom margin. onTouchEvent turns finger travel into changes
 * of these two values. On release it decides whether to start a refresh or a load, then slides the
 * pulled part back with one shared animator. The refreshing and loading flags keep each callback
 * from firing twice and choose the hint text and spinner. Every event is still passed on to the
 * ListView, so normal scrolling keeps working.
 */
package nearby.ddzuqin.com.nearby_course.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import nearby.ddzuqin.com.nearby_course.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the header down past
 * its full height and letting go calls onRefresh; pulling the footer up far enough, or tapping
 * it, calls onLoadMore. The header stays open until stopRefresh, the footer shows loading until
 * stopLoadMore.
 */
public class XListView extends ListView {
    /** Finger distance per pixel that the header or footer moves. */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Milliseconds, as ValueAnimator.setDuration takes them.
     */
    private static final int SCROLL_DURATION = 300;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /** Slides the header or footer back after a pull. */
    private ValueAnimator scrollBack;
    /**
     * -1 means no gesture is being tracked; each gesture ends by setting it back, and the next
     * event reseeds it.
     */
    private float lastY = -1;
    private IXListViewListener listener;

    private final View headerContainer;
    private final View headerContent;
    /**
     * Read from the content's declared height, so the layout must give it a fixed size;
     * WRAP_CONTENT would make this -2.
     */
    private final int headerHeight;
    private final TextView headerHint;
    private final TextView headerTime;
    private final View headerProgress;
    private boolean enablePullRefresh = true;
    private boolean refreshing = false;

    private final View footerView;
    private final View footerContent;
    private final TextView footerHint;
    private final View footerProgress;
    /**
     * 50dp in pixels, e.g. 150px at density 3.
     */
    private final int pullLoadDelta;
    private boolean enablePullLoad = false;
    private boolean loading = false;
    private boolean footerAdded = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContainer = header.findViewById(R.id.xlistview_header_container);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHeight = headerContent.getLayoutParams().height;
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
        // The header takes no data and cannot be selected.
        addHeaderView(header, null, false);

        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerContent.setVisibility(GONE);
        pullLoadDelta = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, after the rows, so it is added once here.
        if (!footerAdded) {
            // Older Android versions only accept footers added before setAdapter, and the flag
            // keeps a second setAdapter from adding the footer again.
            addFooterView(footerView, null, false);
            footerAdded = true;
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Clears a load left unfinished, so the next pull or tap can start one.
            loading = false;
            setFooterState(STATE_NORMAL);
            footerContent.setVisibility(VISIBLE);
            footerContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerContent.setVisibility(GONE);
            footerContent.setOnClickListener(null);
        }
    }

    /** Closes the header after a refresh. */
    public void stopRefresh() {
        // A second call, or one with no refresh running, does nothing.
        if (refreshing) {
            refreshing = false;
            setHeaderState(STATE_NORMAL);
            // refreshing is already false here, so the header slides fully shut.
            resetHeaderHeight();
        }
    }

    /** Ends the footer's loading state. */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /** The text under the header's hint, e.g. when the list was last refreshed. */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        // getAction is compared unmasked, so any other action, including a second finger going
        // down or up, takes the default branch and counts as a release.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                if (scrollBack != null) {
                    scrollBack.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: 10px down gives step (int)(10 / 1.8) = 5, the header grows 5px and
                // lastY moves 9px, so 1px carries over to the next move.
                float deltaY = ev.getRawY() - lastY;
                // Only whole pixels move the header or footer; the rest of the finger's distance
                // is kept in lastY for the next move.
                int step = (int) (deltaY / OFFSET_RADIO);
                // The header takes the move while the first row shows and the header is open or
                // the finger goes down, so pushing back up shrinks an open header.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(step);
                    lastY += step * OFFSET_RADIO;
                } else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // A finger moving up makes step negative, so -step grows the margin: -10px
                    // gives step -5 and a 5px larger margin.
                    updateFooterHeight(-step);
                    lastY += step * OFFSET_RADIO;
                } else {
                    // No pull: follow the finger so a later pull starts from here.
                    lastY = ev.getRawY();
                }
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when the header was pulled beyond its full height and
                    // none is running.
                    if (enablePullRefresh && !refreshing && getHeaderVisibleHeight() > headerHeight) {
                        refreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    // Runs whether or not a refresh began: back to full height when refreshing,
                    // otherwise shut.
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (enablePullLoad && getFooterBottomMargin() > pullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Reached for every event, including moves that resized the header or footer.
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        if (!loading) {
            loading = true;
            setFooterState(STATE_LOADING);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void updateHeaderHeight(int delta) {
        setHeaderVisibleHeight(getHeaderVisibleHeight() + delta);
        if (!refreshing) {
            // With headerHeight 60, an open height of 65 shows the ready hint and 55 the normal
            // one; during a refresh the hint stays on loading.
            setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keep the list at its top while the header moves.
        setSelection(0);
    }

    /** Slides the header shut, or back to its full height while refreshing. */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // While refreshing, a header at or below full height is left where it is.
        if (height == 0 || (refreshing && height <= headerHeight)) {
            return;
        }
        startScrollBack(height, refreshing ? headerHeight : 0, true);
    }

    private void updateFooterHeight(int delta) {
        setFooterBottomMargin(getFooterBottomMargin() + delta);
        if (!loading) {
            setFooterState(getFooterBottomMargin() > pullLoadDelta ? STATE_READY : STATE_NORMAL);
        }
    }

    private void resetFooterHeight() {
        int margin = getFooterBottomMargin();
        if (margin > 0) {
            startScrollBack(margin, 0, false);
        }
    }

    private void startScrollBack(int from, int to, final boolean header) {
        // Header and footer share this animator, so starting one slide stops the other rather than
        // letting both write.
        if (scrollBack != null) {
            scrollBack.cancel();
        }
        scrollBack = ValueAnimator.ofInt(from, to).setDuration(SCROLL_DURATION);
        scrollBack.setInterpolator(new DecelerateInterpolator());
        scrollBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (header) {
                    setHeaderVisibleHeight(value);
                } else {
                    setFooterBottomMargin(value);
                }
            }
        });
        scrollBack.start();
    }

    private int getHeaderVisibleHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Clamped at 0, since -1 and -2 in layout params mean MATCH_PARENT and WRAP_CONTENT.
        lp.height = Math.max(height, 0);
        headerContainer.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        // The cast needs the footer content's parent to be a LinearLayout.
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = Math.max(margin, 0);
        footerContent.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        headerProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        // Any state other than ready or loading shows the normal hint.
        headerHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
                : state == STATE_LOADING ? R.string.xlistview_header_hint_loading
                : R.string.xlistview_header_hint_normal);
    }

    private void setFooterState(int state) {
        footerProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                : state == STATE_LOADING ? R.string.xlistview_footer_hint_loading
                : R.string.xlistview_footer_hint_normal);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
