// Stand-in for Firebase Performance Monitoring's ConfigResolver (com.google.firebase.perf.config);
// Firebase is not served. It would merge the app's manifest flags with Firebase Remote Config; with
// no such service here, monitoring is off, and the session settings keep their defaults: every
// session sampled once monitoring is on, a session at most four hours long.
package com.google.firebase.perf.config;

public class ConfigResolver {
    private static final ConfigResolver INSTANCE = new ConfigResolver();

    public static ConfigResolver getInstance() {
        return INSTANCE;
    }

    public boolean isPerformanceMonitoringEnabled() {
        return false;
    }

    /** The share of sessions (0 to 1) that are verbose. */
    public double getSessionsSamplingRate() {
        return 1.0;
    }

    public long getSessionsMaxDurationMinutes() {
        return 240;
    }
}
