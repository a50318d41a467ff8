/*
 * Preference key names for the push token and whether it has reached the server.
 */
package com.synotec.owner.core.services.gcmpush;

public class QuickstartPreferences
{

    public static final String CURRENT_USER_TOKEN    = "fcmToken";
    public static final String SENT_TOKEN_TO_SERVER = "fcmSentTokenToServer";
}
