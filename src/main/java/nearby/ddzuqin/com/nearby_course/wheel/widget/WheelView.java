package nearby.ddzuqin.com.nearby_course.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.wheel.adapters.WheelViewAdapter;

/**
 * Shows the adapter's items in a vertical column, visibleItems high, with the current item in the
 * middle between two lines. Dragging moves the column; each time an item passes the middle it
 * becomes the current one and the changing listeners hear of it. Letting go snaps the nearest
 * item into the middle. A tap reports the tapped item to the clicking listeners.
 */
public class WheelView extends LinearLayout {
    private static final int SNAP_DURATION = 200;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private final int visibleItems = 5;
    private int itemHeight = 0;
    /** How far the column is moved down from its resting place, in pixels. */
    private int scrollingOffset = 0;
    private float lastY;
    private float downY;
    private boolean moved;
    private final int touchSlop;
    private ValueAnimator snapAnimator;
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.parseColor("#FFCCCCCC"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the given item (kept within the adapter's range) into the middle.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        stopSnap();
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        } else {
            applyOffset();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * Lays out the items from one above the top visible row to one below the bottom row; empty
     * items stand in past both ends.
     */
    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter != null) {
            int count = viewAdapter.getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(count - 1, 0);
            }
            int half = visibleItems / 2;
            for (int i = currentItem - half - 1; i <= currentItem + half + 1; i++) {
                View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, this)
                        : viewAdapter.getEmptyItem(null, this);
                if (item == null) {
                    item = new View(getContext());
                }
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight > 0 ? itemHeight : LayoutParams.WRAP_CONTENT));
            }
        }
        applyOffset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemHeight == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                itemHeight = Math.max(itemHeight, getChildAt(i).getMeasuredHeight());
            }
        }
        setMeasuredDimension(getMeasuredWidth(), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every item gets the same slot; the extra one above the visible rows starts above the
        // top edge, and the middle slot is centred in the view.
        int top = (getHeight() - itemHeight * visibleItems) / 2 - itemHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top + i * itemHeight, r - l, top + (i + 1) * itemHeight);
        }
        applyOffset();
    }

    private void applyOffset() {
        scrollTo(0, -scrollingOffset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Lines above and below the middle slot, which stay put while the items move.
        float centerTop = getScrollY() + (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || itemHeight == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSnap();
                lastY = downY = event.getY();
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    scrollBy((int) (event.getY() - lastY));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    float fromMiddle = event.getY() - scrollingOffset - (getHeight() - itemHeight) / 2f;
                    int index = currentItem + (int) Math.floor(fromMiddle / itemHeight);
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                snap();
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                break;
        }
        return true;
    }

    /**
     * Moves the column by delta pixels (down when positive). An item that passes the middle
     * becomes the current one; past the first or last item the column moves at most a third of
     * an item.
     */
    private void scrollBy(int delta) {
        int count = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        int old = currentItem;
        while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            currentItem--;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2 && currentItem < count - 1) {
            currentItem++;
            scrollingOffset += itemHeight;
        }
        int limit = itemHeight / 3;
        if (currentItem == 0 && scrollingOffset > limit) {
            scrollingOffset = limit;
        }
        if (currentItem == count - 1 && scrollingOffset < -limit) {
            scrollingOffset = -limit;
        }
        if (old != currentItem) {
            rebuildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        } else {
            applyOffset();
        }
    }

    private void snap() {
        if (scrollingOffset != 0) {
            snapAnimator = ValueAnimator.ofInt(scrollingOffset, 0).setDuration(SNAP_DURATION);
            snapAnimator.setInterpolator(new DecelerateInterpolator());
            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollingOffset = (Integer) animation.getAnimatedValue();
                    applyOffset();
                }
            });
            snapAnimator.start();
        }
    }

    private void stopSnap() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
            snapAnimator = null;
        }
    }
}
