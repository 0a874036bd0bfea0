/*
 * Same checked/unchecked badge behaviour as ChangeView, built from the big_org and small_org
 * drawables. Three big frames and three small frames are flattened into two square bitmaps at
 * construction. Checking starts a runnable that grows the big composite's scale from 0.5 every 10
 * ms through a shared Matrix, and unchecking cancels it and returns to the small composite. The
 * view measures to the big frame's width on both axes unless the parent imposes a size.
 */
package com.calrorio.cdr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class ChangeView2 extends View {

    // Grows the big bitmap from scale 0.5 towards 0.9 in small steps
    public Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {
            // Adds 0.01 per tick and re-posts after 10 ms, about 40 ticks from 0.5 to 0.9;
            // postInvalidate redraws with the new matrix, and bringToFront keeps the enlarged
            // image above sibling views.
            if (ChangeView2.this.scale < 0.9f) {
                ChangeView2.this.scale += 0.01f;
                ChangeView2.this.scaleMatrix.reset();
                // The pivot is the centre of the square bigBitmap, whose side equals the first big
                // frame's width.
                ChangeView2.this.scaleMatrix.setScale(ChangeView2.this.scale, ChangeView2.this.scale, bigFrame1.getWidth() / 2, bigFrame1.getWidth() / 2);
                handler.postDelayed(this, 10);
                postInvalidate();
                bringToFront();
            } else {
                // After 0.9 the growth stops and the image stays enlarged while checked.
                handler.removeCallbacks(this);
            }

        }
    };
    public Handler handler = new Handler();


    public float scale = 0.5f;

    public Bitmap bigFrame1, bigFrame2, bigFrame3;
    public Bitmap smallFrame1, smallFrame2, smallFrame3;
    public Bitmap bigBitmap, smallBitmap;
    public Canvas bigCanvas, smallCanvas;
    public Matrix scaleMatrix;

    public int measuredWidth, measuredHeight;

    public ChangeView2(Context context) {
        super(context);
        initBitmaps();
    }

    public final void initBitmaps() {
        bigFrame1 = BitmapFactory.decodeResource(getResources(), R.drawable.big_org1);
        bigFrame2 = BitmapFactory.decodeResource(getResources(), R.drawable.big_org2);
        bigFrame3 = BitmapFactory.decodeResource(getResources(), R.drawable.big_org3);
        smallFrame1 = BitmapFactory.decodeResource(getResources(), R.drawable.small_org1);
        smallFrame2 = BitmapFactory.decodeResource(getResources(), R.drawable.small_org2);
        smallFrame3 = BitmapFactory.decodeResource(getResources(), R.drawable.small_org3);

        // Square canvases: the first frame's width sets both sides.
        bigBitmap = Bitmap.createBitmap(bigFrame1.getWidth(), bigFrame1.getWidth(), Bitmap.Config.ARGB_8888);
        smallBitmap = Bitmap.createBitmap(smallFrame1.getWidth(), smallFrame1.getWidth(), Bitmap.Config.ARGB_8888);

        bigCanvas = new Canvas(bigBitmap);
        smallCanvas = new Canvas(smallBitmap);

        // Frames are layered in order, each centred; with a 180-wide first frame, a 120 by 120
        // third frame lands at (30, 30).
        bigCanvas.drawBitmap(bigFrame1, bigFrame1.getWidth() / 2 - bigFrame1.getWidth() / 2, bigFrame1.getWidth() / 2 - bigFrame1.getHeight() / 2, null);
        bigCanvas.drawBitmap(bigFrame2, bigFrame1.getWidth() / 2 - bigFrame2.getWidth() / 2, bigFrame1.getWidth() / 2 - bigFrame2.getHeight() / 2, null);
        bigCanvas.drawBitmap(bigFrame3, bigFrame1.getWidth() / 2 - bigFrame3.getWidth() / 2, bigFrame1.getWidth() / 2 - bigFrame3.getHeight() / 2, null);

        smallCanvas.drawBitmap(smallFrame1, smallFrame1.getWidth() / 2 - smallFrame1.getWidth() / 2, smallFrame1.getWidth() / 2 - smallFrame1.getHeight() / 2, null);
        smallCanvas.drawBitmap(smallFrame2, smallFrame1.getWidth() / 2 - smallFrame2.getWidth() / 2, smallFrame1.getWidth() / 2 - smallFrame2.getHeight() / 2, null);
        smallCanvas.drawBitmap(smallFrame3, smallFrame1.getWidth() / 2 - smallFrame3.getWidth() / 2, smallFrame1.getWidth() / 2 - smallFrame3.getHeight() / 2, null);

        scaleMatrix = new Matrix();
        // Uses the literal 0.5f, which equals the initial scale field and the value
        // setChecked(false) restores.
        scaleMatrix.setScale(0.5f, 0.5f, bigFrame1.getWidth() / 2, bigFrame1.getWidth() / 2);
    }

    public ChangeView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        initBitmaps();
    }

    public ChangeView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
    }


    public boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked)
            startAnimation();
        else {
            // Removes any queued tick before resetting scale, so a late tick cannot enlarge the
            // matrix again.
            handler.removeCallbacks(scaleRunnable);
            scale = 0.5f;
            scaleMatrix.setScale(scale, scale, bigFrame1.getWidth() / 2, bigFrame1.getWidth() / 2);
            animating = false;
            postInvalidate();
        }
    }

    public boolean animating = false;

    public void startAnimation() {
        animating = true;
        handler.postDelayed(scaleRunnable, 30);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While animating, the big composite is drawn through scaleMatrix; otherwise the small
        // composite sits centred, e.g. at (30, 30) for a 180-wide big frame and a 120-wide small
        // one.
        if (animating)
            canvas.drawBitmap(bigBitmap, scaleMatrix, null);
        else
            canvas.drawBitmap(smallBitmap, bigFrame1.getWidth() / 2 - smallFrame1.getWidth() / 2, bigFrame1.getWidth() / 2 - smallFrame1.getWidth() / 2, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measuredWidth = measureSize(widthMeasureSpec);
        // Both axes default to the big frame's width, giving a square view when the parent does
        // not fix the size.
        measuredHeight = measureSize(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    public final int measureSize(int measureSpec) {
        int defSize = bigFrame1.getWidth();
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode != MeasureSpec.EXACTLY) {
            // AT_MOST clamps the frame width to the parent's limit, UNSPECIFIED uses the frame
            // width, and EXACTLY keeps the given size; a 180 frame under a 100 limit measures 100.
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(defSize, size);
            } else {
                size = defSize;
            }
        }

        return size;
    }

}
