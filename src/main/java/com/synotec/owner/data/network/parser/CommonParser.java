/*
 * Both BaseParser overrides throw NotImplementedException, so neither getItem nor postItem ever
 * returns; a caller can rely only on what BaseParser itself provides.
 */
package com.synotec.owner.data.network.parser;

import exceptions.NotImplementedException;

/**
 * Any backend response read only for its envelope (result, code and message).
 */
public class CommonParser extends BaseParser<Object> {

    @Override
    public Object getItem() {
        throw new NotImplementedException("Not implemented");
    }

    @Override
    public BaseParser<Object> postItem(Object input) {
        throw new NotImplementedException("Not implemented");
    }
}
