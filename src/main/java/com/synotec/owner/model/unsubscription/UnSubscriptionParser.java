/*
 * Maps between the UnSubscription model and a request or response shape. postItem copies a model's
 * user id, reason ids and free-text reason into the public fields and skips unset values. getItem
 * rebuilds a model that holds only the reasons parsed under extra, and it turns each ReasonParser
 * entry into a Reason through that entry's own getItem.
 */
package com.synotec.owner.model.unsubscription;

import com.synotec.owner.data.network.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class UnSubscriptionParser extends BaseParser<UnSubscription> {

    public Long userId;
    public List<Integer> reasonIds;
    public String otherReasonMessage;

    public Extra extra;

    public UnSubscriptionParser() {

    }

    /**
     * Keeps the order of the input list and keeps duplicates, so two equal reasons give the same
     * id twice.
     */
    private List<Integer> generateReasonIDs(List<Reason> reasons) {
        List<Integer> ids = new ArrayList<>();
        for (Reason reason : reasons) {
            ids.add(reason.getId());
        }
        return ids;
    }


    private ArrayList<Reason> generateReasons() {
        // A missing reasons list gives an empty list rather than null.
        if (extra.reasons == null) {
            return new ArrayList<>();
        }

        ArrayList<Reason> reasons = new ArrayList<>();
        for (ReasonParser reason : extra.reasons) {
            reasons.add(reason.getItem());
        }
        return reasons;
    }

    @Override
    public UnSubscription getItem() {
        return new UnSubscription.Builder()
                .reasons(generateReasons())
                .build();
    }

    @Override
    public UnSubscriptionParser postItem(UnSubscription unSub) {
        // A userId of 0 is how an unset builder value looks, so the field keeps its previous
        // value, which is null by default.
        if (unSub.getUserId() != 0) {
            this.userId = unSub.getUserId();
        }
        if (unSub.getReasons() != null) {
            this.reasonIds = generateReasonIDs(unSub.getReasons());
        }
        if (unSub.getAnotherReason() != null) {
            this.otherReasonMessage = unSub.getAnotherReason();
        }
        // Returns itself, so the filled parser object is the outgoing payload.
        return this;
    }


    public class Extra {
        List<ReasonParser> reasons;
    }
}
