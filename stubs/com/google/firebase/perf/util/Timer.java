// Stand-in for Firebase Performance Monitoring's Timer (com.google.firebase.perf.util); Firebase is
// not served. A point in time that can be parcelled, and the microseconds passed since it.
package com.google.firebase.perf.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class Timer implements Parcelable {
    private final long wallClockMicros;
    private final long elapsedMicros;

    public static final Parcelable.Creator<Timer> CREATOR = new Parcelable.Creator<Timer>() {
        public Timer createFromParcel(Parcel in) {
            return new Timer(in.readLong(), in.readLong());
        }

        public Timer[] newArray(int size) {
            return new Timer[size];
        }
    };

    /** Now. */
    public Timer() {
        this(TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()), elapsedNowMicros());
    }

    private Timer(long wallClockMicros, long elapsedMicros) {
        this.wallClockMicros = wallClockMicros;
        this.elapsedMicros = elapsedMicros;
    }

    private static long elapsedNowMicros() {
        return TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos());
    }

    /** The microseconds passed since this time, on the clock that counts since boot. */
    public long getDurationMicros() {
        return elapsedNowMicros() - elapsedMicros;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(wallClockMicros);
        out.writeLong(elapsedMicros);
    }
}
