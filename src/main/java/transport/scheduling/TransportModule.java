package transport.scheduling;

import android.content.Context;
import android.os.Build;

import o6.s_2;

import r6.a_2;

public abstract class TransportModule {
    // Picks the scheduler implementation by API level
    static s_2 createUploader(Context application, p6.c_2 eventStore, o6.g_2 schema, a_2 clock) {
        // API 21 and above use o6.e_2 without the clock. Older versions use o6.a_2, which also
        // takes the clock.
        if (Build.VERSION.SDK_INT >= 21) {
            return new o6.e_2(application, eventStore, schema);
        }
        return new o6.a_2(application, eventStore, clock, schema);
    }
}
