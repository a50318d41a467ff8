/*
 * Stores the CreditCardRequest in ListPaymentFragment's paymentManager field, replacing any
 * earlier value, with no check on the arguments.
 */
package app.payment;

import app.request.CreditCardRequest;

/**
 * The component's PaymentCardsFragment is the card list, ListPaymentFragment.
 */
public final class PaymentCardsFragmentInjector {
    public static void injectCreditCardRequest(ListPaymentFragment instance, CreditCardRequest dependency) {
        instance.paymentManager = dependency;
    }
}
