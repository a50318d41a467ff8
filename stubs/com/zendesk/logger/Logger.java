// Stand-in for the Zendesk SDK's Logger (com.zendesk.logger, not served): the switch for the SDK's
// own logging, which the stand-ins don't do.
package com.zendesk.logger;

public final class Logger {
    private static boolean loggable;

    private Logger() {
    }

    /**
     * Only stores the flag; the SDK's Logger uses it to turn its logging on or off.
     */
    public static void setLoggable(boolean loggable) {
        Logger.loggable = loggable;
    }
}
