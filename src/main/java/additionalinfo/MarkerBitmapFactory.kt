/*
 * Renders map marker images by inflating a layout off-screen, filling it in and measuring it at
 * its natural size. The view is then drawn into an ARGB_8888 bitmap. The left and right info
 * windows share renderMarker and differ only in their layout, while createDriverIcon repeats the
 * same steps with the driver layout and no text. Each entry point returns null when the activity
 * is null. The fill helpers expect the layouts to contain the views they look up by id.
 */
package additionalinfo

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.synotec.owner.R

class MarkerBitmapFactory {

    companion object {
        /**
         * A null address or date leaves that part of the layout as inflated.
         */
        fun createLeftInfoWindow(activity: Activity?, markerRes: Int, address: String?, date: String? = null): Bitmap? {
            return renderMarker(activity, markerRes, R.layout.address_info_window_left, address, date)
        }

        fun createRightInfoWindow(activity: Activity?, markerRes: Int, address: String? = null, date: String? = null): Bitmap? {
            return renderMarker(activity, markerRes, R.layout.address_info_window_right, address, date)
        }

        fun createDriverIcon(activity: Activity?, markerRes: Int): Bitmap? {
            if (activity == null) {
                return null
            }

            val activityInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent, so the root has no layout params; the next line gives it
            // WRAP_CONTENT in both directions.
            val view = activityInflater.inflate(R.layout.driver_map_icon, null)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.buildDrawingCache()

            getViewMarker(view, markerRes)

            // An UNSPECIFIED spec with size 0 lets the view take whatever size its content needs
            // along both axes.
            val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(measureSpec, measureSpec)

            val measuredWidth = view.measuredWidth
            val measuredHeight = view.measuredHeight

            // Laying out at the origin with the measured size is needed before drawing, otherwise
            // the view has zero bounds and draws nothing.
            view.layout(0, 0, measuredWidth, measuredHeight)
            // Bitmap.createBitmap throws IllegalArgumentException if either measured size is zero.
            val r = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
            val c = Canvas(r)
            view.draw(c)
            return r
        }

        /**
         * Same pipeline as createDriverIcon, with the address and date filled in before measuring
         * so the text affects the bitmap size.
         */
        private fun renderMarker(activity: Activity?, markerRes: Int, layoutRes: Int, address: String?, date: String?): Bitmap? {
            if (activity == null) {
                return null
            }

            val activityInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = activityInflater.inflate(layoutRes, null)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.buildDrawingCache()

            getViewAddress(view, address, date)
            getViewMarker(view, markerRes)

            val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(measureSpec, measureSpec)

            val measuredWidth = view.measuredWidth
            val measuredHeight = view.measuredHeight

            view.layout(0, 0, measuredWidth, measuredHeight)
            val r = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
            val c = Canvas(r)
            view.draw(c)
            return r
        }

        /**
         * A non-null date shows both the separator and the date view; otherwise they keep the
         * visibility set in the layout.
         */
        private fun getViewAddress(view: View, address: String?, date: String?) {
            if (address != null) {
                (view.findViewById<View>(R.id.address) as TextView).text = address
            }
            if (date != null) {
                view.findViewById<View>(R.id.separator).visibility = View.VISIBLE
                val dateView = view.findViewById<View>(R.id.date) as TextView
                dateView.text = date
                dateView.visibility = View.VISIBLE
            }
        }

        /**
         * Sets the marker drawable on the image view with id marker, which every layout used here
         * must contain.
         */
        private fun getViewMarker(view: View, markerRes: Int) {
            view.findViewById<AppCompatImageView>(R.id.marker).setImageResource(markerRes)
        }
    }
}
