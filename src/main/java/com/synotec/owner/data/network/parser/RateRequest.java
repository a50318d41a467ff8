/*
 * Unchanging holder for a request id, comment text and rating. All three are set once in the
 * constructor, and there are no getters.
 */
package com.synotec.owner.data.network.parser;

@Deprecated
public class RateRequest {
    private final Long requestId;
    private final String comments;
    private final Integer rate;

    public RateRequest(Long requestId, String comments, Integer rate) {
        this.requestId = requestId;
        this.comments = comments;
        this.rate = rate;
    }
}
