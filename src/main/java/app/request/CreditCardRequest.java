/*
 * Card operations against APIServices, each returning a Single of PaymentsParser. The Single
 * succeeds only when the response is ok and otherwise fails with an IOException holding the
 * response code. Adding a card and setting the default wrap the token in a body via
 * PaymentsParser.postItem, while updating uses updateItem.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.payment.PaymentsParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class CreditCardRequest extends BaseRequest<PaymentsParser> {

    @Inject
    public CreditCardRequest(APIServices services) {
        super(services);
    }

    public Single<PaymentsParser> addCard(String creditCardToken) {
        return this.services.addCc(new PaymentsParser().postItem(creditCardToken)).flatMap(this::parseResult);
    }

    public Single<PaymentsParser> deleteCard(String creditCardToken) {
        // The token goes to the service as it is, not inside a PaymentsParser body as in the other
        // writes.
        return this.services.deleteCc(creditCardToken).flatMap(this::parseResult);
    }

    public Single<PaymentsParser> getCards() {
        return this.services.getCcs().flatMap(this::parseResult);
    }

    public Single<PaymentsParser> setDefaultCard(String creditCardToken) {
        return this.services.setDefaultCc(new PaymentsParser().postItem(creditCardToken)).flatMap(this::parseResult);
    }

    public Single<PaymentsParser> updateCard(String token) {
        return this.services.updateCc(new PaymentsParser().updateItem(token)).flatMap(this::parseResult);
    }
}
