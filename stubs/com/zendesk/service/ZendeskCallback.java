// Stand-in for the Zendesk SDK's ZendeskCallback (com.zendesk.service, not served): the result of a
// Zendesk call.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
