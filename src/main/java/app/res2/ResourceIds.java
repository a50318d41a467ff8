package app.res2;

import com.synotec.owner.R;

/*
 * Exposes a view id as a plain constant.
 */
public final class ResourceIds {

    /**
     * Assigned in a static block, so this is not a compile-time constant and cannot be used as a
     * switch case label.
     */
    public static final int loginButtonId;

    static {
         loginButtonId = R.id.authButton;
    }
}
