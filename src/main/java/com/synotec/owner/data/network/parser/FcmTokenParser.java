/*
 * Holds a user id and messaging token to send; it reads nothing back, so both base methods throw.
 */
package com.synotec.owner.data.network.parser;

import exceptions.NotImplementedException;

public class FcmTokenParser extends BaseParser<String> {

    /**
     * Field initializer, so every instance, including each one that post creates, carries this
     * brand.
     */
    private String brand = "ANDROID";
    private Long userId;
    private String token;

    public FcmTokenParser() {
    }

    /**
     * Returns a new instance; the one it is called on is left unchanged.
     */
    public FcmTokenParser post(Long userId, String fcmToken) {
        FcmTokenParser fcmTokenParser = new FcmTokenParser();
        fcmTokenParser.userId = userId;
        fcmTokenParser.token = fcmToken;
        return fcmTokenParser;
    }

    @Override
    public String getItem() {
        throw new NotImplementedException("Method not implemented to work");
    }

    @Override
    public BaseParser<String> postItem(String item) {
        throw new NotImplementedException("Method not implemented to work");
    }
}
