/*
 * Tracks which service tile is flipped and runs the flip animations between each tile's front and
 * back containers. availability maps a service type id to whether that tile shows its back.
 * updateStates resets the given ids to false, and the start of each animation records the new
 * state. toggleFlip is the entry point: it ignores clicks while an animation runs, flips back a
 * different tile that is still flipped, and then flips the clicked tile and remembers it. Only one
 * tile at a time is remembered as flipped.
 */
package extraservices2;

import android.util.LongSparseArray;
import android.view.View;
import android.view.animation.Animation;

import com.synotec.owner.R;
import com.synotec.owner.core.components.FlipAnimation;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.utils.LogUtils;

import java.util.List;

public class FlipExtraServiceHelper {

    /**
     * Set in toggleFlip and cleared in onAnimationEnd, so a click during an animation does
     * nothing.
     */
    private boolean animating = false;
    private ExtraService flippedService;
    private View flippedView;
    /**
     * Keyed by service type id; true means the tile currently shows its back side.
     */
    private LongSparseArray<Boolean> availability = new LongSparseArray<>();

    public FlipExtraServiceHelper(List<ExtraService> extraServices) { updateStates( extraServices ); }

    private void flipToAvailable(View container, Long typeId) {
        View source = container.findViewById(R.id.availableContainer);
        View dest = container.findViewById(R.id.addContainer);
        runFlip( container, source, dest, typeId );
    }

    private void flipToOther(View container, Long typeId) {
        View source = container.findViewById(R.id.statusContainer);
        View dest = container.findViewById(R.id.otherContainer);
        runFlip( container, source, dest, typeId );
    }

    private void flipToCancel(View container, Long typeId) {
        View source = container.findViewById(R.id.statusContainer);
        View dest = container.findViewById(R.id.cancelContainer);
        runFlip( container, source,  dest, typeId );
    }

    private void flipService(View item, ExtraService flippedService) {
        LogUtils.i("FlipExtraServiceHelper", "Tile flipped " + flippedService.getTitle() + "-" + flippedService.getState() );

        // Available services flip to the add side and queued ones to the cancel side. Every other
        // state flips from the status side to the other container.
        if ( flippedService.isAvailable() ) {
            flipToAvailable(item, flippedService.getTypeId());
        } else if (flippedService.isQueued() ) {
            flipToCancel(item, flippedService.getTypeId());
        } else {
            flipToOther(item, flippedService.getTypeId());
        }
    }

    private void runFlip(View containerView, View animatedView, View destView, Long typeId ) {
        FlipAnimation anim = new FlipAnimation(animatedView, destView);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The visibility is read when the animation starts: a hidden source means the tile
                // is flipping back to its front, so false is stored; otherwise true is stored.
                availability.put( typeId, animatedView.getVisibility() == View.GONE ? Boolean.FALSE : Boolean.TRUE );
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // A hidden source means the back is already showing, so the same animation runs in reverse
        // to flip back.
        if ( animatedView.getVisibility() == View.GONE ) anim.reverseAnimation();
        containerView.startAnimation( anim );
    }

    private boolean isFlipped(ExtraService tileService) {
        return availability.get( tileService.getTypeId() ).booleanValue();
    }

    /**
     * Forgets the flipped tile without animating it back and without touching availability.
     */
    public void reset() {
        flippedService = null;
        flippedView = null;
    }

    public void toggleFlip( final View sender, final ExtraService clickedService ) {

        if ( animating ) return;
        animating = true;

        if ( flippedService != null ) {
            // Example: tile A is flipped and B is clicked, so A flips back first. If A itself is
            // clicked, or A is already back on its front, only the reference is dropped.
            if ( !flippedService.equals( clickedService ) && isFlipped( flippedService ) ) {
                flipService( flippedView, flippedService );
            } else {
                flippedService = null;
                flippedView = null;
            }
        }

        // The clicked tile always flips. runFlip picks the direction from the visibility, so a
        // second click on the same tile flips it back.
        flipService( sender, clickedService );
        flippedService = clickedService;
        flippedView = sender;
    }

    public void updateStates( List<ExtraService> extraServices ) {
        for ( final ExtraService service : extraServices ) {
            // Only ids in the given list are reset to not flipped; other entries keep their state,
            // and services that share a type id share one entry.
            availability.put( service.getTypeId(), false );
        }
    }
}
