/*
 * Builds a list of SubscriptionResume summaries from extra, one per order followed by one for the
 * reservation. It returns null only when both orders and reserve are absent; an empty orders list
 * with no reserve yields an empty list. Two mapResume overloads fill the same constructor: orders
 * supply an end time and no fee, and the reservation supplies a fee and no end. Posting a resume
 * throws.
 */
package com.synotec.owner.model.subscription;

import com.synotec.owner.data.network.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import exceptions.NotImplementedException;

public class SubscriptionResumeParser extends BaseParser<List<SubscriptionResume>> {

    public Extra extra;

    @Override
    public List<SubscriptionResume> getItem() {
        if(extra.orders == null && extra.reserve == null) {
            return null;
        }
        // Orders are added first, in payload order, and the reservation always comes last; two
        // orders plus a reserve give three entries with the reservation at index 2.
        List<SubscriptionResume> resumes = new ArrayList<>();
        if (extra.orders != null) {
            for(Extra.Order order : extra.orders) {
                resumes.add(mapResume(order));
            }
        }
        if (extra.reserve != null) {
            resumes.add(mapResume(extra.reserve));
        }
        return resumes;
    }

    @Override
    public BaseParser<List<SubscriptionResume>> postItem(List<SubscriptionResume> data) {
        throw new NotImplementedException("Subscription resume cannot be posted");
    }

    /**
     * start, total, credit, price and calculatedTax are unboxed, so a null in any of them throws
     * NullPointerException; end is passed boxed and may be null. The final fee slot is null for
     * orders.
     */
    private SubscriptionResume mapResume(Extra.Order order) {
        return new SubscriptionResume(
                order.start.longValue(),
                order.end,
                order.total.doubleValue(),
                order.credit.doubleValue(),
                order.price.doubleValue(),
                order.calculatedTax.doubleValue(),
                null
        );
    }

    /**
     * The end slot is null because a reservation has only a start time; fee is passed boxed and
     * may be null.
     */
    private SubscriptionResume mapResume(Extra.Reserve reserve) {
        return new SubscriptionResume(
                reserve.startingOn.longValue(),
                null,
                reserve.total.doubleValue(),
                reserve.credit.doubleValue(),
                reserve.price.doubleValue(),
                reserve.calculatedTax.doubleValue(),
                reserve.fee
        );
    }

    private class Extra {
        private List<Order> orders;
        private Reserve reserve;

        private class Order {
            private Long start;
            private Long end;
            private Double price;
            private Double tax;
            private Double calculatedTax;
            private Double total;
            private Double credit;
            private String month;
        }
        private class Reserve {
            private Long startingOn;
            private Long created;
            private Double price;
            private Double tax;
            private Double calculatedTax;
            private Double total;
            private Double credit;
            private Double fee;
        }
    }
}
