/*
 * Snapshots a view into an ImageView placed where the view sits inside a scene root, and merges
 * animators. createGhostView builds a matrix from the view's coordinates to the scene root's, maps
 * the view's bounds through it, and asks captureViewBitmap for the pixels. To draw a detached
 * view, captureViewBitmap moves it into the scene root's overlay and afterwards puts it back at
 * its old index in its parent. It returns no bitmap for zero-size bounds. Large captures are
 * scaled down.
 */
package viewtransition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Helpers for capturing views as images and combining animators.
 */
class TransitionUtils {

    /**
     * Read once when the class loads. SDK level 19 gates isAttachedToWindow, 18 gates the overlay
     * move, and 28 selects drawing through a Picture.
     */
    private static final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= 19;
    private static final boolean isJellyBeanMr2OrLater = Build.VERSION.SDK_INT >= 18;
    private static final boolean isPieOrLater = Build.VERSION.SDK_INT >= 28;

    /**
     * Creates an ImageView containing a copy of the source view, laid out at the
     * source view's position relative to the scene root.
     */
    static View createGhostView(ViewGroup sceneRoot, View view, View outerFragmentView) {
        Matrix matrix = new Matrix();
        // Starting from the negative scroll of outerFragmentView cancels that view's scroll offset
        // in the result.
        matrix.setTranslate(-outerFragmentView.getScrollX(), -outerFragmentView.getScrollY());
        // Chains view-local to window coordinates, then window to scene-root-local coordinates.
        ViewUtils.transformMatrixToGlobal(view, matrix);
        ViewUtils.transformMatrixToLocal(sceneRoot, matrix);

        RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(bounds);
        // Edges are rounded to whole pixels for measure and layout.
        final int left = Math.round(bounds.left);
        final int top = Math.round(bounds.top);
        final int right = Math.round(bounds.right);
        final int bottom = Math.round(bounds.bottom);

        ImageView ghostView = new ImageView(view.getContext());
        ghostView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = TransitionUtils.captureViewBitmap(view, matrix, bounds, sceneRoot);
        // Without a bitmap the ImageView stays empty but is still sized and placed.
        if (bitmap != null) {
            ghostView.setImageBitmap(bitmap);
        }
        // Measuring exactly and laying out here lets the ghost be shown at the right spot without
        // a layout pass from a parent.
        ghostView.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        ghostView.layout(left, top, right, bottom);

        return ghostView;
    }

    private static Bitmap captureViewBitmap(View view, Matrix matrix, RectF bounds,
                                            ViewGroup sceneRoot) {
        // Below SDK 19 both flags stay false, so a view is drawn where it is without being moved.
        boolean ghostViewCaptureRequired = false;
        boolean sceneRootIsAttached = false;
        if (isKitKatOrLater) {
            ghostViewCaptureRequired = !view.isAttachedToWindow();
            if (sceneRoot != null) {
                sceneRootIsAttached = sceneRoot.isAttachedToWindow();
            }
        }

        ViewGroup parent = null;
        int indexInParent = 0;
        if (isJellyBeanMr2OrLater && ghostViewCaptureRequired) {
            // A detached view can only be drawn through an attached scene root, so there is no
            // bitmap otherwise.
            if (!sceneRootIsAttached) {
                return null;
            }
            // Temporarily move the detached view into the scene root's overlay so it can be drawn
            parent = (ViewGroup) view.getParent();
            // The index is kept so the view is re-added at the same slot.
            indexInParent = parent.indexOfChild(view);
            sceneRoot.getOverlay().add(view);
        }

        int width = Math.round(bounds.width());
        int height = Math.round(bounds.height());

        Bitmap bitmap = null;
        // For empty bounds no bitmap is made, but the view is still restored below.
        if (width > 0 && height > 0) {
            // Keep the bitmap within MAX_IMAGE_SIZE pixels
            float scale = Math.min(1, (float) MAX_IMAGE_SIZE / (width * height));

            // Example: 2048 x 1024 is 2,097,152 pixels, so scale is 0.5 and the bitmap is 1024 x
            // 512.
            width = Math.round(width * scale);
            height = Math.round(height * scale);

            // Post-operations apply after the existing mapping, so the bounds' top-left first
            // moves to the origin and the result is then scaled.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);

            if (isPieOrLater) {
                Picture picture = new Picture();
                Canvas canvas = picture.beginRecording(width, height);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                // Bitmap.createBitmap(Picture) needs SDK 28, which isPieOrLater guards.
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }

        // Restore the view
        if (isJellyBeanMr2OrLater && ghostViewCaptureRequired) {
            // The view must leave the overlay before re-adding, since a view can have only one
            // parent.
            sceneRoot.getOverlay().remove(view);
            parent.addView(view, indexInParent);
        }

        return bitmap;
    }

    /**
     * Combines two Animators into one that plays them together.
     * If either is null, the other is returned.
     */
    static Animator mergeAnimators(Animator animator1, Animator animator2) {
        if (animator1 == null) {
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            return animatorSet;
        }
    }

    /**
     * A cap of 1,048,576 pixels.
     */
    private static final int MAX_IMAGE_SIZE = 1024 * 1024;

}
