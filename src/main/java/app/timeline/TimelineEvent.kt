/*
 * The base for timeline entries: it holds a date and orders events by its millisecond value,
 * earliest first, so lists sort chronologically.
 */
package app.timeline

import java.util.Date

abstract class TimelineEvent(private val date: Date) : Comparable<TimelineEvent> {

    override operator fun compareTo(other: TimelineEvent): Int {
        if (date.time < other.date.time) return -1
        if (date.time > other.date.time) return 1
        return 0
    }

    fun getDate(): Date {
        return date
    }
}
