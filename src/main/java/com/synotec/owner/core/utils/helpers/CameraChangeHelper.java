/*
 * Tracks camera changes to skip. After ignoreCommon, shouldCameraChangeBeIgnored reports true
 * until ignored() runs once; that call counts 0 to 1, reaches the limit of 1 and resets the
 * counter to null.
 */
package com.synotec.owner.core.utils.helpers;

public class CameraChangeHelper {
    private Integer ignoredTimes;
    private int limit = 0;

    private void ignoreNextUpdate() {
        ignoredTimes = 0;
    }

    public void ignoreCommon() {
        limit = 1;
        ignoreNextUpdate();
    }

    public void ignored() {
        if (ignoredTimes == null) {
            return;
        }

        ignoredTimes++;

        if (ignoredTimes == limit) {
            ignoredTimes = null;
        }
    }

    public boolean shouldCameraChangeBeIgnored() {
        return ignoredTimes != null;
    }
}
