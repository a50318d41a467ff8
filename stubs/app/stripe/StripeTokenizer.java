// Stand-in for Stripe's card-tokenizing service (a billing service; the served stripe-android gives
// the card widget and CardParams). A complete card (a number of its brand's length that passes the
// Luhn check, a month 1-12 of this year or later, a CVC of its brand's length when given) comes back as
// "tok_<brand>_<last4>_<MM>_<YYYY>_<hash>", where hash is the first 16 hex digits of the SHA-256 of
// number, expiry and CVC; any other card fails with a CardException, at once.
package app.stripe;

import com.stripe.android.StripeError;
import com.stripe.android.exception.CardException;
import com.stripe.android.model.CardBrand;
import com.stripe.android.model.CardParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public final class StripeTokenizer {
    private StripeTokenizer() {
    }

    /**
     * Unlike Stripe's service, nothing goes over the network, so no network or account error can
     * occur; only the card checks below decide.
     */
    public static void tokenize(CardParams card, TokenCallback callback) {
        Map<String, Object> params = card.getTypeDataParams();
        String number = params.get("number") == null ? "" : params.get("number").toString().replaceAll("[\\s-]", "");
        int month = params.get("exp_month") instanceof Integer ? (Integer) params.get("exp_month") : 0;
        int year = params.get("exp_year") instanceof Integer ? (Integer) params.get("exp_year") : 0;
        String cvc = params.get("cvc") == null ? "" : params.get("cvc").toString();
        if (year < 100) {
            year += 2000;
        }
        Calendar now = Calendar.getInstance();
        String problem = null;
        CardBrand brand = card.getBrand();
        if (!number.matches("\\d+") || !brand.isValidCardNumberLength(number) || !luhn(number)) {
            problem = "number";
        } else if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            problem = "exp_month";
        } else if (!cvc.isEmpty() && !brand.isValidCvc(cvc)) {
            problem = "cvc";
        }
        if (problem != null) {
            String what = problem.equals("number") ? "number" : problem.equals("cvc") ? "security code" : "expiration date";
            callback.onFailure(new CardException(new StripeError("card_error", "Your card's " + what + " is incomplete or invalid.",
                    "invalid_" + problem, problem, null, null, null), null));
            return;
        }
        String hash = sha256(number + "|" + month + "|" + year + "|" + cvc).substring(0, 16);
        callback.onToken(String.format(Locale.US, "tok_%s_%s_%02d_%d_%s",
                brand.getCode(), number.substring(number.length() - 4), month, year, hash));
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
