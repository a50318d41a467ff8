// Stand-in for Firebase Crashlytics (firebase-crashlytics, not served): crash reporting that keeps
// in memory what it is given (the newest 256 log lines and recorded exceptions) and sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final int KEPT = 256;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;
    private String userId;
    private final Map<String, String> customKeys = new HashMap<>();
    private final Deque<String> logs = new ArrayDeque<>();
    private final Deque<Throwable> exceptions = new ArrayDeque<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String identifier) {
        this.userId = identifier;
    }

    public synchronized void log(String message) {
        keep(logs, message);
    }

    /** A null throwable is ignored. */
    public synchronized void recordException(Throwable throwable) {
        if (throwable != null) {
            keep(exceptions, throwable);
        }
    }

    private static <T> void keep(Deque<T> kept, T item) {
        // Keeps the newest 256 and sends nothing, where the SDK caps logs by size and uploads them
        // with crash reports.
        if (kept.size() == KEPT) {
            kept.removeFirst();
        }
        kept.addLast(item);
    }
}
