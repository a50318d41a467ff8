/*
 * Contract for a position-indexed owner menu: titles, items, a default position, and whether each
 * position launches an activity.
 */
package app.ownermenu

import android.content.Context

abstract class OwnerMenu {

    abstract fun getTitles(context: Context) : List<String>

    abstract fun getItem(position: Int): OwnerMenuItem

    abstract fun getDefaultPosition() : Int

    abstract fun isActivityItem(position: Int): Boolean

    abstract fun getCount(): Int
}
