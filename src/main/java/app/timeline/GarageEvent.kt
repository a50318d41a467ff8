/*
 * A timeline event tied to a garage, carrying a string resource id and optional extra text, such
 * as a month name, for display.
 */
package app.timeline

import com.synotec.owner.model.garage.Garage
import java.util.Date

class GarageEvent(
    private val garage: Garage,
    private val resId: Int,
    private val text: String?,
    date: Date
) : TimelineEvent(date) {
    fun getGarage(): Garage {
        return garage
    }

    fun getText(): String? {
        return text
    }

    fun getResId(): Int{
        return resId
    }

}
