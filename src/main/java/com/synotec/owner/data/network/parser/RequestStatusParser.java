/*
 * Gives the base status parser the first entry of extra.requests and reports empty data when there
 * is no usable entry.
 */
package com.synotec.owner.data.network.parser;

import java.util.List;

public class RequestStatusParser extends BaseRequestStatusParser {
    private Long requestId;
    private Long userId;
    private Extra extra;

    @Override
    protected boolean checkInfoEmpty() {
        return (extra == null || extra.requests == null || extra.requests.isEmpty() || extra.requests.get(0) == null);
    }

    @Override
    protected Request getRequestToParse() {
        // Expects checkInfoEmpty to have returned false first; otherwise this line throws.
        return extra.requests.get(0);
    }

    private class Extra {
        private List<Request> requests;
    }
}
