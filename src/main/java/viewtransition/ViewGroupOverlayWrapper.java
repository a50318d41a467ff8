package viewtransition;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

/**
 * This class delegates to the platform ViewGroupOverlay of a ViewGroup for drawable and view support.
 *
 */
class ViewGroupOverlayWrapper implements ViewOverlay {
    /**
     * Delegate object of the ViewGroupOverlay API
     */
    private final ViewGroupOverlay overlay;

    /**
     * Wraps the overlay of the given ViewGroup
     * as the internal delegate for all interactions with the overlay.
     *
     * @param hostView The ViewGroup whose overlay is wrapped.
     */
    ViewGroupOverlayWrapper(ViewGroup hostView) {
        // The overlay is fetched once, and every call goes to this same platform overlay of
        // hostView.
        overlay = hostView.getOverlay();
    }

    /**
     * Adds a Drawable to the overlay.
     *
     */
    @Override
    public void addDrawable(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void removeDrawable(Drawable drawable) {
        overlay.remove(drawable);
    }

    /**
     * Adds a View to the overlay.
     */
    @Override
    public void addView(View view) {
        // The platform overlay removes the view from its current parent before adding it; callers
        // must re-add it there themselves.
        overlay.add(view);
    }

    /**
     * Removes a View object from the overlay.
     *
     */
    @Override
    public void removeView(View view) {
        overlay.remove(view);
    }
}
