/*
 * Adds a transparent, full-size layer over the map view. The layer reports finger-down and
 * finger-up events to an optional listener. It still passes every event on, so map gestures behave
 * as before.
 */
package additionalinfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.SupportMapFragment

/**
 * A `SupportMapFragment` with a transparent view on top of the map that notifies the listener
 * when the user touches the map.
 */
class TouchMapFragment : SupportMapFragment() {

    private var listener: MapTouchListener? = null

    fun setListener(listener: MapTouchListener) {
        this.listener = listener
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState)
        val overlay = TouchOverlayLayout(requireActivity())
        overlay.setBackgroundColor(resources.getColor(android.R.color.transparent))
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        (view as ViewGroup?)!!.addView(overlay, layoutParams)
        return view
    }

    inner class TouchOverlayLayout(context: Context) : FrameLayout(context) {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                // A tap notifies twice, once on down and once on up; moves and cancels don't
                // notify.
                MotionEvent.ACTION_DOWN -> listener?.onMapTouched()
                MotionEvent.ACTION_UP -> listener?.onMapTouched()
            }
            // The overlay has no children and is not clickable, so this doesn't consume the event,
            // and the parent passes it on to the map beneath.
            return super.dispatchTouchEvent(event)
        }
    }

    interface MapTouchListener {
        fun onMapTouched()
    }
}
