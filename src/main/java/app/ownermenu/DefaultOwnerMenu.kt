/*
 * Builds the owner's menu once from the user's state and answers position-based lookups against
 * that fixed list.
 */
package app.ownermenu

import android.content.Context
import com.synotec.owner.core.domain.users.CarOwner

class DefaultOwnerMenu(user: CarOwner) : OwnerMenu() {

    private val items = mutableListOf<OwnerMenuItem>()

    /**
     * The first slot is job status when a request is active and the dashboard otherwise.
     * Subscription is added only for users with a subscription or reservation, so the menu has 8
     * or 7 items.
     */
    init {
        if (user.hasActiveRequest()) {
            items.add(JobStatusMenuItem())
        } else {
            items.add(DashboardMenuItem())
        }
        items.add(AccountMenuItem())
        items.add(GaragesMenuItem())
        if (user.hasSubscriptionOrReservation()) {
            items.add(SubscriptionMenuItem())
        }
        items.add(BillingHistoryMenuItem())
        items.add(PromotionsMenuItem())
        items.add(HelpMenuItem())
        items.add(LogoutMenuItem())
    }

    override fun getItem(position: Int): OwnerMenuItem = items[position]

    override fun getTitles(context: Context): List<String> = items.map { it.getTitle(context) }

    override fun isActivityItem(position: Int): Boolean = items[position].opensActivity()

    override fun getCount(): Int = items.size

    /**
     * Position 0 is always the job status or dashboard entry.
     */
    override fun getDefaultPosition(): Int = 0

    /**
     * Menus are equal when they have the same size and the same first item. For example, 8 items
     * starting with job status is not equal to 7 items starting with the dashboard.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is OwnerMenu
                && items.size == other.getCount()
                && items[0] == other.getItem(0)
    }

    /**
     * Uses the same two inputs as equals. The list always holds at least seven items, so items[0]
     * exists.
     */
    override fun hashCode(): Int {
        return items.size + items[0].hashCode()
    }

}
