/*
 * Renders map marker bitmaps from drawables. A selected pin is blue with white text, an unselected
 * pin is white with blue text, and the label is drawn across the pin; the current-garage marker is
 * a plain icon. Each call allocates a new ARGB_8888 bitmap at the drawable's intrinsic size, draws
 * the drawable, then any text. Nothing is cached between calls.
 */
package app.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.content.ContextCompat
import com.synotec.owner.R

class GarageMarkers {
    companion object MarkerRenderer {

        private fun markerIconRes(selected: Boolean): Int {
            return if (selected) R.drawable.garage_pin_blue else R.drawable.garage_pin_white
        }

        private fun markerTextColor(selected: Boolean): Int {
            return if (selected) Color.WHITE else Color.BLUE
        }

        private fun drawTextOnMarker(context: Context, text: String, resId: Int, textColor: Int): Bitmap {
            val resources = context.resources
            val scale = resources.displayMetrics.density
            // The !! throws if the resource cannot be loaded. Setting the bounds to the intrinsic
            // size makes draw() fill the whole bitmap.
            val drawable = ContextCompat.getDrawable(context, resId)!!
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.FAKE_BOLD_TEXT_FLAG)

            // text color
            paint.color = textColor
            // text size in pixels
            paint.textSize = (13 * scale)
            val bounds = Rect()
            paint.getTextBounds(text, 0, text.length, bounds)
            // The horizontal centre uses integer division before conversion to float: a 61 px
            // bitmap with 30 px text gives 31 / 2 = 15, so an odd gap loses half a pixel.
            val x = ((bitmap.width - bounds.width()) / 2).toFloat()
            // drawText treats y as the baseline, so the text sits two thirds of the way down the
            // free height: an 80 px bitmap with 12 px text gives 68 / 1.5 ≈ 45.3.
            val y = (bitmap.height - bounds.height()) / 1.5
            // The pin is drawn first so the text paints over it.
            drawable.draw(canvas)
            canvas.drawText(text, x, y.toFloat(), paint)
            return bitmap
        }

        fun createSelectedMarker(context: Context, text: String): Bitmap {
            return drawTextOnMarker(context, text, markerIconRes(true), markerTextColor(true))
        }

        fun createCurrentGarageMarker(context: Context): Bitmap {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_current_garage)!!
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)

            drawable.draw(canvas)

            return bitmap
        }

        fun createMarker(context: Context, text: String): Bitmap {
            return drawTextOnMarker(context, text, markerIconRes(false), markerTextColor(false))
        }
    }

}
