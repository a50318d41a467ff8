/*
 * Builds subscription timeline events from a status and a renewal day and publishes them as
 * LiveData; a null renewal day leaves the previous items unchanged.
 */
package app.subscription

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.timeline.SubscriptionTimeline
import app.timeline.TimelineEvent
import com.synotec.owner.model.subscription.SubscriptionStatus

class SubscriptionTimelineViewModel : ViewModel() {

    private var timeline: SubscriptionTimeline? = null
    val items = MutableLiveData<TimelineItems>()

    fun loadItems(status: SubscriptionStatus, renewalDay:Int?) {
        if(renewalDay == null) return

        timeline = SubscriptionTimeline(status)
        items.value = TimelineItems(timeline!!.buildEvents(renewalDay))
    }

    /**
     * Wraps the event list so that it is posted as a single value.
     */
    class TimelineItems internal constructor(val items: List<TimelineEvent>)

    companion object {

    }
}
