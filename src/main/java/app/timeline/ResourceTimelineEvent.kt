/*
 * The base for timeline events whose display is a single string resource id.
 */
package app.timeline

import java.util.Date

abstract class ResourceTimelineEvent(val resId: Int, date: Date) : TimelineEvent(date)
