package promomain

import app.promo.PromoFragment

/**
 * The main promotion screen: credit, its history, redeeming codes and inviting friends.
 */
class PromotionMainFragment : PromoFragment()
