// Stand-in for the Zendesk SDK's Zendesk (zendesk.core, not served), a help-desk service: keeps the
// account settings and the identity it is given and sends nothing.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private String zendeskUrl;
    private String applicationId;
    private String oauthClientId;
    private AnonymousIdentity identity;

    /**
     * Only stores the settings and ignores the context, whereas the SDK's init sets itself up with
     * them.
     */
    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.zendeskUrl = zendeskUrl;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
    }

    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
    }

    /** The identity the help centre knows its visitor by (read by tests). */
    public AnonymousIdentity getIdentity() {
        return identity;
    }
}
