/*
 * Sends a rating prompt flag and reads one back from the response's extra block.
 */
package com.synotec.owner.data.network.parser;

import com.synotec.owner.core.domain.requests.Rate;

public class RateParser extends BaseParser<Rate> {

    private boolean showPromt;
    private Extra extra;

    @Override
    public Rate getItem() {
        // Expects extra to be present, because it is dereferenced without a check.
        return Rate.builder().showPrompt(extra.showPrompt).build();
    }

    @Override
    public BaseParser<Rate> postItem(Rate item) {
        RateParser parser = new RateParser();
        parser.showPromt = item.isShowPrompt();
        return parser;
    }

    private class Extra {
        private boolean showPrompt;
    }
}
