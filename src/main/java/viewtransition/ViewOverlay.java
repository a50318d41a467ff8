package viewtransition;

import android.view.View;

/**
 * Overlay that can also hold views.
 *
 */
interface ViewOverlay extends OverlayBase {
    /**
     * Adds view support to the OverlayBase contract.
     */
    void addView(View view);
    void removeView(View view);
}
