/*
 * Shows a bitmap that can be dragged with one finger and pinch-zoomed with two. onTouchEvent only
 * records a pending step, either a drag offset dx/dy or a new scale with its scaleFactor and pinch
 * midpoint, then sets mode and invalidates. onDraw applies the step in drawFit, drawZoom or
 * drawDrag. These store the resulting translateX/Y and on-screen image size, which bound the next
 * step. mode is 1 to fit, 2 or 3 to zoom in or out, and 4 to drag; setImageBitmap and reset return
 * it to 1.
 */
package com.renterix.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View {
    private Bitmap bitmap;
    private int viewWidth, viewHeight;
    private Matrix matrix = new Matrix();
    private float dx, dy, midX, midY;
    private double lastDistance;
    /**
     * Fit scale from drawFit; zooming stays between minScale and six times minScale.
     */
    private float minScale;
    private float scaleFactor;
    /**
     * Scaled bitmap size on screen as of the last draw, used for the drag bounds and to decide
     * centering in drawZoom.
     */
    private float imageWidth, imageHeight;
    private float translateX, translateY;
    private float scale;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view size is cached here and is 0 before the first layout, so drawing and bounds
        // depend on layout having run.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageView(Context context) {
        super(context);
    }

    private int mode = 1;
    /**
     * -1 means no finger position is anchored; the next single-finger move anchors where it lands,
     * giving a zero first step.
     */
    private float lastX = -1, lastY = -1;

    /**
     * Distance between the first two pointers; callers first check that two are down, since
     * getX(1) needs a second pointer.
     */
    private double spacing(MotionEvent me) {
        float x = Math.abs(me.getX(0) - me.getX(1));
        float y = Math.abs(me.getY(0) - me.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("ZoomImageView", event.getActionMasked() + "");
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float eventX = event.getX();
                    float eventY = event.getY();
                    if (lastX == -1f && lastY == -1f) {
                        lastX = eventX;
                        lastY = eventY;
                    }
                    mode = 4;
                    dx = eventX - lastX;
                    dy = eventY - lastY;
                    // A step that would bring an image edge inside the view is dropped whole, not
                    // clamped. With view width 1000, image width 1500 and translateX -400, dx -200
                    // gives 1000 - (-600) = 1600 > 1500, so dx becomes 0. A centred image narrower
                    // than the view cannot be dragged sideways at all.
                    if (translateX + dx > 0) {
                        dx = 0;
                    } else if ((viewWidth - (translateX + dx)) > imageWidth) {
                        dx = 0;
                    }
                    if (translateY + dy > 0) {
                        dy = 0;
                    } else if ((viewHeight - (translateY + dy)) > imageHeight) {
                        dy = 0;
                    }
                    invalidate();
                    lastX = eventX;
                    lastY = eventY;
                } else if (event.getPointerCount() == 2) {
                    midPoint(event);
                    double distance = spacing(event);
                    // Spreading the fingers, a distance above the last one, is zoom in (mode 2);
                    // otherwise it is zoom out (mode 3).
                    if (distance > lastDistance) {
                        mode = 2;
                    } else {
                        mode = 3;
                    }
                    // 两个手指移动
                    if ((mode == 2 && scale < minScale * 6)
                            || (mode == 3 && scale > minScale)) {
                        // Applies only while there is room in that direction, with the ratio taken
                        // against the last applied distance. With minScale 0.5 and scale 0.5, a
                        // distance of 300 after 200 gives factor 1.5 and scale 0.75. The result is
                        // clamped to minScale..6×minScale.
                        scaleFactor = (float) (distance / lastDistance);
                        scale *= scaleFactor;
                        if (scale > minScale * 6) {
                            scale = minScale * 6;
                        } else if (scale < minScale) {
                            scale = minScale;
                        }
                        invalidate();
                        lastDistance = distance;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                lastX = -1f;
                lastY = -1f;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets the pinch baseline when the second finger lands, so the first two-finger
                // move compares against it.
                if (event.getPointerCount() == 2)
                    lastDistance = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still counts the lifting finger, so 2 means one remains.
                // Clearing the anchor stops that finger from jumping by the gap between the two.
                if (event.getPointerCount() == 2) {
                    lastX = -1f;
                    lastY = -1f;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void drawZoom(Canvas canvas) {
        matrix.reset();
        float x, y;
        matrix.postScale(scale, scale);
        float scaledWidth = bitmap.getWidth() * scale;
        float scaledHeight = bitmap.getHeight() * scale;
        // 与上一次绘制时的图片尺寸比较
        if (imageWidth < viewWidth) {
            x = (viewWidth - scaledWidth) / 2;
        } else {
            // Keeps the pinch midpoint fixed. With translateX -100, factor 2 and midX 400, x =
            // -200 - 400 = -600. The image point that was at 400 (500 from the edge) is now 1000
            // from the edge, again at 400.
            x = (translateX * scaleFactor) + (midX * (1 - scaleFactor));
            if (x > 0) {
                x = 0;
            } else if ((viewWidth - x) > scaledWidth) {
                x = viewWidth - scaledWidth;
            }
        }
        if (imageHeight < viewHeight) {
            y = (viewHeight - scaledHeight) / 2;
        } else {
            y = (translateY * scaleFactor) + (midY * (1 - scaleFactor));
            if (y > 0) {
                y = 0;
            } else if ((viewHeight - y) > scaledHeight) {
                y = viewHeight - scaledHeight;
            }
        }
        matrix.postTranslate(x, y);
        // Saved for the next zoom step and for the drag bounds in onTouchEvent. The step is
        // applied once, so a redraw without a new move keeps the image where it is.
        translateX = x;
        translateY = y;
        imageWidth = scaledWidth;
        imageHeight = scaledHeight;
        scaleFactor = 1f;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void drawDrag(Canvas canvas) {
        matrix.reset();
        // dx and dy were already checked against the bounds in onTouchEvent, so they are added
        // here without further clamping.
        float x = translateX + dx;
        float y = translateY + dy;
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        translateX = x;
        translateY = y;
        // The step is applied once; a redraw without a new move keeps the image where it is.
        dx = dy = 0f;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void midPoint(MotionEvent me) {
        float x0 = me.getX(0);
        float y0 = me.getY(0);
        float x1 = me.getX(1);
        float y1 = me.getY(1);
        midX = (x0 + x1) / 2;
        midY = (y0 + y1) / 2;
    }

    private void drawFit(Canvas canvas) {
        if (bitmap != null) {
            matrix.reset();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // A bitmap no larger than the view is centred at natural size, and minScale 1 keeps it
            // from being zoomed out below that.
            if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
                float x = (viewWidth - bitmap.getWidth()) / 2f;
                float y = (viewHeight - bitmap.getHeight()) / 2f;
                matrix.postTranslate(x, y);
                translateX = x;
                translateY = y;
                scale = 1f;
                minScale = 1f;
                imageWidth = bitmapWidth;
                imageHeight = bitmapHeight;
            } else {
                // Fits the side that overflows more for its length: a 2000x1000 bitmap in a
                // 1000x1500 view gives scale 0.5 and y = 500.
                if (bitmapWidth / (viewWidth * 1f) > bitmapHeight / (viewHeight * 1f)) {
                    float scale = viewWidth / (bitmapWidth * 1f);
                    matrix.postScale(scale, scale);
                    float y = (viewHeight - (bitmapHeight * scale)) / 2f;
                    matrix.postTranslate(0, y);
                    translateY = y;
                    minScale = scale;
                    this.scale = scale;
                } else {
                    float scale = viewHeight / (bitmapHeight * 1f);
                    matrix.postScale(scale, scale);
                    float x = (viewWidth - (bitmapWidth * scale)) / 2;
                    matrix.postTranslate(x, 0);
                    translateX = x;
                    minScale = scale;
                    this.scale = scale;
                }
                // The on-screen size at the fit scale seeds the bounds for the first drag or zoom.
                imageWidth = bitmapWidth * minScale;
                imageHeight = bitmapHeight * minScale;
            }
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            switch (mode) {
                case 1:
                    drawFit(canvas);
                    canvas.drawBitmap(bitmap, matrix, null);
                    break;
                case 2:
                case 3:
                    drawZoom(canvas);
                    break;
                case 4:
                    drawDrag(canvas);
                    break;
            }
        }
    }

    public void setImageBitmap(Bitmap bmp) {
        // The view owns the bitmap it is given: a different previous bitmap is recycled here, so
        // callers must not use it afterwards.
        if (bitmap != null && bitmap != bmp) {
            if (!bitmap.isRecycled())
                bitmap.recycle();
            bitmap = null;
        }
        bitmap = bmp;
        // reset sets mode 1 so the next draw fits the new bitmap; requestLayout asks for a layout
        // pass that can refresh the cached size.
        reset();
        requestLayout();
        invalidate();
    }

    public void reset() {
        // Leaves scale and minScale as they are; drawFit sets them on the next draw.
        translateX = translateY = dx = dy = 0f;
        lastX = lastY = -1f;
        lastDistance = 0.0;
        matrix.reset();
        mode = 1;
    }

    public void recycle() {
        // Frees the bitmap and clears the field, after which onDraw draws nothing until
        // setImageBitmap is called.
        if (bitmap != null) {
            if (!bitmap.isRecycled())
                bitmap.recycle();
            bitmap = null;
        }
    }

}
