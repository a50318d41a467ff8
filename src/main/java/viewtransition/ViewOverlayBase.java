/*
 * Wraps the host's ViewGroupOverlay so that views and drawables added here draw above the host and
 * its children without taking part in its layout. Drawables go straight to the platform overlay;
 * views go through OverlayViewGroup's add and remove.
 */
package viewtransition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

/**
 * The overlay of a host ViewGroup, which GhostViewApi draws ghost views in: the platform's
 * ViewGroupOverlay of the host.
 */
class ViewOverlayBase implements OverlayBase {
    /**
     * The views drawn over the host.
     */
    protected final OverlayViewGroup overlayViewGroup;

    ViewOverlayBase(Context context, ViewGroup hostView, View requestingView) {
        // getOverlay on a ViewGroup creates the overlay once and then returns it again, so every
        // wrapper of one host shares it.
        overlayViewGroup = new OverlayViewGroup(hostView.getOverlay());
    }

    /**
     * The overlay of container.
     */
    static ViewOverlayBase createFrom(ViewGroup container) {
        // container serves as both host and requesting view.
        return new GhostViewApi(container.getContext(), container, container);
    }

    @Override
    public void addDrawable(Drawable drawable) {
        overlayViewGroup.overlay.add(drawable);
    }

    @Override
    public void removeDrawable(Drawable drawable) {
        overlayViewGroup.overlay.remove(drawable);
    }

    static final class OverlayViewGroup {
        final ViewGroupOverlay overlay;

        OverlayViewGroup(ViewGroupOverlay overlay) {
            this.overlay = overlay;
        }

        void add(View view) {
            overlay.add(view);
        }

        void remove(View view) {
            overlay.remove(view);
        }
    }
}
