// Stand-in for the Zendesk SDK's Support (zendesk.support, not served): keeps the Zendesk instance
// and the help-centre locale it is given.
package zendesk.support;

import java.util.Locale;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private Zendesk zendesk;
    private Locale helpCenterLocale;

    public void init(Zendesk zendesk) {
        this.zendesk = zendesk;
    }

    /**
     * Kept but never read here, unlike the SDK, which loads help-centre articles in this locale.
     */
    public void setHelpCenterLocaleOverride(Locale locale) {
        this.helpCenterLocale = locale;
    }
}
