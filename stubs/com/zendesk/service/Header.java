// Stand-in for the Zendesk SDK's Header (com.zendesk.service, not served): the type of an HTTP
// header of a failed Zendesk call's response. No stand-in call fails, so none is ever made.
package com.zendesk.service;

public final class Header {
    private Header() {
    }
}
