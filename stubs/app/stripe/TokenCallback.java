// Stand-in for the callback of Stripe's card-tokenizing service (see StripeTokenizer): a token, or
// the reason there is none.
package app.stripe;

public interface TokenCallback {
    void onToken(String token);

    void onFailure(Exception e);
}
