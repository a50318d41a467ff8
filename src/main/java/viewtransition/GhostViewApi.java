package viewtransition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class GhostViewApi extends ViewOverlayBase implements ViewOverlay {
    GhostViewApi(
            Context context, ViewGroup hostView, View requestingView) {
        super(context, hostView, requestingView);
    }

    static GhostViewApi get(ViewGroup container) {
        // Whatever ViewOverlayBase.createFrom returns is cast; any type other than GhostViewApi
        // throws ClassCastException.
        return (GhostViewApi) ViewOverlayBase.createFrom(container);
    }

    /**
     * Adds a View to the overlay.
     *
     * @param view The View to be added.
     */
    @Override
    public void addView(View view) {
        // Views go into overlayViewGroup, inherited from ViewOverlayBase.
        overlayViewGroup.add(view);
    }

    /**
     * Removes a View object from the overlay.
     *
     * @param view The View object to be removed from the overlay.
     */
    @Override
    public void removeView(View view) {
        overlayViewGroup.remove(view);
    }
}
