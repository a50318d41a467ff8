/*
 * Wraps one user id in a new parser for sending. getItem always throws
 * UnsupportedOperationException, so nothing is read back.
 */
package com.synotec.owner.data.network.parser;

public class UserIdParser extends BaseParser<Long> {
    private Long userId;

    @Override
    public Long getItem() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UserIdParser postItem(Long item) {
        UserIdParser parser = new UserIdParser();
        parser.userId = item;
        return parser;
    }
}
