/*
 * Lets drawing code add and remove drawables without depending on which overlay holds them.
 */
package viewtransition;

import android.graphics.drawable.Drawable;

/**
 * An overlay drawn over a view: drawables added to it are drawn over the view's content.
 */
interface OverlayBase {
    void addDrawable(Drawable drawable);

    void removeDrawable(Drawable drawable);
}
