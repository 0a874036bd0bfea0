/*
 * Custom view showing a badge composed from three stacked big frames and three small frames, drawn
 * once into two square bitmaps at construction. Unchecked, it draws the small composite centred in
 * a box the size of the big frame. setChecked(true) switches to the big composite drawn through
 * scaleMatrix, and a Handler-posted runnable enlarges that scale every 10 ms. scale, scaleMatrix
 * and animating are the state shared by the runnable, setChecked and onDraw.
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

public class ChangeView extends View {

    // Grows the big bitmap from scale 0.5 towards 0.9 in small steps
    public Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick adds 0.01 and re-posts itself after 10 ms, so going from 0.5 to 0.9 takes
            // about 40 ticks. bringToFront lifts the view above its siblings so the growing image
            // is not covered.
            if (ChangeView.this.scale < 0.9f) {
                ChangeView.this.scale += 0.01f;
                ChangeView.this.scaleMatrix.reset();
                // Both pivot coordinates use the big frame's width because bigBitmap is a square
                // of that side, which puts the pivot at its centre.
                ChangeView.this.scaleMatrix.setScale(ChangeView.this.scale, ChangeView.this.scale, bigFrame1.getWidth() / 2, bigFrame1.getWidth() / 2);
                handler.postDelayed(this, 10);
                postInvalidate();
                bringToFront();
            } else {
                // Once scale reaches 0.9, no new tick is posted and the big composite keeps its
                // last size until setChecked(false).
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

    public ChangeView(Context context) {
        super(context);
        initBitmaps();
    }

    public final void initBitmaps() {
        bigFrame1 = BitmapFactory.decodeResource(getResources(), R.drawable.big_blue1);
        bigFrame2 = BitmapFactory.decodeResource(getResources(), R.drawable.big_blue2);
        bigFrame3 = BitmapFactory.decodeResource(getResources(), R.drawable.big_blue3);
        smallFrame1 = BitmapFactory.decodeResource(getResources(), R.drawable.small_blue1);
        smallFrame2 = BitmapFactory.decodeResource(getResources(), R.drawable.small_blue2);
        smallFrame3 = BitmapFactory.decodeResource(getResources(), R.drawable.small_blue3);

        // Both composites are square, sized by the first frame's width alone.
        bigBitmap = Bitmap.createBitmap(bigFrame1.getWidth(), bigFrame1.getWidth(), Bitmap.Config.ARGB_8888);
        smallBitmap = Bitmap.createBitmap(smallFrame1.getWidth(), smallFrame1.getWidth(), Bitmap.Config.ARGB_8888);

        bigCanvas = new Canvas(bigBitmap);
        smallCanvas = new Canvas(smallBitmap);

        // Each frame is centred in the square: with a 200-wide first frame, a 160 by 160 second
        // frame is drawn at (20, 20).
        bigCanvas.drawBitmap(bigFrame1, bigFrame1.getWidth() / 2 - bigFrame1.getWidth() / 2, bigFrame1.getWidth() / 2 - bigFrame1.getHeight() / 2, null);
        bigCanvas.drawBitmap(bigFrame2, bigFrame1.getWidth() / 2 - bigFrame2.getWidth() / 2, bigFrame1.getWidth() / 2 - bigFrame2.getHeight() / 2, null);
        bigCanvas.drawBitmap(bigFrame3, bigFrame1.getWidth() / 2 - bigFrame3.getWidth() / 2, bigFrame1.getWidth() / 2 - bigFrame3.getHeight() / 2, null);

        smallCanvas.drawBitmap(smallFrame1, smallFrame1.getWidth() / 2 - smallFrame1.getWidth() / 2, smallFrame1.getWidth() / 2 - smallFrame1.getHeight() / 2, null);
        smallCanvas.drawBitmap(smallFrame2, smallFrame1.getWidth() / 2 - smallFrame2.getWidth() / 2, smallFrame1.getWidth() / 2 - smallFrame2.getHeight() / 2, null);
        smallCanvas.drawBitmap(smallFrame3, smallFrame1.getWidth() / 2 - smallFrame3.getWidth() / 2, smallFrame1.getWidth() / 2 - smallFrame3.getHeight() / 2, null);

        scaleMatrix = new Matrix();
        // Starts at the same 0.5 that setChecked(false) restores.
        scaleMatrix.setScale(scale, scale, bigFrame1.getWidth() / 2, bigFrame1.getWidth() / 2);
    }

    public ChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initBitmaps();
    }

    public ChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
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
            // Unchecking cancels any pending tick and resets scale and matrix, so the next check
            // grows again from 0.5.
            handler.removeCallbacks(scaleRunnable);
            scale = 0.5f;
            scaleMatrix.setScale(scale, scale, bigFrame1.getWidth() / 2, bigFrame1.getWidth() / 2);
            animating = false;
            postInvalidate();
        }
    }

    public boolean animating;

    public void startAnimation() {
        animating = true;
        handler.postDelayed(scaleRunnable, 30);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The small composite is offset by half the size difference on both axes, using its width
        // for both because smallBitmap is square; a big width of 200 and a small width of 120
        // place it at (40, 40).
        if (animating)
            canvas.drawBitmap(bigBitmap, scaleMatrix, null);
        else
            canvas.drawBitmap(smallBitmap, bigFrame1.getWidth() / 2 - smallFrame1.getWidth() / 2, bigFrame1.getWidth() / 2 - smallFrame1.getWidth() / 2, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measuredWidth = measureSize(widthMeasureSpec);
        // Height also defaults to the frame's width, so an unconstrained view is square.
        measuredHeight = measureSize(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    public final int measureSize(int measureSpec) {
        int defSize = bigFrame1.getWidth();
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // EXACTLY keeps the parent's size. AT_MOST caps the big frame width at the limit, so with
        // a 200-pixel frame a limit of 150 gives 150 and a limit of 300 gives 200. UNSPECIFIED
        // gives 200.
        if (mode != MeasureSpec.EXACTLY) {
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(defSize, size);
            } else {
                size = defSize;
            }
        }

        return size;
    }
}
