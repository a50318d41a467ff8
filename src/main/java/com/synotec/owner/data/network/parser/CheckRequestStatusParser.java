/*
 * Sends a user id and request id for a status check and, through the two overridden hooks, gives
 * the base class the request read back under extra.
 */
package com.synotec.owner.data.network.parser;

public class CheckRequestStatusParser extends BaseRequestStatusParser {

    private Long userId;
    private Long requestId;

    private Extra extra;

    public CheckRequestStatusParser() {
    }

    @Override
    protected boolean checkInfoEmpty() {
        // Reports empty when either the wrapper or its request is absent; getRequestToParse
        // returns null in the same cases.
        return extra == null || extra.request == null;
    }

    @Override
    protected Request getRequestToParse() {
        if (extra != null) {
            return extra.request;
        }
        return null;
    }

    /**
     * Builds a new instance; the one it is called on keeps its fields.
     */
    public CheckRequestStatusParser postRequestStatus(Long userId, Long requestId) {
        CheckRequestStatusParser requestStatusParser = new CheckRequestStatusParser();
        requestStatusParser.userId = userId;
        requestStatusParser.requestId = requestId;
        return requestStatusParser;
    }

    private class Extra {

        private Request request;
    }

}
