/*
 * Holds one prompt answer string, set once in the constructor and never changed.
 */
package com.synotec.owner.data.backend.response;

@Deprecated
public class SaveRateAnswerRequest {

    private final String promptAnswer;

    public SaveRateAnswerRequest(String promptAnswer) {
        this.promptAnswer = promptAnswer;
    }

}
