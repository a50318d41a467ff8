/*
 * Adds one text field, extra, to an invoice line; description and amount, inherited from Items,
 * are serialized with it.
 */
package com.synotec.owner.core.domain.meta;

/**
 * A billing row that is no charge: it links to something, such as an extra service's receipt,
 * held in extra.
 */
public class FakeInvoiceItem extends Items {

    private static final long serialVersionUID = 1L;
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
