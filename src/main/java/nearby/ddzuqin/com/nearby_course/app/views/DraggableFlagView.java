/*
 * Measures a square around the text and paints a filled circle with the text centred in it. A
 * touch-down copies the view into a bitmap on the root view's overlay and hides the view. Each
 * move then offsets that bitmap from the view's window position by the finger's raw travel. Up or
 * cancel removes the bitmap, then either calls the listener with the view still hidden or shows
 * the view again.
 */
package nearby.ddzuqin.com.nearby_course.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A count drawn as a red round badge. The badge can be dragged with a finger; let go farther
 * than three badge sizes from its place, it is dismissed: it hides and the listener's
 * onFlagDismiss runs. Let go nearer, it goes back.
 */
public class DraggableFlagView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private OnDraggableFlagViewListener onDraggableFlagViewListener;
    // While dragging, a picture of the badge follows the finger on the window's overlay, so it
    // is not cut off by the row that holds the view.
    private BitmapDrawable dragImage;
    private final int[] location = new int[2];
    /**
     * Raw screen coordinates of the touch-down, so the offsets stay correct while the picture
     * moves and the view itself stays put.
     */
    private float downX, downY;

    public DraggableFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#FFE53935"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setOnDraggableFlagViewListener(OnDraggableFlagViewListener listener) {
        this.onDraggableFlagViewListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The square's side is the larger of text width and font height, plus 8dp: text 20px wide,
        // font 15px tall and density 2 give 20 + 16 = 36px.
        int size = (int) Math.ceil(Math.max(textPaint.measureText(text), fm.descent - fm.ascent)
                + 8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so with ascent -12 and descent 3 the baseline
        // is cy + 4.5, which centres the glyphs vertically.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Keeps a scrolling parent from taking over the gesture, which would end the drag
                // with ACTION_CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                startDrag();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDrag(event.getRawX() - downX, event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                // Example: a 36px badge gives a 108px limit; ending 60px right and 100px down is
                // about 116.6px away, so the badge is dismissed.
                endDrag(Math.hypot(event.getRawX() - downX, event.getRawY() - downY)
                        > 3 * Math.max(getWidth(), getHeight()));
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startDrag() {
        // createBitmap rejects a zero width or height, so a view that is not yet laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        dragImage = new BitmapDrawable(getResources(), bitmap);
        getLocationInWindow(location);
        moveDrag(0, 0);
        getRootView().getOverlay().add(dragImage);
        // INVISIBLE, not GONE, keeps the view's space in the layout, so nothing around it shifts
        // during the drag.
        setVisibility(INVISIBLE);
    }

    private void moveDrag(float dx, float dy) {
        if (dragImage != null) {
            int left = location[0] + (int) dx;
            int top = location[1] + (int) dy;
            dragImage.setBounds(left, top, left + getWidth(), top + getHeight());
            getRootView().invalidate();
        }
    }

    private void endDrag(boolean dismiss) {
        if (dragImage != null) {
            getRootView().getOverlay().remove(dragImage);
            dragImage = null;
        }
        if (dismiss) {
            if (onDraggableFlagViewListener != null) {
                // On dismiss the view is left invisible, and nothing in this class shows it again.
                onDraggableFlagViewListener.onFlagDismiss(this);
            }
        } else {
            setVisibility(VISIBLE);
        }
    }

    public interface OnDraggableFlagViewListener {
        void onFlagDismiss(DraggableFlagView view);
    }
}
