/*
 * Keeps one Camera and the two faces; initialize records the pivot, and applyTransformation builds
 * each frame's matrix from it and swaps visibility at the midpoint.
 */
package com.synotec.owner.core.components;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a tile over around its vertical axis: the first half turns fromView away, then toView takes
 * its place and the second half turns it in. reverseAnimation swaps the two faces, so the same tile
 * turns back the other way.
 */
public class FlipAnimation extends Animation {
    private final Camera camera = new Camera();
    private View fromView;
    private View toView;
    private float centerX;
    private float centerY;
    private boolean forward = true;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        // The accelerate-decelerate curve is symmetric, so interpolatedTime reaches 0.5 at 200 ms,
        // which is when the faces swap.
        setDuration(400);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverseAnimation() {
        forward = false;
        View face = toView;
        toView = fromView;
        fromView = face;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Forward at 0.25 gives -45 degrees; at 0.75, 135 - 180 = -45 becomes 45, so the turn runs
        // from 0 to -90, jumps edge-on to 90, and ends at 0.
        float degrees = 180f * interpolatedTime;
        // Past half way the back face is shown, turned from -90 back to 0 degrees so it does not
        // read mirrored.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
        if (forward) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from adding to the one before.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the centre to the origin, rotating and moving it back turns the view about its
        // own centre, not its left edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
