/*
 * Looks up localized text for a backend result code. It maps the code to a BackendResultCode entry
 * and loads that entry's string resource through the Context. The deprecated overload only
 * extracts the code from a response and delegates.
 */
package com.synotec.owner.core.utils;

import android.content.Context;

import com.synotec.owner.core.backend.BackendResultCode;
import com.synotec.owner.core.domain.meta.BaseSynoTecJsonResponse;

public class ErrorMessagesUtils {
    @Deprecated
    public static String getErrorMessage(Context context, BaseSynoTecJsonResponse response) {
        return getErrorMessage(context, response.getCode());
    }

    public static String getErrorMessage(Context context, String errorCode) {
        int resId = BackendResultCode.getResultCodeEnum(errorCode).getRes();
        return context.getString(resId);
    }
}
