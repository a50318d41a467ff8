// Stand-in for Firebase Performance Monitoring's SessionVerbosity (com.google.firebase.perf.v1);
// Firebase is not served. What a verbose session collects besides its traces.
package com.google.firebase.perf.v1;

public enum SessionVerbosity {
    /**
     * Lacks SESSION_VERBOSITY_NONE, the protobuf enum's zero value.
     */
    GAUGES_AND_SYSTEM_EVENTS
}
