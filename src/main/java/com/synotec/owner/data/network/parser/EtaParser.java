/*
 * Reads the ETA minutes under extra, and carries a request id with a coordinate pair out.
 */
package com.synotec.owner.data.network.parser;

import exceptions.NotImplementedException;

public class EtaParser extends BaseParser<Long> {

    private Extra extra;
    private Long requestId;
    private Double lat;
    private Double lon;

    @Override
    public Long getItem() {
        if (extra != null && extra.eta != null) {
            return extra.eta.minutes;
        }
        return null;
    }

    @Override
    public BaseParser<Long> postItem(Long item) {
        throw new NotImplementedException("Not implemented");
    }

    /**
     * Unlike the other parsers here, it sets the fields on this instance and returns it, so the
     * caller's own parser is changed.
     */
    public EtaParser postItem(Long requestId, Double lat, Double lon) {
        this.lat = lat;
        this.lon = lon;
        this.requestId = requestId;
        return this;
    }

    private class Extra {
        private Eta eta;
    }

    private class Eta {
        private Long minutes;
    }
}
