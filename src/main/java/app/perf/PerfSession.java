/*
 * Represents one performance-monitoring session: an id made from a random UUID without dashes, a
 * start time taken from a clock, and a verbose flag chosen by sampling when the session is
 * created. create builds and samples a session, and toProto turns it into the v1 message, adding a
 * gauges-and-system-events verbosity entry when it is verbose. toProtos converts a list and moves
 * one verbose session to the front. The class is Parcelable, so writeToParcel and the parcel
 * constructor must handle the same three fields in the same order.
 */
package app.perf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.util.Clock;
import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.SessionVerbosity;

public class PerfSession implements Parcelable {
    private final String sessionId;
    private final Timer sessionInfo;
    private boolean verbose = false;

    public static final Parcelable.Creator<PerfSession> CREATOR = new Parcelable.Creator<PerfSession>() {
        public PerfSession createFromParcel(Parcel in) {
            return new PerfSession(in);
        }

        public PerfSession[] newArray(int size) {
            return new PerfSession[size];
        }
    };

    /**
     * Returns null for an empty list. Otherwise list order is kept, except that the first verbose
     * session found from index 1 on swaps places with the first session; e.g. [A, B, C] with only
     * C verbose gives [C, B, A]. Index 0 is never checked, so a verbose first session is still
     * swapped out when a later one is verbose too.
     */
    public static com.google.firebase.perf.v1.PerfSession[] toProtos(List<PerfSession> perfSessions) {
        if (perfSessions.isEmpty()) {
            return null;
        } else {
            com.google.firebase.perf.v1.PerfSession[] protos = new com.google.firebase.perf.v1.PerfSession[perfSessions.size()];
            com.google.firebase.perf.v1.PerfSession lastProto = ((PerfSession) perfSessions.get(0)).toProto();
            boolean needReversing = false;

            for (int i = 1; i < perfSessions.size(); ++i) {
                com.google.firebase.perf.v1.PerfSession currentProto = ((PerfSession) perfSessions.get(i)).toProto();
                if (!needReversing && ((PerfSession) perfSessions.get(i)).isVerboseSession()) {
                    protos[0] = currentProto;
                    protos[i] = lastProto;
                    needReversing = true;
                } else {
                    protos[i] = currentProto;
                }
            }

            // Without a swap, slot 0 would still be null, so the first session is put back there.
            if (!needReversing) {
                protos[0] = lastProto;
            }

            return protos;
        }
    }

    public static PerfSession create() {
        // Removing the hyphens leaves the UUID's 32 hex digits as the id.
        String id = UUID.randomUUID().toString().replaceAll("\\-", "");
        PerfSession session = new PerfSession(id, new Clock());
        session.setVerbose(shouldCollect());

        return session;
    }

    public static boolean shouldCollect() {
        ConfigResolver config = ConfigResolver.getInstance();
        // Verbosity is decided once per session by a random draw against the sessions' sampling rate,
        // and only when performance monitoring is enabled.
        return (config.isPerformanceMonitoringEnabled() && Math.random() < config.getSessionsSamplingRate());
    }

    public com.google.firebase.perf.v1.PerfSession toProto() {
        com.google.firebase.perf.v1.PerfSession.Builder builder = com.google.firebase.perf.v1.PerfSession.newBuilder().setSessionId(this.sessionId);
        if (verbose) {
            builder.addSessionVerbosity(SessionVerbosity.GAUGES_AND_SYSTEM_EVENTS);
        }

        return builder.build();
    }

    public Timer getSessionInfo() {
        return this.sessionInfo;
    }

    public boolean isMaxDurationExceeded() {
        // sessionInfo.getDurationMicros() is treated as microseconds and compared in whole minutes, so fractions
        // are dropped; e.g. 119,999,999 µs counts as 1 minute.
        return TimeUnit.MICROSECONDS.toMinutes(this.sessionInfo.getDurationMicros()) > ConfigResolver.getInstance().getSessionsMaxDurationMinutes();
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    /**
     * Returns the same flag as isVerbose; toProtos reads this one.
     */
    public boolean isVerboseSession() {
        return this.verbose;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.sessionId);
        // The flag is sent as one byte, 1 for verbose and 0 otherwise, and any nonzero byte reads
        // back as true.
        out.writeByte((byte) (verbose ? 1 : 0));
        out.writeParcelable(this.sessionInfo, 0);
    }

    /**
     * The session's start time is captured here, at construction, from the given clock.
     */
    public PerfSession(String sessionId, Clock sessionInfoBuilder) {
        this.sessionId = sessionId;
        this.sessionInfo = sessionInfoBuilder.getTime();
    }

    private PerfSession(Parcel in) {
        this.sessionId = in.readString();
        this.verbose = in.readByte() != 0;
        this.sessionInfo = in.readParcelable(Timer.class.getClassLoader());
    }
}
