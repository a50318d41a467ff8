/*
 * Inflates the other-promotions layout and passes its two buttons' taps to the host activity,
 * which does the actual navigation.
 */
package promoother

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import navigation.PromotionNavigator

/**
 * The promotions on offer: monthly garage parking, and the referral and promo codes of the main
 * promotion screen.
 */
class OtherPromotionFragment : BaseSynoTecFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val view = inflater.inflate(R.layout.fragment_other_promotions, container, false)
        // The cast throws a ClassCastException when the host activity does not implement
        // PromotionNavigator, so the fragment works only inside such an activity.
        val navigator = requireActivity() as PromotionNavigator
        view.findViewById<View>(R.id.subscriptionsButton).setOnClickListener { navigator.openSubscriptions() }
        view.findViewById<View>(R.id.promotionMainButton).setOnClickListener { navigator.showPromotionMain() }
        return view
    }

    override fun getGaTag(): String = "Other promotions"
}
