package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.payment.PaymentsParser;

import javax.inject.Inject;

import ua.g_2;

/**
 * Each call runs through parseResult, so a response whose isOk is false becomes an IOException
 * carrying its code.
 */
public class CreditCardRequest extends BaseRequest<PaymentsParser> {

    @Inject
    public CreditCardRequest(APIServices services) {
        super(services);
    }

    public g_2<PaymentsParser> addCard(String creditCardToken) {
        return this.services.addCc(new PaymentsParser().postItem(creditCardToken)).l(this::parseResult);
    }

    /**
     * The token is passed as a plain argument here, while adding and setting the default wrap it
     * in a parser body.
     */
    public g_2<PaymentsParser> deleteCard(String creditCardToken) {
        return this.services.deleteCc(creditCardToken).l(this::parseResult);
    }

    public g_2<PaymentsParser> getCards() {
        return this.services.getCcs().l(this::parseResult);
    }

    public g_2<PaymentsParser> setDefaultCard(String creditCardToken) {
        return this.services.setDefaultCc(new PaymentsParser().postItem(creditCardToken)).l(this::parseResult);
    }

    /**
     * Uses updateItem rather than postItem to build the body.
     */
    public g_2<PaymentsParser> updateCard(String token) {
        return this.services.updateCc(new PaymentsParser().updateItem(token)).l(this::parseResult);
    }
}
