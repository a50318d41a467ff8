/*
 * Container whose root_frame_payment frame holds one payment screen, chosen by an integer type.
 */
package app.payment

import app.fragment.base.BaseContainerFragment
import com.synotec.owner.R

class PaymentHostFragment : BaseContainerFragment() {

    companion object {
    }

    override fun getContainerId() = R.id.root_frame_payment
    override fun getLayoutId() = R.layout.fragment_payment_dynamic

    /**
     * Maps 0 to the list, 1 to edit and 2 to add; any other value, such as -1, also shows add.
     */
    override fun applyFragmentType(fragmentType: Int) {
        when (fragmentType) {
            0 -> replaceFragment(ListPaymentFragment(), false, "listPayment")
            1 -> replaceFragment(EditPaymentFragment(), false, "editPayment")
            2 -> replaceFragment(AddPaymentFragment(), false, "addPayment")
            else -> replaceFragment(AddPaymentFragment(), false, "addPayment")
        }
    }
}
