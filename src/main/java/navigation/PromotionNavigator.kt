/*
 * Lets promotion fragments switch screens through whatever activity hosts them.
 */
package navigation

/**
 * Where the promotion screens lead; the promotions activity implements it.
 */
interface PromotionNavigator {
    fun showPromotionMain()

    fun openSubscriptions()
}
