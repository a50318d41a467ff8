/*
 * An image view that lets the user drag, pinch-zoom and double-tap-zoom its drawable by driving
 * the image matrix from its own touch listener. On the first touch it captures the current image
 * matrix as the base, multiplies the relative scale limits by the base scale, and switches to the
 * MATRIX scale type. A down event saves the matrix and start point, and each move applies its
 * total offset or scale to that saved copy, so changes are relative to the gesture start rather
 * than cumulative. The matrix is then clamped to the scale limits and translation bounds, either
 * on every move or by an animation on release. Animations run as a posted runnable that reposts
 * itself while touchMode holds an animate mode.
 */
package com.synotec.owner.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.synotec.owner.R;

public class ZoomImageView extends AppCompatImageView implements View.OnTouchListener {
    //Runtime configurable parameters
    float minScale;
    /**
     * When the matching relative flag is set, each limit starts as a multiple of the base scale
     * and is converted to an absolute scale once, in saveBaseMatrix.
     */
    float maxScale;
    boolean minScaleRelative;
    boolean maxScaleRelative;
    boolean autoCenter;
    float doubleTapScale;
    boolean doubleTapEnabled;
    boolean animateOnRelease;
    boolean centerWhenSmaller;
    /**
     * The longest gap in milliseconds between two taps for the second to count as a double tap.
     * The default is 250.
     */
    int doubleTapTimeout;
    //Stores the base matrix values
    private float[] baseValues;
    //Internal representation of the view size
    int drawableWidth;
    int drawableHeight;
    /**
     * These sizes are read once on the first touch by readDrawableSize and are not read again
     * afterwards.
     */
    int viewWidth;
    int viewHeight;
    //Stores touch mode so we know what to do
    final int MODE_NONE = 0;
    final int MODE_DRAG = 1;
    final int MODE_ZOOM = 2;
    final int MODE_ANIMATE_CENTER = 3;
    final int MODE_ANIMATE_ZOOM = 4;
    /**
     * The animate modes also act as a run flag. The animation runnable keeps going only while
     * touchMode still holds one of them, and while a zoom animation runs, onTouch ignores touches.
     */
    int touchMode = MODE_NONE;
    //For drag and zoom
    float startDistance = 1f;
    /**
     * startPoint anchors a drag. midPoint is the pivot both for pinch scaling and for scale
     * clamping in getClampedValues.
     */
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    //Boolean to check whether the matrix is setup properly
    boolean matrixInitialized = false;
    //The current transform matrix
    Matrix currentMatrix;
    //Saved matrix
    Matrix savedMatrix;
    //Time to determine double tap
    private long lastTapTime = 0;

    /**
     * Registers the view as its own touch listener, so a listener set later from outside would
     * replace the zoom handling.
     */
    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentMatrix = new Matrix();
        savedMatrix = new Matrix();
        this.setOnTouchListener(this);
        readAttributes(context, attrs);
    }

    /**
     * Plain Euclidean distance, with arguments ordered as x0, x1, y0, y1. For example, distance(3,
     * 0, 0, 4) is 5.
     */
    private float distance(float x0, float x1, float y0, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    private void onSingleTap() {
        //Place holder
    }

    /**
     * Reads pointers 0 and 1. It is only called on pointer-down or in zoom mode, when a second
     * finger is down.
     */
    private float pinchDistance(MotionEvent event) {
        float x0 = event.getX(0);
        float x1 = event.getX(1);
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        return distance(x0, x1, y0, y1);
    }

    /**
     * Compares all nine entries exactly, so any difference from the base counts as "not at base"
     * for the double-tap toggle.
     */
    private boolean valuesEqual(float current[], float base[]) {
        return current[0] == base[0] && current[1] == base[1] && current[2] == base[2]
                && current[3] == base[3] && current[4] == base[4] && current[5] == base[5]
                && current[6] == base[6] && current[7] == base[7] && current[8] == base[8];
    }

    /**
     * The amount by which the scaled drawable height exceeds the view, using the X scale entry.
     * For example, height 1000 at scale 2 in a 1500-high view gives 500.
     */
    private float getMaxTranslateY(float[] values) {
        return drawableHeight * values[Matrix.MSCALE_X] - viewHeight;
    }

    /**
     * Works on a copy, so currentMatrix is untouched. If the scale is outside the limits, it
     * rescales about the last pinch midpoint by the ratio needed. For example, scale 4 with max 3
     * gives ratio 0.75, which yields scale 3 with the translation pulled toward midPoint.
     */
    private float[] getClampedValues() {
        float values[] = new float[9];
        Matrix m = new Matrix();
        m.set(currentMatrix);
        m.getValues(values);
        if (values[Matrix.MSCALE_X] > maxScale) {
            float ratio = maxScale / values[Matrix.MSCALE_X];
            m.postScale(ratio, ratio, midPoint.x, midPoint.y);
        }
        if (values[Matrix.MSCALE_X] < minScale) {
            float ratio = minScale / values[Matrix.MSCALE_X];
            m.postScale(ratio, ratio, midPoint.x, midPoint.y);
        }
        // Values are read again because the array still holds the entries from before postScale.
        m.getValues(values);
        return values;
    }

    /**
     * Returns a copy of the current matrix scaled by the given factor about the view center, which
     * uses integer-halved view sizes. The result is not clamped to the scale limits.
     */
    private float[] getScaledValues(float scale) {
        float values[] = new float[9];
        Matrix m = new Matrix();
        m.set(currentMatrix);
        m.getValues(values);
        m.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        m.getValues(values);
        return values;
    }

    /**
     * Starts from the scale-clamped values, then limits the translation on each axis. When the
     * scaled image overflows an axis, translation is kept within [-max, 0] so no gap shows at
     * either edge. For example, a 2000-wide image in a 1000-wide view gives max 1000, so tx -1200
     * becomes -1000 and tx 50 becomes 0.
     */
    private float[] getBoundedValues() {
        float values[] = getClampedValues();
        PointF translate = new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        float maxTranslateX = getMaxTranslateX(values);
        float maxTranslateY = getMaxTranslateY(values);
        float minTranslateX = 0;
        float minTranslateY = 0;
        if (isHorizontalOverflow(values)) {
            if (-translate.x > maxTranslateX) {
                values[Matrix.MTRANS_X] = -maxTranslateX;
            } else if (translate.x > minTranslateX) {
                values[Matrix.MTRANS_X] = minTranslateX;
            }
        } else {
            // When the image fits, centerWhenSmaller collapses both bounds to the centering
            // offset. For example, a scaled width of 600 in a 1000 view gives min 200 and max
            // -200, so tx is forced to 200. Without it, tx stays within [0, 400].
            if (centerWhenSmaller) {
                minTranslateX = (viewWidth - drawableWidth * values[Matrix.MSCALE_X]) / 2.0f;
                maxTranslateX = -minTranslateX;
            }
            if (-translate.x < maxTranslateX) {
                values[Matrix.MTRANS_X] = -maxTranslateX;
            } else if (translate.x < minTranslateX) {
                values[Matrix.MTRANS_X] = minTranslateX;
            }
        }
        // The vertical axis follows the same rules, using the view height.
        if (isVerticalOverflow(values)) {
            if (-translate.y > maxTranslateY) {
                values[Matrix.MTRANS_Y] = -maxTranslateY;
            } else if (translate.y > minTranslateY) {
                values[Matrix.MTRANS_Y] = minTranslateY;
            }
        } else {
            if (centerWhenSmaller) {
                minTranslateY = (viewHeight - drawableHeight * values[Matrix.MSCALE_X]) / 2.0f;
                maxTranslateY = -minTranslateY;
            }
            if (-translate.y < maxTranslateY) {
                values[Matrix.MTRANS_Y] = -maxTranslateY;
            } else if (translate.y < minTranslateY) {
                values[Matrix.MTRANS_Y] = minTranslateY;
            }
        }
        return values;
    }

    private float getMaxTranslateX(float[] values) {
        return drawableWidth * values[Matrix.MSCALE_X] - viewWidth;
    }

    /**
     * A release counts as a tap only if it moved less than 8 px on each axis from the down point.
     * Movement is truncated to int first, so 7.9 px counts as 7 and is still a tap, while 8 px is
     * not.
     */
    private void handleTapUp(MotionEvent event) {
        final int MAX_TAP_DISTANCE = 8;
        int xMovement = (int) Math.abs(event.getX() - startPoint.x);
        int yMovement = (int) Math.abs(event.getY() - startPoint.y);
        if (xMovement < MAX_TAP_DISTANCE &&
                yMovement < MAX_TAP_DISTANCE) {
            onSingleTap();
            checkDoubleTap();
        }
    }

    /**
     * A second tap within doubleTapTimeout ms of the stored one zooms. Resetting lastTapTime to 0
     * makes the difference huge, so a third quick tap starts a new pair instead of zooming again.
     */
    private void checkDoubleTap() {
        if (System.currentTimeMillis() - lastTapTime < doubleTapTimeout) {
            zoomToDoubleTapScale();
            lastTapTime = 0;
        } else {
            lastTapTime = System.currentTimeMillis();
        }
    }

    /**
     * Toggles between the base matrix and doubleTapScale times the current scale about the view
     * center. If the matrix is anywhere other than base, it animates back to base. touchMode is
     * set before the animation starts so the runnable keeps running and onTouch ignores touches in
     * the meantime.
     */
    private void zoomToDoubleTapScale() {
        if (!doubleTapEnabled) {
            return;
        }
        float currentValues[] = new float[9];
        currentMatrix.getValues(currentValues);
        touchMode = MODE_ANIMATE_ZOOM;
        if (!valuesEqual(currentValues, baseValues)) {
            animateToMatrix(baseValues);
        } else {
            animateToMatrix(getScaledValues(doubleTapScale));
        }
    }

    /**
     * The >= means an exact fit counts as overflow. That takes the [-max, 0] branch with max 0,
     * which pins the translation to 0.
     */
    private boolean isVerticalOverflow(float[] values) {
        return (values[Matrix.MSCALE_X] * drawableHeight >= viewHeight);
    }

    private boolean isHorizontalOverflow(float[] values) {
        return (values[Matrix.MSCALE_X] * drawableWidth >= getWidth());
    }

    /**
     * Setting matrixInitialized here makes onTouch run initMatrix only once.
     */
    private void applyMatrix() {
        this.setImageMatrix(currentMatrix);
        setScaleType(ScaleType.MATRIX);
        matrixInitialized = true;
    }

    /**
     * Captures the matrix the previous scale type produced as the base, used for the double-tap
     * reset. Relative limits become absolute here; for example, base scale 0.5 with the default
     * max of 3 gives max 1.5. onTouch calls this only while matrixInitialized is false, so the
     * limits are not multiplied twice.
     */
    private void saveBaseMatrix() {
        Matrix initialMatrix = getImageMatrix();
        currentMatrix.set(initialMatrix);
        baseValues = new float[9];
        currentMatrix.getValues(baseValues);
        if (minScaleRelative) {
            minScale *= baseValues[Matrix.MSCALE_X];
        }
        if (maxScaleRelative) {
            maxScale *= baseValues[Matrix.MSCALE_X];
        }
    }

    /**
     * With no drawable this throws. The catch in onTouch logs it and matrixInitialized stays
     * false, so the next touch tries again.
     */
    private void readDrawableSize() {
        drawableWidth = this.getDrawable().getIntrinsicWidth();
        drawableHeight = this.getDrawable().getIntrinsicHeight();
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    private void initMatrix() {
        readDrawableSize();
        saveBaseMatrix();
        applyMatrix();
    }

    /**
     * Moves each of the nine entries from the start matrix toward the target, weighted by an
     * accelerate-decelerate curve over 400 ms. One step runs per runnable posted to the view's
     * queue. At 200 ms, progress is 0.5 and so is the interpolation, putting each entry halfway.
     */
    private void animateToMatrix(final float values[]) {
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final long startTime = System.currentTimeMillis();
        final long duration = 400;
        final float[] startValues = new float[9];
        currentMatrix.getValues(startValues);
        post(new Runnable() {
            public void run() {
                float values2[] = new float[9];
                float progress = (System.currentTimeMillis() - startTime) / (float) duration;
                // Clamping progress makes the last step land exactly on the target values.
                if (progress > 1.0f) {
                    progress = 1.0f;
                }
                float interpolation = interpolator.getInterpolation(progress);
                for (int i = 0; i < 9; i++) {
                    values2[i] = startValues[i] + (values[i] - startValues[i]) * interpolation;
                }
                currentMatrix.setValues(values2);
                setImageMatrix(currentMatrix);
                // The animation continues only while an animate mode is still set. A new down
                // during a centering animation sets MODE_DRAG and stops it where it is.
                if (progress < 1.0f) {
                    if (touchMode == MODE_ANIMATE_CENTER || touchMode == MODE_ANIMATE_ZOOM) {
                        post(this);
                        return;
                    }
                }
                // touchMode returns to none only if it is still an animate mode, so a drag that
                // began mid-animation is not cleared.
                if (touchMode == MODE_ANIMATE_ZOOM || touchMode == MODE_ANIMATE_CENTER) {
                    touchMode = MODE_NONE;
                }
            }
        });
    }

    /**
     * Stores the average of the first two pointer positions in the given point.
     */
    private void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Moves within 10 px of the start are ignored. Past that, the total offset is applied to the
     * matrix saved on down, so moving 30 px right shifts the image 30 px from where the gesture
     * began.
     */
    private void dragImage(MotionEvent event) {
        if (distance(event.getX(), startPoint.x, event.getY(), startPoint.y) < 10) {
            return;
        }
        currentMatrix.set(savedMatrix);
        float dx = event.getX() - startPoint.x;
        float dy = event.getY() - startPoint.y;
        currentMatrix.postTranslate(dx, dy);
        setImageMatrix(currentMatrix);
    }

    /**
     * Reads entries of the view's styleable array by index, with these defaults: max scale 3, min
     * scale 1, double-tap scale 2, both limits relative, auto center on, double tap on, animate on
     * release off, center when smaller on, and double-tap timeout 250 ms. The array is recycled in
     * the finally block even if a read throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.getTheme()
                .obtainStyledAttributes(attrs,
                        R.styleable.ZoomImageView, 0, 0);
        try {
            maxScale = attributeArray.getFloat(8, 3);
            minScale = attributeArray.getFloat(9, 1);
            doubleTapScale = attributeArray.getFloat(5, 2);
            maxScaleRelative = attributeArray.getBoolean(6, true);
            minScaleRelative = attributeArray.getBoolean(7, true);
            autoCenter = attributeArray.getBoolean(0, true);
            doubleTapEnabled = attributeArray.getBoolean(3, true);
            animateOnRelease = attributeArray.getBoolean(1, false);
            centerWhenSmaller = attributeArray.getBoolean(2, true);
            doubleTapTimeout = attributeArray.getInteger(4, 250);
        } finally {
            attributeArray.recycle();
        }
    }

    /**
     * This method and centerImage never both act. With animateOnRelease, the bounded matrix is
     * reached by animation on release; otherwise centerImage snaps to it on every move.
     */
    private void animateCenterIfNeeded() {
        if (autoCenter && animateOnRelease) {
            touchMode = MODE_ANIMATE_CENTER;
            animateToMatrix(getBoundedValues());
        }
    }

    private void centerImage() {
        if (autoCenter && !animateOnRelease) {
            float currentValues[] = getBoundedValues();
            currentMatrix.setValues(currentValues);
            setImageMatrix(currentMatrix);
        }
    }

    /**
     * The scale is the ratio of the current to the starting pinch distance, applied to the saved
     * matrix about the start midpoint. For example, fingers 200 px apart that spread to 300 px
     * give 1.5x. Distances of 10 px or less are ignored.
     */
    private void zoomImage(MotionEvent event) {
        float currentDistance = pinchDistance(event);
        if (currentDistance > 10) {
            currentMatrix.set(savedMatrix);
            float scale = (currentDistance / startDistance);
            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            setImageMatrix(currentMatrix);
        }
    }

    /**
     * Lifting one of several fingers ends a drag or zoom, so the remaining finger no longer pans
     * until a new down. Animate modes are kept so a running animation is not cut off.
     */
    private void resetTouchMode() {
        touchMode = touchMode == MODE_ANIMATE_ZOOM || touchMode == MODE_ANIMATE_CENTER ? touchMode : MODE_NONE;
    }

    /**
     * Always returns true, consuming every event so this listener receives the whole gesture,
     * including later moves and the final up.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        try {
            if (!matrixInitialized) {
                initMatrix();
            }
            // While a double-tap zoom animation runs, events are consumed and not acted on.
            if (touchMode == MODE_ANIMATE_ZOOM) {
                return true;
            }
            // ACTION_MASK strips the pointer index, so pointer-down and pointer-up match whichever
            // finger changed.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(currentMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = MODE_DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = pinchDistance(event);
                    // A pinch starts only when the fingers are more than 10 px apart, which also
                    // keeps startDistance, the divisor in zoomImage, away from near zero.
                    if (startDistance > 10) {
                        savedMatrix.set(currentMatrix);
                        calculateMidPoint(midPoint, event);
                        touchMode = MODE_ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    handleTapUp(event);
                    // handleTapUp may have started a double-tap animation; skipping centering here
                    // keeps it from replacing that zoom target.
                    if (touchMode != MODE_ANIMATE_ZOOM) {
                        animateCenterIfNeeded();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == MODE_DRAG) {
                        dragImage(event);
                    } else if (touchMode == MODE_ZOOM) {
                        zoomImage(event);
                    }
                    // Runs after every move, so without animateOnRelease the image is clamped and
                    // bounded continuously.
                    centerImage();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    resetTouchMode();
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as a missing drawable, is logged here, and the event is still
            // consumed.
            Log.d("ZoomImageView", "Error, Image is null.");
        }
        return true;
    }

}
