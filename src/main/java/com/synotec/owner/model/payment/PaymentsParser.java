/*
 * Reads a saved-cards response and carries a card token for requests. getInfo converts each
 * response card into the domain Card, and getCardsAmount exposes the reported count; both return
 * null when extra is absent. updateItem and postItem store the token on this same parser and
 * return it, so those calls mutate the receiver.
 */
package com.synotec.owner.model.payment;

import com.synotec.owner.core.domain.users.payment.CardBrandEnum;
import com.synotec.owner.data.network.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import exceptions.NotSupportedException;

public class PaymentsParser extends BaseParser<String> {
    private String ccToken;
    private Extra extra;

    private class Extra {
        private Integer cardAmount;
        private List<Card> cards;
    }

    private class Card {
        private String brand;
        private Boolean defaultSource;
        private Integer expireMonth;
        private Integer expireYear;
        private String id;
        private String last4;
    }

    public Integer getCardsAmount() {
        return extra != null ? this.extra.cardAmount : null;
    }

    public List<com.synotec.owner.model.payment.Card> getInfo() {
        // Returns null, not an empty list, when extra or its cards are missing; an empty cards
        // array gives an empty list.
        if (extra != null) {
            if (extra.cards != null) {
                List<com.synotec.owner.model.payment.Card> list = new ArrayList<>();

                for (PaymentsParser.Card card : extra.cards) {
                    // The domain constructor takes the expiry year before the month, the reverse
                    // of the field order here.
                    list.add(new com.synotec.owner.model.payment.Card(
                            card.id,
                            CardBrandEnum.fromId(card.brand),
                            card.expireYear,
                            card.expireMonth,
                            card.last4,
                            card.defaultSource));
                }
                return list;
            }
        }

        return null;
    }

    public PaymentsParser updateItem(String token) {
        this.ccToken = token;
        return this;
    }

    /**
     * Not implemented; always throws.
     */
    @Override
    public String getItem() {
        throw new NotSupportedException("Not implemented method");
    }

    @Override
    public PaymentsParser postItem(String object) {
        this.ccToken = object;
        return this;
    }
}
