/*
 * Walks up the view tree recursively, folding each ancestor's position, scroll and transform into
 * a matrix; the two methods undo each other.
 */
package viewtransition;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

/**
 * Maps a matrix between a view's own coordinates and the window's.
 */
class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Makes matrix, which maps from view's coordinates, map from the window's.
     */
    static void transformMatrixToGlobal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            transformMatrixToGlobal(parentView, matrix);
            // Example: a view at left 10 inside a root parent at left 100 scrolled by 30 maps
            // local x 0 to 0 + 10 - 30 + 100 = 80, because the root's step is recorded first and
            // each step below it is pre-applied.
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            matrix.preConcat(viewMatrix);
        }
    }

    /**
     * Makes matrix, which maps to the window's coordinates, map to view's.
     */
    static void transformMatrixToLocal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            transformMatrixToLocal(parentView, matrix);
            // Post operations reverse the order of the pre operations above, so the same example
            // maps window x 80 back to 0.
            matrix.postTranslate(parentView.getScrollX(), parentView.getScrollY());
        }
        matrix.postTranslate(-view.getLeft(), -view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            Matrix inverse = new Matrix();
            // A transform that can't be inverted, such as a zero scale, is left out rather than
            // failing.
            if (viewMatrix.invert(inverse)) {
                matrix.postConcat(inverse);
            }
        }
    }
}
