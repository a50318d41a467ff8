// Stand-in for Firebase Performance Monitoring's Clock (com.google.firebase.perf.util); Firebase is
// not served. It tells the time as a Timer.
package com.google.firebase.perf.util;

public class Clock {
    public Timer getTime() {
        return new Timer();
    }
}
