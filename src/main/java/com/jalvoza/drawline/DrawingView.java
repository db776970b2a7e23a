/*
 * Builds a stroke in a Path while the finger moves and, on lift, paints it once into an off-screen
 * bitmap. onDraw shows that bitmap with the unfinished path on top. One Paint serves both, so
 * colour, alpha and width changes also restyle the stroke in progress.
 */
package com.jalvoza.drawline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger-drawing canvas of fragment_drawing. A stroke (down, move, up) is drawn onto the view's own
 * bitmap in the current colour, alpha and brush width, and the view shows that bitmap.
 */
public class DrawingView extends View {
    private final Path drawPath = new Path();
    private final Paint drawPaint = new Paint();
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change replaces the bitmap with a blank one, so earlier strokes are not kept.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is null until the first size change, and until then only the live path is
        // drawn.
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
        }
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Returning true for the down event keeps the following move and up events coming to
            // this view.
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                if (drawCanvas != null) {
                    // Commits the stroke with the current paint. The reset below stops onDraw from
                    // drawing it a second time.
                    drawCanvas.drawPath(drawPath, drawPaint);
                }
                drawPath.reset();
                break;
            // Other actions, such as a second finger's, return false with no redraw.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Takes "#RRGGBB" or "#AARRGGBB".
     */
    public void setColor(String newColor) {
        // parseColor throws on an unknown format. A six-digit colour sets alpha to 255, undoing
        // setPaintAlpha.
        drawPaint.setColor(Color.parseColor(newColor));
        invalidate();
    }

    public void setPaintAlpha(int alpha) {
        // Range is 0 to 255. There is no invalidate, so the change shows on the next redraw.
        drawPaint.setAlpha(alpha);
    }

    /**
     * The size is in dp.
     */
    public void setBrushSize(float newSize) {
        // Converts dp to pixels: 10 dp at density 2.0 gives a 20 px stroke.
        drawPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize,
                getResources().getDisplayMetrics()));
    }

    /**
     * Clears the bitmap.
     */
    public void startNew() {
        if (drawCanvas != null) {
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }
}
