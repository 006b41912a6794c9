/*
 * On each draw it turns the current drawable into a bitmap, scales and centres it through a shader
 * matrix so it covers a circle inset by the border width, then strokes the ring around it. A
 * drawable that is not a bitmap is painted once into a cached bitmap, which is reused until a
 * different drawable is set. The only constructor takes an AttributeSet, the form used when the
 * view is inflated from a layout.
 */
package nearby.ddzuqin.com.nearby_course.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (the image cropped to fill it) inside a white ring, 2dp wide
 * unless setBorderWidth changes it.
 */
public class CircleImageView extends ImageView {
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * In pixels: the constructor converts 2dp, but setBorderWidth takes raw pixels.
     */
    private float borderWidth;
    // The last drawable that had to be painted into a bitmap, and that bitmap.
    private Drawable paintedDrawable;
    private Bitmap paintedBitmap;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // E.g. at a density of 3.0 the ring is 6px wide.
        borderWidth = 2 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout, or when padding takes up the whole view.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;
        Bitmap bitmap = toBitmap(getDrawable(), width, height);
        if (bitmap != null) {
            // Scale the image so it covers the circle, centred on it.
            float imageRadius = radius - borderWidth;
            // max picks the larger scale so both sides reach the circle's diameter, cropping the
            // longer side. A 200×100 bitmap with imageRadius 50 gives max(0.5, 1.0) = 1.0, so it
            // is drawn 200×100 and centred, and the circle shows its middle 100×100.
            float scale = Math.max(2 * imageRadius / bitmap.getWidth(), 2 * imageRadius / bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            imagePaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, imagePaint);
        }
        // A stroke is centred on its path, so a radius of radius - borderWidth/2 puts the ring
        // between the image edge and the view's edge.
        canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
    }

    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Compared by identity: a new drawable is repainted, while the same one reuses the bitmap
        // even if its own state has changed since.
        if (drawable != paintedDrawable) {
            // Colours and shapes have no pixels of their own: paint them at the view's size.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
            // ARGB_8888 keeps the transparency of shapes drawn with alpha.
            paintedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(paintedBitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            paintedDrawable = drawable;
        }
        return paintedBitmap;
    }
}
