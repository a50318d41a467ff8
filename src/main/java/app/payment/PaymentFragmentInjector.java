/*
 * Assigns the CreditCardRequest to paymentManager through a BasePaymentFragment reference, so this
 * one method serves an instance of either card form.
 */
package app.payment;

import app.request.CreditCardRequest;

/**
 * Both card forms, AddPaymentFragment and EditPaymentFragment, keep the request on BasePaymentFragment.
 */
public final class PaymentFragmentInjector {
    public static void injectCreditCardRequest(BasePaymentFragment instance, CreditCardRequest dependency) {
        instance.paymentManager = dependency;
    }
}
